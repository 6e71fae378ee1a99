/*
 * Serializable record with two name strings for one shipping line, ShippingLineNameLang and
 * ShippingLinename.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

/**
 * 起运港代码实体类
 */
public class ShippingLine implements Serializable {
    private static final long serialVersionUID = -1202415437557243496L;
    public String ShippingLineNameLang;
    public String ShippingLinename;
}
