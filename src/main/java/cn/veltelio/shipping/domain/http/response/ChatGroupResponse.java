/*
 * Group search reply from the chat service; Data wraps a ChatGroup array named Rooms and its
 * ChatPage in a static QueryResult.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatGroup;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

import java.io.Serializable;

/**
 * 群查询
 * 
 * @param <T>
 */
public class ChatGroupResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 群对象 包含分页信息
     */
    public QueryResult Data;

    public static class QueryResult implements Serializable {

		private static final long serialVersionUID = 2288225452397344249L;

		/**
        *
        * 群
        */
        public ChatGroup[] Rooms;

        /**
         * Paging information returned alongside Rooms.
         */
        public ChatPage Page;
    }
}
