/*
 * Chat account data kept after the chat login: XMPP credentials, the API token and the user's
 * names in several forms.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 聊天登录信息：聊天接口登录返回的用户，存于 AppPrefs（chat_LOGN）
 */
public class ChatLogin implements Serializable {
    private static final long serialVersionUID = 3105573874624217583L;
    public String UserId;         // XMPP 用户名
    public String ClientPwd;      // XMPP 密码
    public String Token;          // 聊天接口 Authorization
    public String LastLogoffTime; // yyyy-MM-dd'T'HH:mm:ss
    /**
     * Display names in local and English forms, plus phone and nickname.
     */
    public String UserName;
    public String EnName;
    public String FirstName;
    public String LastName;
    public String FirstNameEng;
    public String LastNameEng;
    public String Phone;
    public String NickName;
}
