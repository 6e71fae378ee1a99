/*
 * Holds one OrderDetail in a static field so that screens can share it without passing it along.
 * The value stays until it is set again, and null is allowed.
 */
package cn.veltelio.shipping.utils;

import cn.veltelio.shipping.domain.OrderDetail;

/**
 * 订单详情缓存：基本信息页取到的详情，舱单页直接使用。
 * The order list clears it before opening another order.
 */
public class OrderDetailLIst {

    private static OrderDetail orderDetail;

    public static OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public static void setOrderDetail(OrderDetail orderDetail) {
        OrderDetailLIst.orderDetail = orderDetail;
    }
}
