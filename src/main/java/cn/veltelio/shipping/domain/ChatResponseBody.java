/*
 * Holds the array of ChatResponse entries that an upload returns.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 聊天文件上传返回体
 */
public class ChatResponseBody implements Serializable {
    private static final long serialVersionUID = -3340826120587153012L;
    public ChatResponse[] Data;
}
