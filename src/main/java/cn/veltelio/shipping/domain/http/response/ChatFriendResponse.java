/*
 * Friend search reply from the chat service: Data is a static QueryResult holding a ChatFriend
 * array under Users together with the ChatPage for that page of results.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

import java.io.Serializable;

/**
 * 好友查询
 *
 * @param <T>
 */
public class ChatFriendResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 好友对象
     */
    public QueryResult Data;

    public static class QueryResult implements Serializable {

		private static final long serialVersionUID = 2288225452397344249L;

		/**
        *
        * 好友
        */
        public ChatFriend[] Users;

        /**
         * Paging information returned alongside Users.
         */
        public ChatPage Page;
    }
}
