/*
 * Turns raw server JSON and numeric or string codes into display text for the UI, reading
 * localized labels from the app's string resources through a caller-supplied Context. The
 * order-list method converts each JSON order into a map of text keys, whose left/right names
 * suggest paired slots for a list row. The other methods are independent switch or if-else lookups
 * from a code to a label, and an unknown code yields an empty string or a fixed fallback. The
 * methods share no state, apart from the lazily created singleton that is needed only to reach the
 * one instance method, setSystemInfo.
 */
package cn.veltelio.shipping.utils;

import android.content.Context;

import cn.veltelio.shipping.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method except setSystemInfo is static and can be called without the singleton.
 */
public class ConstantUtil {
    /**
     * Lazily created holder returned by getInstance; it stays null until the first call.
     */
    private static ConstantUtil constantUtil;

    /**
     * Synchronized so that two threads calling at once cannot each see null and build two
     * instances.
     */
    public synchronized static ConstantUtil getInstance() {
        if (constantUtil == null) {
            constantUtil = new ConstantUtil();
        }
        return constantUtil;
    }

    //订单列表
    public static ArrayList<HashMap<String, Object>> orderModel(JSONArray results, Context context) {
        // This first map is replaced at the top of each pass through the loop, so every order gets
        // its own map.
        HashMap<String, Object> item = new HashMap<String, Object>();
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        // Any exception, such as a JSONException from getString on a missing key or a
        // NullPointerException when results is null, ends the loop silently; the caller then gets
        // only the orders converted so far, or an empty list.
        try {
            for (int i = 0; i < results.length(); i++) {

                // The cast assumes that every array element is a JSON object; any other element
                // throws and ends the conversion at this index.
                JSONObject object = (JSONObject) results.get(i);
                item = new HashMap<String, Object>();
                // StatusId is compared as a string, and each check is a separate if, so at most
                // one of them matches; for a status not listed here, such as 17 or 22, the map has
                // no left_text_1 or right_text_1 key at all.
                if (object.getString("StatusId").equals("-1")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_platformRefuse));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("PortalRejectDate")));
                }
                if (object.getString("StatusId").equals("5")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_modify));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("BuyerModifyDate")));
                }
                if (object.getString("StatusId").equals("7")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_toBooking));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("BuyerResendDate")));
                }
                if (object.getString("StatusId").equals("11")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_beRejected));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("SupplierRejectDate")));
                }
                if (object.getString("StatusId").equals("12")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_shutOut));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("BuyerCancelDate")));
                }
                if (object.getString("StatusId").equals("13")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_NotBooking));//未订舱
                    // Status 13 carries no timestamp, so the right-hand slot is set to an empty
                    // string rather than left out.
                    item.put("right_text_1", "");
                }
                if (object.getString("StatusId").equals("14")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_hasBeenSent));//已发送
                    item.put("right_text_1", Util.strIsNotNull(object.getString("SendDate")));
                }
                if (object.getString("StatusId").equals("15")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_platformToAccept));//平台接受订单未接受
                    item.put("right_text_1", Util.strIsNotNull(object.getString("PortalAccptedDate")));
                }
                if (object.getString("StatusId").equals("16")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_haveAccepted));//已接受 订舱成功  	供应商已经接受订单
                    item.put("right_text_1", Util.strIsNotNull(object.getString("SupplierAcceptedDate")));
                }

                if (object.getString("StatusId").equals("18")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_bookingFailure));//订舱失败 供应商主动取消订单
                    item.put("right_text_1", Util.strIsNotNull(object.getString("SupplierCancelDate")));
                }
                if (object.getString("StatusId").equals("19")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_dockPlanner));
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }
                if (object.getString("StatusId").equals("20")) {
                    // Unlike the other states, this label is a fixed literal and is not read from
                    // string resources, so it is not localized.
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + "  提单已出");
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }
                if (object.getString("StatusId").equals("21")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_supplierCostConfirmation));//供应商费用确认--平台已结算
                    // Statuses 19, 20, 21, 23, 25 and 27 all show AdvanceManifestDate as their
                    // timestamp, not a date specific to the state.
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }
                if (object.getString("StatusId").equals("23")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_purchaserCostDeclined));//采购商费用拒绝
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }
                if (object.getString("StatusId").equals("25")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_purchaserToAccept));//采购商费用接受-平台未结算
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }

                if (object.getString("StatusId").equals("27")) {
                    item.put("left_text_1", context.getString(R.string.order_orderState) + ":" + context.getString(R.string.app_platformandSettlement));//平台结算
                    item.put("right_text_1", Util.strIsNotNull(object.getString("AdvanceManifestDate")));
                }
                // The keys from here on have no underscore before the digit (left_text1 versus
                // left_text_1), so they are separate entries from the status pair above and are
                // filled for every order whatever its status.
                item.put("left_text1", Util.strIsNotNull(object.getString("LoadingPortName")) + "-" + Util.strIsNotNull(object.getString("PlaceOfDeliveryName")));
                // The raw Seq value goes through Util.SetSeq before it is shown after the
                // order-number label.
                item.put("right_text1", context.getString(R.string.order_orderNo) + ":" + Util.SetSeq(object.getString("Seq")));
                // This label is always the platform-accepted text, whatever the order's actual
                // status, and PortalAccptedDate always fills the right-hand slot next to it.
                item.put("left_text2", context.getString(R.string.app_platformToAccept));
                item.put("right_text2", Util.strIsNotNull(object.getString("PortalAccptedDate")));//平台接受时间
                item.put("left_text3", context.getString(R.string.order_shipowners) + ":" + Util.strIsNotNull(object.getString("SortName")));
                item.put("right_text3", context.getString(R.string.app_sailingDay) + ": " + Util.strIsNotNull(object.getString("ETD")));
                // A single line combines three container counts, each prefixed by a fixed literal
                // size tag; the 45HQ count is not part of this text.
                item.put("left_text4", context.getString(R.string.order_boxboxQuantity) + ": 20尺*" + Util.strIsNotNull(object.getString("Ctn20Count")) + " 40尺*" + Util.strIsNotNull(object.getString("Ctn40Count")) + " 40HQ尺*" + Util.strIsNotNull(object.getString("Ctn40HqCount")));
                item.put("right_text4", context.getString(R.string.app_customerService) + ": " + Util.strIsNotNull(object.getString("PoralServiceUserName")));
                item.put("left_text5", context.getString(R.string.order_purchaser) + ": " + Util.strIsNotNull(object.getString("CreateUserCompanyName")));
                item.put("right_text5", context.getString(R.string.order_supplier) + ": " + Util.strIsNotNull(object.getString("SupplierName")));
                // The platform service user's phone and QQ are stored under the short keys tel and
                // qq, while the buyer and supplier contacts below keep their JSON field names.
                item.put("tel", Util.strIsNotNull(object.getString("PoralServiceWorkPhone")));
                item.put("qq", Util.strIsNotNull(object.getString("PoralServiceUserQQ")));

                item.put("BuyerOpPhone", Util.strIsNotNull(object.getString("BuyerOpPhone")));
                item.put("BuyerOpQQ", Util.strIsNotNull(object.getString("BuyerOpQQ")));
                item.put("SupplierOpPhone", Util.strIsNotNull(object.getString("SupplierOpPhone")));
                item.put("SupplierOpQQ", Util.strIsNotNull(object.getString("SupplierOpQQ")));
                item.put("order_id", Util.strIsNotNull(object.getString("BookingRequestId")));
                item.put("loadingPort", Util.strIsNotNull(object.getString("LoadingPortName")));
                item.put("DischargePortName", Util.strIsNotNull(object.getString("DischargePortName")));
                item.put("MasterBillNo", Util.strIsNotNull(object.getString("MasterBillNo")));
                // The raw status code is copied as well, so callers can branch on it without
                // parsing the label text.
                item.put("StatusId", Util.strIsNotNull(object.getString("StatusId")));

                // These Ctn fields are separate JSON keys from the Ctn20Count, Ctn40Count and
                // Ctn40HqCount values shown in left_text4, and they include a 45HQ entry.
                item.put("Ctn20", Util.strIsNotNull(object.getString("Ctn20")));
                item.put("Ctn40", Util.strIsNotNull(object.getString("Ctn40")));
                item.put("Ctn40Hq", Util.strIsNotNull(object.getString("Ctn40Hq")));
                item.put("Ctn45Hq", Util.strIsNotNull(object.getString("Ctn45Hq")));

                item.put("CustomerInfo",  Util.strIsNotNull(object.getString("CustomerInfo")));


                // The map is added only after every put succeeds, so an exception partway through
                // an order drops that order completely.
                items.add(item);
            }
        } catch (Exception e) {

        }
        return items;
    }

    //资讯类别名称
    public static String Setstatus(int status, Context context) {
        String str = "";
        // Codes 200 to 209 map to news category labels; for example, 203 returns the app_activity
        // string.
        switch (status) {

            case 200:
                str = context.getString(R.string.app_hot);
                break;
            case 201:
                str = context.getString(R.string.app_industry);
                break;
            case 202:
                str = context.getString(R.string.app_tittletattle);
                break;
            case 203:
                str = context.getString(R.string.app_activity);
                break;
            case 204:
                str = context.getString(R.string.app_notification);
                break;
            case 205:
                str = context.getString(R.string.app_famousEnterprise);
                break;
            case 206:
                str = context.getString(R.string.app_figure);
                break;
            case 207:
                str = context.getString(R.string.app_training);
                break;
            case 208:
                str = context.getString(R.string.app_recruitment);
                break;
            case 209:
                str = context.getString(R.string.app_warning);
                break;
            // Any code outside 200 to 209, negative values included, gets this fixed literal
            // rather than an empty string.
            default:
                str = "头条";

        }
        return str;
    }
    //星期名称,1为周一
    public static String SetWeek(Context context, int week) {
        String str = "";
        // Numbering starts with Monday as 1 and ends with Sunday as 7, unlike
        // java.util.Calendar.DAY_OF_WEEK, where Sunday is 1; a Calendar value passed straight in
        // would shift every day by one.
        switch (week) {
            case 1:
                str = context.getString(R.string.monday);
                break;
            case 2:
                str = context.getString(R.string.tuesday);
                break;
            case 3:
                str = context.getString(R.string.wednesday);
                break;
            case 4:
                str = context.getString(R.string.thursday);
                break;
            case 5:
                str = context.getString(R.string.friday);
                break;
            case 6:
                str = context.getString(R.string.saturday);
                break;
            case 7:
                str = context.getString(R.string.sunday);
                break;
            // 0, 8 and any other value outside 1 to 7 return an empty string.
            default:
                str = "";

        }
        return str;
    }
    //系统提示
    public String setSystemInfo(String type,Context context) {
        // Instance method, so it has to be reached through getInstance; type must not be null,
        // because type.equals would throw.
        String message = "";
        // Matching is exact and case-sensitive; any other string, including an empty one, falls
        // through to the unknown-information text.
        if (type.equals("unsubscribed")) {
            message = context.getString(R.string.chat_system_info_refuse);
        } else if (type.equals("subscribed")) {
            message = context.getString(R.string.chat_system_info_accepted);
        } else if (type.equals("unsubscribe")) {
            message = context.getString(R.string.chat_system_info_delete);
        } else {
            message = context.getString(R.string.chat_unknown_information);
        }
        return message;
    }
    //订单状态
    public static String SetMallOrderStatus(int status) {
        String str = "";
        // Only the five even codes from 140 to 148 have labels, and odd or other values return an
        // empty string.
        switch (status) {
            case 140:
                str = "下单";
                break;
            case 142:
                str = "发货";
                break;
            case 144:
                str = "已签收";
                break;
            case 146:
                str = "已支付";
                break;
            case 148:
                str = "支付失败";
                break;

            default:
                str = "";

        }
        return str;
    }
    //提醒显示类型
    public static String Settype(int type) {
        String str = "";
        // Codes 11 and 191 produce the same label; any code not listed returns an empty string.
        switch (type) {
            case 11:
                str = "订单产生";
                break;
            case 191:
                str = "订单产生";
                break;
            case 192:
                str = "平台奖励";
                break;
            case 193:
                str = "分享";
                break;
            case 194:
                str = "评论";
                break;
            default:
                str = "";
        }
        return str;

    }


}
