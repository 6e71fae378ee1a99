/*
 * Temporary user registration reply that carries the registered ChatUser in Data.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;

/**
 * 临时用户注册
 * 
 * @param <T>
 */
public class ChatTemporaryUserResponse<T> extends HttpResponseChat<T> {

	private static final long serialVersionUID = -7170401908104426572L;

    /**
     *
     * 用户对象
     */
    public ChatUser Data;
    
    /**
     * Adds a Code field, which HttpResponseChat itself does not declare.
     */
    public int Code;
}
