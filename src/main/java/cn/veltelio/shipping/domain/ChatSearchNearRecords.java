/*
 * One history message row from the server, with sender details and the message stored as a type
 * code plus data text.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 服务器端历史消息
 */
public class ChatSearchNearRecords implements Serializable {
    private static final long serialVersionUID = -4401286213548417375L;
    public String OwnerId;
    public String SendUserId;
    public String SendUserName;
    public String SendUserIcon;
    public String MemoName;       // 本地备注名
    public String MessageDate;
    public int MessageType;       // 同 ChatMessage.type
    public String MessageData;    // 同 ChatMessage.data
    public String XmlStanza;
    /**
     * Sits on each row rather than once per result.
     */
    public int RowsTotal;         // 总条数
}
