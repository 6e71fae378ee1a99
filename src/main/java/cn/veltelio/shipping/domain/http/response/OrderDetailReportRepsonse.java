/*
 * Fixes the shared HTTP response wrapper's payload type to a single OrderDetail, adding nothing
 * else.
 */
package cn.veltelio.shipping.domain.http.response;

import cn.veltelio.shipping.domain.OrderDetail;
import cn.veltelio.shipping.domain.http.HttpResponse;

/**
 * 订单详情
 */
public class OrderDetailReportRepsonse extends HttpResponse<OrderDetail>{

    private static final long serialVersionUID = -1825185167343326030L;
}
