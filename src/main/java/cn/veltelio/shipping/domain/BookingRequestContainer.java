/*
 * Serializable container line of a booking request: container type, count and freight, all as
 * strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BookingRequestContainer implements Serializable {
    private static final long serialVersionUID = -8671022369536186047L;
    public String ContinerType;
    public String Count;
    public String Freight;
}
