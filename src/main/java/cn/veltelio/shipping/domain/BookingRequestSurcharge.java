/*
 * Serializable surcharge line of a booking request. The value and symbol are kept as strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BookingRequestSurcharge implements Serializable {
    private static final long serialVersionUID = 5041354632440023341L;
    public String ItemType;
    public String Symbol;
    public String SurchargeValue;
    public String SurchargeItemDesc;
    public String SurchargeItemDescLang;
}
