/*
 * Serializable entry for one country or region: code, Name, NameLang, telephone prefix and
 * currency name, all as strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 获取国际与地区区号、货币列表实体类
 */
public class PhoneCode implements Serializable {
    private static final long serialVersionUID = -1227603868383522646L;
    public String Code;
    public String Name;
    public String NameLang;
    public String TelPrefix;
    public String CurrencyName;
}
