/*
 * Shares the order list URLs and the paging state as mutable statics. All five list URLs resolve
 * to the same BookingList path on APIConstant.URL_HOST, so loading this class initializes
 * APIConstant and needs ShippingApp to be created first.
 */
package cn.veltelio.shipping.config;

public class UrlClass {

	/**
	 * 左边下拉接口
	 */
	public static String url_left = APIConstant.URL_HOST + "OceanFreight/BookingList";

	/**
	 * 右边下拉接口
	 */
	public static String url_right = APIConstant.URL_HOST + "OceanFreight/BookingList";

	/**
	 * 左边加载更多
	 */
	public static String load_url_left = APIConstant.URL_HOST + "OceanFreight/BookingList";

	/**
	 * 右边加载更多
	 */
	public static String load_url_right = APIConstant.URL_HOST + "OceanFreight/BookingList";

	/**
	 * 加载更多
	 */
	public static String load_url_detail = APIConstant.URL_HOST + "OceanFreight/BookingList";

	/**
	 * 更新接口
	 */
	public static String update_url = APIConstant.URL_HOST + "OceanFreight/UpdateBooking";
	/**
	 * 当前查询数据总条数
	 */

	private static int pageCount;

	/**
	 * Starts at 1 and is raised by the load-more task before each request; nothing here resets it.
	 */
	public static int pageIndex = 1;

	public static int pageSize = 5;

	/**
	 * 获取数据总条数
	 */
	public static int getPageCount() {
		return pageCount;
	}

	/**
	 * 设置数据总条数
	 */
	public static void setPageCount(int count) {
		// Total row count that the load-more task compares with the adapter's loaded row count.
		pageCount = count;

	}
}
