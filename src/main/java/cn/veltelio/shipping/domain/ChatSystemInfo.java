/*
 * One system notice, keyed by Send_type. It holds the stored row fields plus the sender's names
 * and icon from the chatUser row. Fields are filled one by one through setters; no constructor
 * takes values.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 系统消息，对应本地 chatSystemInfo 表（名称、头像取自发送者的 chatUser 行）
 */
public class ChatSystemInfo implements Serializable {
    private static final long serialVersionUID = -8731602287190637741L;
    /**
     * Local row key of the notice.
     */
    private String ChatSystemInfo_id;
    private String SendId;
    private String Send_type;    // subscribed、unsubscribe …
    private String Date;
    /**
     * UserName, FirstName, UserEn and FirstNameEN are the sender's names in local and English
     * forms, copied from the chatUser row.
     */
    private String UserName;
    private String FirstName;
    private String UserEn;
    private String FirstNameEN;
    private String MemoName;
    /**
     * Sender's avatar, taken from the chatUser row.
     */
    private String Icon;

    public String getChatSystemInfo_id() {
        return ChatSystemInfo_id;
    }

    public void setChatSystemInfo_id(String chatSystemInfo_id) {
        ChatSystemInfo_id = chatSystemInfo_id;
    }

    public void setSendId(String sendId) {
        SendId = sendId;
    }

    public String getSend_type() {
        return Send_type;
    }

    public void setSend_type(String send_type) {
        Send_type = send_type;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getUserEn() {
        return UserEn;
    }

    public void setUserEn(String userEn) {
        UserEn = userEn;
    }

    public String getFirstNameEN() {
        return FirstNameEN;
    }

    public void setFirstNameEN(String firstNameEN) {
        FirstNameEN = firstNameEN;
    }

    public String getMemoName() {
        return MemoName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
