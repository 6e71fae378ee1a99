/*
 * Filter for a history query, naming both sides and whether the conversation is a group.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 历史消息查询条件
 */
public class ChatPara implements Serializable {
    private static final long serialVersionUID = 5511372048461927264L;
    public String SendUserName; // 对方或群 id
    public String UserName;     // 自己的 id
    public boolean IsMucMsg;    // 是否群消息
}
