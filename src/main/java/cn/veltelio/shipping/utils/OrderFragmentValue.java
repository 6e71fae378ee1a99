/*
 * Static holders for the current order's id, status, type and sign, shared by every screen in the
 * process. Nothing here resets them, so each getter returns whatever its setter last wrote, or
 * null before the first write.
 */
package cn.veltelio.shipping.utils;

/**
 * 订单详情各页面共用的订单参数：订单id、状态、类型（left/right）和产品类型（sign）。
 * The order list sets them before it opens the detail; the detail tabs and the accept and refuse
 * screens read them.
 */
public class OrderFragmentValue {

    private static String order_id;

    private static String StatusId;

    /**
     * OrderPublicButton compares this value with "left" and "right"; any other value shows no
     * buttons for non-platform users.
     */
    private static String type;

    private static String sign;

    public static String getOrder_id() {
        return order_id;
    }

    public static void setOrder_id(String order_id) {
        OrderFragmentValue.order_id = order_id;
    }

    public static String getStatusId() {
        return StatusId;
    }

    public static void setStatusId(String statusId) {
        StatusId = statusId;
    }

    public static String getType() {
        return type;
    }

    public static void setType(String type) {
        OrderFragmentValue.type = type;
    }

    public static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        OrderFragmentValue.sign = sign;
    }
}
