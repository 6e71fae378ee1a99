/*
 * One chat message as shown in a conversation or list. It holds the stored row fields, the parsed
 * ChatMessage payload and the sender's display fields copied from the chatUser row. Instances are
 * built either with the constructor for a new message or field by field through the setters, and
 * they sort newest first by Date.
 */
package cn.veltelio.shipping.domain;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 一条聊天记录，对应本地 chatHistory 表（名称、头像等取自关联的 chatUser 行）
 */
public class ChatMsg implements Serializable, Comparable<ChatMsg> {
    private static final long serialVersionUID = 2318675490357294036L;
    /**
     * The constructor leaves the local row key null until setHistory_id is called.
     */
    private String History_id;
    private String User_id;      // 登录用户
    private String Send_id;      // 对方或群里的发送者
    private String Myself;       // IN 收到，OUT 发出
    private String Img_path;
    private String Date;         // yyyy-MM-dd HH:mm:ss
    private String Room_id;      // 群 id，单聊为 ""
    /**
     * Stored as text rather than boolean, so compare it with "true".
     */
    private String VoiceRead;    // 语音是否已读 "true"/"false"
    /**
     * Parsed message body; its type field tells how to read data.
     */
    private ChatMessage chatMessage;
    /**
     * Display fields from here down come from the joined chatUser row and stay null for a message
     * built with the constructor.
     */
    private String Name;
    private String FirstName;
    private String LastName;
    private String EnName;
    private String FirstNameEng;
    private String LastNameEng;
    private String IsGroup;
    private String MemoName;
    private String Icon;

    /**
     * Used when fields are filled one by one through setters.
     */
    public ChatMsg() {
    }

    /**
     * Sets only the fields a new message needs; History_id, VoiceRead and all display fields stay
     * null.
     */
    public ChatMsg(String user_id, String send_id, String myself, String img_path, String date,
                   ChatMessage chatMessage, String room_id) {
        User_id = user_id;
        Send_id = send_id;
        Myself = myself;
        Img_path = img_path;
        Date = date;
        this.chatMessage = chatMessage;
        Room_id = room_id;
    }

    public String getHistory_id() {
        return History_id;
    }

    public void setHistory_id(String history_id) {
        History_id = history_id;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }

    public String getSend_id() {
        return Send_id;
    }

    public void setSend_id(String send_id) {
        Send_id = send_id;
    }

    public String getMyself() {
        return Myself;
    }

    public void setMyself(String myself) {
        Myself = myself;
    }

    public String getImg_path() {
        return Img_path;
    }

    public void setImg_path(String img_path) {
        Img_path = img_path;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getRoom_id() {
        return Room_id;
    }

    public void setRoom_id(String room_id) {
        Room_id = room_id;
    }

    public String getVoiceRead() {
        return VoiceRead;
    }

    public void setVoiceRead(String voiceRead) {
        VoiceRead = voiceRead;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getEnName() {
        return EnName;
    }

    public void setEnName(String enName) {
        EnName = enName;
    }

    public String getFirstNameEng() {
        return FirstNameEng;
    }

    public void setFirstNameEng(String firstNameEng) {
        FirstNameEng = firstNameEng;
    }

    public void setLastNameEng(String lastNameEng) {
        LastNameEng = lastNameEng;
    }

    public String getIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(String isGroup) {
        IsGroup = isGroup;
    }

    public String getMemoName() {
        return MemoName;
    }

    public void setMemoName(String memoName) {
        MemoName = memoName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    /**
     * 最近的在前
     */
    @Override
    public int compareTo(@NonNull ChatMsg chatMsg) {
        // Compares the other message's Date with this one, reversing the natural order so a later
        // time sorts first. The fixed-width, zero-padded format makes string order match time
        // order. A null Date on either side throws NullPointerException.
        return chatMsg.Date.compareTo(Date);
    }
}
