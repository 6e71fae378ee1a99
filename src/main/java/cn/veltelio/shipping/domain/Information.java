/*
 * Serializable flat record of contact and profile strings: user, company, city, phone, several
 * messaging handles, names, role, mail and country. Every field is public and there is no
 * behaviour, so any value stays null until something sets it.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 询底线，公用列表中得，资讯,通知,动态，服务实体类
 */
public class Information implements Serializable {
    private static final long serialVersionUID = -8526469963691240306L;
    public String UserName;
    public String CompanyName;
    public String City;
    public String Phone;
    public String QQ;
    public String Wechat;
    public String Skype;
    public String Address1;
    public String UserType;
    public String FirstName;
    public String LastName;
    public String RoleName;
    public String WorkpPhone;
    public String Mail;
    public String CountryNameLang;
}
