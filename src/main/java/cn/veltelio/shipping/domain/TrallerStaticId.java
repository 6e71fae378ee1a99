/*
 * Keeps one truck order id in a static field, so each set call overwrites the value that every
 * caller reads.
 */
package cn.veltelio.shipping.domain;

/**
 * 保存全局共享的 truck_order_id
 */
public class TrallerStaticId {

	private static String truck_order_id;

	public static String getTruck_order_id() {
		return truck_order_id;
	}

	public static void setTruck_order_id(String truck_order_id) {
		TrallerStaticId.truck_order_id = truck_order_id;
	}
}
