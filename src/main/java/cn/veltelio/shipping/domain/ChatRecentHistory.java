/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 最近聊天记录
 */
public class ChatRecentHistory implements Serializable {
    private static final long serialVersionUID = 8047329846230916551L;
}
