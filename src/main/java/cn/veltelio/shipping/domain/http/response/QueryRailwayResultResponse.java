/*
 * Extends the HTTP response wrapper as a raw type and carries in Source a page of RailwayList
 * entries with its PageListEntity.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.RailwayList;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 铁运舱信息
 */
public class QueryRailwayResultResponse extends HttpResponse{

    private static final long serialVersionUID = -5644340046222400743L;
    public QueryRailwayResult Source;
    /**
     * Non-static inner class, so every instance is bound to an enclosing response.
     */
    public class QueryRailwayResult implements Serializable {

        private static final long serialVersionUID = -8049304447237903526L;
        public List<RailwayList> RailwayList;
        public PageListEntity PageListEntity;
    }

}
