/*
 * JSON body of one XMPP chat message, where type decides what data holds and subType applies only
 * to group notices.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * XMPP 消息体（JSON）
 * type：1 文本，2 图片，3 文件，5 群通知，9 语音，10 订单，11 SKU，12 推送
 */
public class ChatMessage implements Serializable {
    private static final long serialVersionUID = -7300915271396120473L;
    public int type;
    public int subType;      // type 5：201 加入群，202 移出群，203 删除群，204 修改群名
    /**
     * Declared as Object, so check type before casting.
     */
    public Object data;      // 文本，或 ChatFile、SKUOcean、ChatPageDetaill
    public String sendtime;  // yyyy-MM-dd HH:mm:ss
    public String messageId;
    public String timemark;
    public String At;        // @(userId|name)…
    public String source;    // Android、EPOD
}
