/*
 * Online-status reply from the chat service; Data is a ChatIsOnline array that hides the generic
 * Data declared in HttpResponseChat.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatIsOnline;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

/**
 * 获取用户是否在线
 * 
 * @param <T>
 */
public class ChatIsOnlineResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 是否在线对象
     */
    public ChatIsOnline[] Data;
}
