/*
 * Serializable bargain sailing offer. Field names are snake_case, unlike most other domain
 * classes, and every value, including the container figures, days and count, is a string.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BargainBuying implements Serializable {
    private static final long serialVersionUID = 4157914442970268285L;
    public String Bargain_buying_id;
    public String loading_port_name;
    public String loading_port_code;
    public String discharge_port_name;
    public String discharge_port_code;
    public String vessel_name;
    public String begin_date;
    public String ctn_20_int;
    public String ctn_40_int;
    public String ctn_40_hq_int;
    public String days;
    public String end_date;
    public String coverPic;
    public String phone;
    public String count;
    public String tranship_port_name1;
}
