/*
 * Pairs a chat user's id with whether that user is online.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 用户是否在线
 */
public class ChatIsOnline implements Serializable {
    private static final long serialVersionUID = -5283920113650466416L;
    public String UserId;
    public boolean Online;
}
