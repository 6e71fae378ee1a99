/*
 * User lookup reply from the chat service; Data is a ChatFriend array that hides the generic Data
 * of HttpResponseChat.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

/**
 * 用户查询
 * 
 * @param <T>
 */
public class ChatUserResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 用户
     */
    public ChatFriend[] Data;
}
