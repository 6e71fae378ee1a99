/*
 * One event entry of a booking request. This class is not Serializable.
 */
package cn.veltelio.shipping.domain;

public class BookingRequestEventList {
    public String event_desc;
    public String create_user;
    public String create_date;
}
