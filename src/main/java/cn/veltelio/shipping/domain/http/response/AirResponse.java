/*
 * Air freight rate page: a raw HttpResponse whose own Source holds a QueryResult pairing paging
 * data with the rates on that page.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.AirFreightListResult;
import cn.veltelio.shipping.domain.PageListEntity;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 空运运价
 */
public class AirResponse extends HttpResponse {

	private static final long serialVersionUID = 2801642373879166095L;

	/**
	 * QueryResult is an inner, non-static class, so building one needs an enclosing AirResponse
	 * instance.
	 */
	public QueryResult Source;

    /**
     * 查询对象
     */
    public class QueryResult implements Serializable {

		private static final long serialVersionUID = -4092565468732568751L;

		/**
         * 分页对象
         */
        public PageListEntity PageListEntity;

        /**
         * 空运运价列表
         */
        public List<AirFreightListResult> AirFreightList;

    }
}
