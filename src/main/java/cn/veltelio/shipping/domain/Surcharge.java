/*
 * Serializable surcharge line: item name and type, price as text with its symbol, a NameLang value
 * and a title.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 获取一键下单附加费的实体
 */
public class Surcharge implements Serializable {
    private static final long serialVersionUID = 4254304950440721214L;
    public String SurchargeItemName;
    public String SurchargeItemType;
    public String Price;
    public String Symbol;
    public String SurchargeItemNameLang;
    public String title;
}
