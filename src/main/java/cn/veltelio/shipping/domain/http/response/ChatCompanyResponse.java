/*
 * Company search reply from the chat service: Data holds a static QueryResult with a ChatCompany
 * array and the ChatPage that describes which page of results it is.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

import java.io.Serializable;

/**
 * 公司查询
 * 
 * @param <T>
 */
public class ChatCompanyResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 公司对象 包含分页信息
     */
    public QueryResult Data;

    public static class QueryResult implements Serializable {

		private static final long serialVersionUID = 2288225452397344249L;

		/**
        *
        * 公司
        */
        public ChatCompany[] Companies;

        /**
         * Paging information returned alongside Companies.
         */
        public ChatPage Page;
    }
}
