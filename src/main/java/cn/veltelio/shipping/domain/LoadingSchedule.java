/*
 * Serializable record pairing a wrapped loading-time object with a plain cut_date string, so the
 * two dates are read in different ways.
 */
package cn.veltelio.shipping.domain;

import cn.salesuite.saf.parcel.AbstractParcelable;

import java.io.Serializable;

/**
 * 装箱单信息
 */
public class LoadingSchedule implements Serializable
{
	private static final long serialVersionUID = -7428491400554023564L;

	/**
	 * Holds only a DateTime string and extends AbstractParcelable as well as Serializable;
	 * loading_time stays null until assigned.
	 */
	public static class LoadingTime extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = -4402948804242852714L;

		public String DateTime;
	}

	public LoadingTime loading_time;    //装货时间
	public String     cut_date;         //截重日期
}
