/*
 * Booking request summary for phone display, with its event history attached.
 */
package cn.veltelio.shipping.domain;

import java.util.List;

public class BookingRequestPhoneList {
    public String PlaceOfDeliveryName;
    public String LoadingPortName;
    public String StatusId;
    public String Seq;
    /**
     * The field shares its type's name, so inside this class the simple name
     * BookingRequestEventList in an expression refers to the field.
     */
    public List<BookingRequestEventList> BookingRequestEventList;
}
