/*
 * Loose request body for the chat API, with one field per possible parameter. Each call fills only
 * what it needs, and the nested page and para blocks carry paging and history filters.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天接口请求体（null 字段不会发送），也是群通知消息（type 5）的 data
 */
public class ChatPageDetaill implements Serializable {
    private static final long serialVersionUID = -6125367934381927766L;
    public String groupJid;
    public String type;
    public String userId;
    public String roomid;
    public String roomGroupId;
    public String keyWord;
    public String name;
    public String naturalName;
    public String description;
    public String CompanyId;
    public ChatPage page;
    public ChatPara para;
    public List<String> ids;
    public List<String> userIds;
}
