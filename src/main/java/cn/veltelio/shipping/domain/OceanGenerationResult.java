/*
 * Serializable pair of one BookingCharge and its list of BookingSurcharge entries. SKUOcean's
 * first constructor reads BookingCharge directly, so that field must be non-null there.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 一键下单
 */
public class OceanGenerationResult implements Serializable {
    private static final long serialVersionUID = -3287471378245072735L;
    public BookingCharge BookingCharge;
    public List<BookingSurcharge> BookingSurcharge;
}
