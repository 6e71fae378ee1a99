/*
 * Serializable booking surcharge. The amount and per-container figures are Integer objects and can
 * be null.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BookingSurcharge implements Serializable {
    private static final long serialVersionUID = 6296731076460912405L;
    public String SurchargeItemType;
    public String surcharge_item_desc_lang;
    public Integer amt;
    public Integer ctn_20;
    public Integer ctn_40;
    public Integer ctn_40_hq;
}
