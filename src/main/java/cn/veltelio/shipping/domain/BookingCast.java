/*
 * Serializable holder of three result strings.
 */
package cn.veltelio.shipping.domain;

import java.io.Serializable;

public class BookingCast implements Serializable {
    private static final long serialVersionUID = -8910112930055310802L;
    public String oneReuslt;
    public String twoReuslt;
    public String threeResult;
}
