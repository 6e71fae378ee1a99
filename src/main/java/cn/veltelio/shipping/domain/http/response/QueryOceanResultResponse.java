/*
 * Extends the HTTP response wrapper as a raw type and carries in Source a page of OceanResult
 * freight entries with its PageListEntity.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.OceanResult;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 海运舱信息
 */
public class QueryOceanResultResponse extends HttpResponse{

    private static final long serialVersionUID = -5644340046222400743L;
    public QueryOceanResult Source;
    /**
     * Non-static inner class, so every instance is bound to an enclosing response.
     */
    public class QueryOceanResult implements Serializable{

        private static final long serialVersionUID = -753987203005850117L;
        public List<OceanResult> OceanFreightList;
        public PageListEntity PageListEntity;
    }

}
