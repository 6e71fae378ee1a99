/*
 * Serializable row describing one booking charge offer: route, company contact, validity dates,
 * cargo category flags and container prices.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class  BookingCharge implements Serializable {
    private static final long serialVersionUID = -3317161586210702724L;
    public String C2;
    public String sort_name;
    public String OceanFreightId;
    public String booking_charge_id;
    public String company_name;
    public String loading_port_code;
    public String discharge_port_code;
    public String discharge_port_name;
    public String location_name;
    public String shipping_line;
    public String telphone1;
    public String expired_date;
    /**
     * Container prices are Integer objects, so a missing price stays null rather than 0.
     */
    public Integer ctn_20;
    public Integer ctn_40;
    public Integer ctn_40_hq;
    public Integer ctn_45_hq;
    public String shipPosition;
    public Boolean is_chemicals;
    public Boolean is_dg;
    public Boolean is_general;
    public Boolean is_ref;
    public Boolean is_special;
    public String begin_date;
    public String cutsomer_service_qq1;
    public String payment_type;
    public String issue_company_id;
    /**
     * Unlike the other numeric fields, seq is a primitive int and defaults to 0.
     */
    public int seq;
}
