/*
 * Order detail reply whose Source wraps a single list of BookingRequestPhoneList entries in an
 * EnterpriseResult, with no paging data.
 */
package cn.veltelio.shipping.domain.http.response;

import android.annotation.SuppressLint;

import cn.veltelio.shipping.domain.BookingRequestPhoneList;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
@SuppressLint("ParcelCreator") 
public class GetOrderDetailResponse extends HttpResponse {

	private static final long serialVersionUID = -520949594527567862L;

	/**
	 * EnterpriseResult is an inner class, so creating one needs an enclosing
	 * GetOrderDetailResponse.
	 */
	public EnterpriseResult Source;
	
	/**
	 * 查询对象
	 */
	public class EnterpriseResult implements Serializable {

		private static final long serialVersionUID = 1253875157295315527L;

		/**
		 * 订单对象
		 */
		public List<BookingRequestPhoneList> BookingRequestPhoneList;
		
		
	}

}
