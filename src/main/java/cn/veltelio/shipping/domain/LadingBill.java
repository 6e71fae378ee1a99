/*
 * Serializable bill-of-lading record: four string fields, plus a nested holder object for one
 * date.
 */
package cn.veltelio.shipping.domain;

import cn.salesuite.saf.parcel.AbstractParcelable;

import java.io.Serializable;

/**
 * 提单信息
 */
public class LadingBill implements Serializable
{
	private static final long serialVersionUID = -4056590230269343788L;

	/**
	 * Wrapper holding only a DateTime string. It extends AbstractParcelable as well as
	 * Serializable, so it can also travel as a parcel; ediCenterRecevedDate stays null until
	 * assigned.
	 */
	public static class EDICenterRecevedDate extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = -4436029193447102571L;

		public String DateTime;
	}

	public EDICenterRecevedDate ediCenterRecevedDate;

	public String MawbSerial;    //提单号
	public String Pier;          //码头
	public String VoyageNo;      //航次号
	public String VesselName;    //船名
}
