/*
 * Chat-service reply to a friend lookup; Data is a ChatFriend array that hides the generic Data
 * declared in HttpResponseChat.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

/**
 * 好友查询
 * 
 * @param <T>
 */
public class ChatApplyFriendResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 好友对象
     */
    public ChatFriend[] Data;
}
