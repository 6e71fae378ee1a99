/*
 * Serializable chat contact profile. Almost every field is a string, including the flag-like ones
 * such as Sub, Ask, IsCompanyUser and BlacklistState. Wechat and WeChat are two separate fields,
 * and nothing here links them.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class ChatFriend implements Serializable {
    private static final long serialVersionUID = -1848571618106842556L;
    public String UserId;
    public String UserName;
    public String CompanyId;
    public String CompanyName;
    public String RoleName;
    public String ClientPwd;
    public String Gender;
    public String Birthday;
    public String BirthdayString;
    public String LastNameEng;
    public String FirstNameEng;
    public String LastName;
    public String FirstName;
    public String Email;
    public String Phone;
    public String Wechat;
    public String QQ;
    public String Sub;
    public String Ask;
    public String NotificationState;
    public String Icon;
    public String IsCompanyUser;
    public String sign;
    public String CompanyCode;
    public String BlacklistState;
    public String MemoName;
    public String IsGroupOwner; // 群主
    public String FmsUrl;
    public String EnName;
    public String Recv;
    public String WeChat;
    public String RankIcon;
    public String RankString;
    public String Rank_val;
    public String Region;
    public String EpodId;
    public String CompanyNameLang;
    public String Country;
    public String City;
    public String Address;
    public String Country_code;
    public String WorkPhone;
    public String Name;
    /**
     * The only Boolean flag, and the only non-string field. It stays null when no value is set, so
     * a null check is needed before unboxing.
     */
    public Boolean IsFriends;
}
