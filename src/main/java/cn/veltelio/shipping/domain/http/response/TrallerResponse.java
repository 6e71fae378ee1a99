/*
 * Extends the HTTP response wrapper as a raw type and carries in Source a page of
 * TruckOrderListResult entries with its PageListEntity.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 拖车订舱表
 */
public class TrallerResponse extends HttpResponse{

    private static final long serialVersionUID = 2801642373879166095L;
    public QueryResult Source;
    /**
     * Non-static inner class, so every instance is bound to an enclosing response.
     */
    public class QueryResult implements Serializable {

        private static final long serialVersionUID = -4092565468732568751L;
        public List<TruckOrderListResult> TruckOrderList;
        public PageListEntity PageListEntity;
    }

}
