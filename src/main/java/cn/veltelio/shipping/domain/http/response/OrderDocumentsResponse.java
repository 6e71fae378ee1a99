/*
 * Fixes the shared HTTP response wrapper's payload type to a list of OrderBookingDocuments, adding
 * no fields of its own.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.OrderBookingDocuments;
import cn.veltelio.shipping.domain.http.HttpResponse;

import java.util.List;

/**
 * 海运舱申请回单
 */
public class OrderDocumentsResponse extends HttpResponse<List<OrderBookingDocuments>>{


	private static final long serialVersionUID = -2586518654655892074L;

}
