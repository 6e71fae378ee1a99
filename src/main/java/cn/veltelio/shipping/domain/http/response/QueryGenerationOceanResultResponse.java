/*
 * Extends the HTTP response wrapper as a raw type and carries its result in Source: one page of
 * OceanGenerationResult bookings plus the PageListEntity that describes the paging.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.OceanGenerationResult;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 海运舱申请列表
 */
@SuppressLint("ParcelCreator")
public class QueryGenerationOceanResultResponse extends HttpResponse{

    private static final long serialVersionUID = 2225794233260772682L;
    public QueryGenerationOceanResult Source;
    /**
     * Non-static inner class, so each instance belongs to an enclosing response.
     */
    public class QueryGenerationOceanResult implements Serializable {

        private static final long serialVersionUID = -1214088286059199222L;
        public List<OceanGenerationResult> BookingList;
        public PageListEntity PageListEntity;
    }

}
