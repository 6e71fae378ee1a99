/*
 * A contact or group in the chat lists, mirroring a chatUser row. It can be built from a server
 * ChatFriend or copied from another ChatUser. Both constructors copy the profile fields and then
 * compute pinyin, the sort name, from MemoName, EnName, FirstNameEng, Name and FirstName through
 * Util.
 */
package cn.veltelio.shipping.domain;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.veltelio.shipping.utils.Util;

import java.io.Serializable;

/**
 * 聊天联系人或群（isGroup "P" 个人，"G" 群；群的 roomId 存在 UserId 中），对应本地 chatUser 表
 */
public class ChatUser implements Serializable, Comparable<ChatUser> {
    private static final long serialVersionUID = -3697127433350981617L;
    private String ChatUserId;       // 本地表 chatUser_id
    private String UserId;
    private String UserName;
    private String Name;
    private String FirstName;
    private String LastName;
    private String EnName;
    private String FirstNameEng;
    private String LastNameEng;
    private String Icon;
    /**
     * A user built from a ChatFriend has no IsGroup until setIsGroup is called.
     */
    private String IsGroup;
    private String Sign;             // F 好友，N 非好友，G 群成员
    /**
     * Filled only by the copy constructor or the setter, never from a ChatFriend.
     */
    private String Operation_date;
    private String CompanyName;
    private String CompanyNameLang;
    private String MemoName;
    private String BlacklistState;   // open 置顶/屏蔽
    private String NotificationState;
    private String Phone;
    private String IsLogin;          // Y 在线，N 离线
    private String IsGroupOwner;     // 群主 "true"
    /**
     * Primitive, so it is false until a source value sets it.
     */
    private boolean IsFriends;
    /**
     * UI selection state only. Neither a ChatFriend nor the copy constructor sets it, so every new
     * instance starts unchecked.
     */
    private boolean fBoolean;        // 列表中是否勾选
    /**
     * Computed once in the constructors; later setter calls on the name fields do not update it,
     * so the sort order keeps the names as they were at construction.
     */
    private String pinyin;           // 排序用的显示名

    /**
     * Leaves every field null or false, including pinyin.
     */
    public ChatUser() {
    }

    /**
     * Builds a user from a server friend entry; ChatUserId, IsGroup, Operation_date and IsLogin
     * are not taken from it and stay null.
     */
    public ChatUser(ChatFriend friend, Context context) {
        setUserId(friend.UserId);
        setUserName(friend.UserName);
        setName(friend.Name);
        setFirstName(friend.FirstName);
        setLastName(friend.LastName);
        setEnName(friend.EnName);
        setFirstNameEng(friend.FirstNameEng);
        setLastNameEng(friend.LastNameEng);
        setIcon(friend.Icon);
        setSign(friend.sign);
        setCompanyName(friend.CompanyName);
        setCompanyNameLang(friend.CompanyNameLang);
        setMemoName(friend.MemoName);
        setBlacklistState(friend.BlacklistState);
        setNotificationState(friend.NotificationState);
        setPhone(friend.Phone);
        // Assigned directly because IsGroupOwner has no setter.
        IsGroupOwner = friend.IsGroupOwner;
        // friend.IsFriends can be null; the call is then skipped and IsFriends keeps its default
        // of false.
        if (friend.IsFriends != null) {
            setIsFriends(friend.IsFriends);
        }
        // Runs last so that it sees the name fields just copied.
        pinyin = Util.getInstance().setPinYinStr(MemoName, EnName, FirstNameEng, Name, FirstName, context);
    }

    /**
     * Copies every stored field of another user, including its ChatUserId, then recomputes pinyin
     * with the given context instead of copying it.
     */
    public ChatUser(ChatUser user, Context context) {
        setChatUserId(user.ChatUserId);
        setUserId(user.UserId);
        setUserName(user.UserName);
        setName(user.Name);
        setFirstName(user.FirstName);
        setLastName(user.LastName);
        setEnName(user.EnName);
        setFirstNameEng(user.FirstNameEng);
        setLastNameEng(user.LastNameEng);
        setIcon(user.Icon);
        setIsGroup(user.IsGroup);
        setSign(user.Sign);
        setOperation_date(user.Operation_date);
        setCompanyName(user.CompanyName);
        setCompanyNameLang(user.CompanyNameLang);
        setMemoName(user.MemoName);
        setBlacklistState(user.BlacklistState);
        setNotificationState(user.NotificationState);
        setPhone(user.Phone);
        setIsLogin(user.IsLogin);
        IsGroupOwner = user.IsGroupOwner;
        // A primitive copy, so no null case arises here.
        setIsFriends(user.IsFriends);
        pinyin = Util.getInstance().setPinYinStr(MemoName, EnName, FirstNameEng, Name, FirstName, context);
    }

    public String getChatUserId() {
        return ChatUserId;
    }

    public void setChatUserId(String chatUserId) {
        ChatUserId = chatUserId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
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

    public String getLastName() {
        return LastName;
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

    public String getLastNameEng() {
        return LastNameEng;
    }

    public void setLastNameEng(String lastNameEng) {
        LastNameEng = lastNameEng;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getIsGroup() {
        return IsGroup;
    }

    public void setIsGroup(String isGroup) {
        IsGroup = isGroup;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getOperation_date() {
        return Operation_date;
    }

    public void setOperation_date(String operation_date) {
        Operation_date = operation_date;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyNameLang() {
        return CompanyNameLang;
    }

    public void setCompanyNameLang(String companyNameLang) {
        CompanyNameLang = companyNameLang;
    }

    public String getMemoName() {
        return MemoName;
    }

    public void setMemoName(String memoName) {
        MemoName = memoName;
    }

    public String getBlacklistState() {
        return BlacklistState;
    }

    public void setBlacklistState(String blacklistState) {
        BlacklistState = blacklistState;
    }

    public String getNotificationState() {
        return NotificationState;
    }

    public void setNotificationState(String notificationState) {
        NotificationState = notificationState;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String isLogin) {
        IsLogin = isLogin;
    }

    /**
     * Read-only here; the constructors fill it.
     */
    public String getIsGroupOwner() {
        return IsGroupOwner;
    }

    public boolean getIsFriends() {
        return IsFriends;
    }

    /**
     * Setting this does not change Sign; the two are kept independently.
     */
    public void setIsFriends(boolean isFriends) {
        IsFriends = isFriends;
    }

    public boolean getfBoolean() {
        return fBoolean;
    }

    public void setfBoolean(boolean fBoolean) {
        this.fBoolean = fBoolean;
    }

    /**
     * 按显示名（备注名优先，见 Util.setPinYinStr）排序
     */
    @Override
    public int compareTo(@NonNull ChatUser user) {
        // Case-insensitive on the precomputed pinyin. A user made with the no-arg constructor has
        // a null pinyin, so sorting it throws NullPointerException.
        return pinyin.compareToIgnoreCase(user.pinyin);
    }
}
