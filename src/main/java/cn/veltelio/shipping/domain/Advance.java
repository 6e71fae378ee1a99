/*
 * Carries an advance record whose only field is a nested date holder, which is both Parcelable
 * through AbstractParcelable and Serializable.
 */
package cn.veltelio.shipping.domain;

import cn.salesuite.saf.parcel.AbstractParcelable;

import java.io.Serializable;

public class Advance implements Serializable {
    private static final long serialVersionUID = -5042684440312974468L;
    public CenterReceivedDate centerReceivedDate;

    /**
     * Holds the date as a raw string, with no parsing here.
     */
    public static class CenterReceivedDate extends AbstractParcelable implements Serializable {
        private static final long serialVersionUID = -4436029193447102571L;
        public String DateTime;//到仓日期
    }
}
