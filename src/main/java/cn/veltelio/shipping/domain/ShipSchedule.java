/*
 * Serializable berth schedule made of four nested holders for planned and actual berthing and
 * unberthing, each wrapping a single DateTime string. Each holder is its own class even though
 * they share one shape, so each has its own serialVersionUID. A reader must null-check each
 * reference before reading DateTime.
 */
package cn.veltelio.shipping.domain;

import cn.salesuite.saf.parcel.AbstractParcelable;

import java.io.Serializable;

/**
 * 船期信息
 */
public class ShipSchedule implements Serializable
{
	private static final long serialVersionUID = -2240938644297499410L;

	/**
	 * Like the other three holders, it extends AbstractParcelable as well as Serializable, so it
	 * can travel as a parcel on its own.
	 */
	public static class PlanningBerthing extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = 4615031689981927157L;
		public String DateTime;
	}

	public static class ActualBerthing extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = 1437869959991494102L;
		public String DateTime;
	}

	public static class PlanningUnberthing extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = 1628121481143194828L;
		public String DateTime;
	}

	public static class ActualUnberthing extends AbstractParcelable implements Serializable
	{
		private static final long serialVersionUID = -2003079295037354575L;
		public String DateTime;
	}

	/**
	 * Each of these four references stays null until assigned.
	 */
	public PlanningBerthing planningBerthing;          //预计抵店日期
	public ActualBerthing actualBerthing;              //实际抵店日期
	public PlanningUnberthing planningUnberthing;      //预计离店日期
	public ActualUnberthing actualUnberthing;          //实际离店日期
}
