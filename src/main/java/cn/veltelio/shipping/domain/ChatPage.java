/*
 * Paging block of a chat API request: the page number and the rows per page.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 聊天接口分页
 */
public class ChatPage implements Serializable {
    private static final long serialVersionUID = -2394416620947170733L;
    public int page;
    public int rows;
}
