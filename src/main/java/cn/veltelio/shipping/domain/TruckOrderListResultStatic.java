/*
 * Keeps a single TruckOrderListResult in a static field shared across the whole process. The
 * getter returns null until the setter runs, each set replaces the previous object, and nothing
 * here clears it.
 */
package cn.veltelio.shipping.domain;

public class TruckOrderListResultStatic
{
	private static TruckOrderListResult truckOrderListResult;

	public static TruckOrderListResult getTruckOrderListResult()
	{
		return truckOrderListResult;
	}

	public static void setTruckOrderListResult(TruckOrderListResult truckOrderListResult)
	{
		TruckOrderListResultStatic.truckOrderListResult = truckOrderListResult;
	}
}
