/*
 * Booking cost reply whose Source is a BookingcastResult carrying one list of booking surcharges
 * and one list of booking containers.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.BookingRequestContainer;
import cn.veltelio.shipping.domain.BookingRequestSurcharge;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Http响应结果
 */
public class BookingCastResponse extends HttpResponse {

	private static final long serialVersionUID = 7239846976146615229L;

	/**
     * 订舱费用
     */
    public BookingcastResult Source;

    /**
     * Declared as an inner rather than static class, so each result object is tied to an enclosing
     * BookingCastResponse.
     */
    public class BookingcastResult implements Serializable {

		private static final long serialVersionUID = 1638539461609896403L;

		public List<BookingRequestSurcharge> BookingRequestSurcharge;

        public List<BookingRequestContainer> BookingRequestContainer;
    }

}
