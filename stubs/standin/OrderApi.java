// Stand-in server for the app's HTTP APIs: booking orders (lists, details, status changes, costs, documents, bills of lading) and truck orders.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Raw;
import standin.StandInServer.Req;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.pageEntity;
import static standin.StandInServer.pick;

/**
 * Bookings between a buying company and a supplying company, handled by the platform. The order
 * list's "left" tab (bookingType 2) is what the user's company supplies, "right" (bookingType 1)
 * what it buys; platform staff see every booking in both. Status changes follow the screens:
 * platform 5/7/14 to 15 (accept) or -1 (refuse); supplier 15 to 16 (accept) or 11 (reject), 19/23 to
 * 21 (costs confirmed); buyer 5/7/14/15 to 12 (cancel), 21 to 25 (costs accepted) or 23 (refused).
 * The list and detail answers are read key by key with org.json, so every key is always present.
 */
class OrderApi {

    private static final String PLATFORM = "276E5E25-0369-4CC0-863D-136C7B6FA193";
    private static final String[] DATE_KEYS = {"PortalRejectDate", "BuyerModifyDate", "BuyerResendDate", "SupplierRejectDate", "BuyerCancelDate",
            "SendDate", "PortalAccptedDate", "SupplierAcceptedDate", "SupplierCancelDate", "AdvanceManifestDate"};
    private static final Map<String, String> STATUS_DATE = new LinkedHashMap<>();
    private static final Map<String, String> STATUS_TEXT = new LinkedHashMap<>();

    static {
        String[][] t = {{"-1", "PortalRejectDate", "平台拒绝订舱"}, {"5", "BuyerModifyDate", "采购商修改订舱"}, {"7", "BuyerResendDate", "采购商重新订舱"},
                {"11", "SupplierRejectDate", "供应商拒绝订舱"}, {"12", "BuyerCancelDate", "采购商取消订舱（退关）"}, {"14", "SendDate", "采购商发送订舱"},
                {"15", "PortalAccptedDate", "平台接受订舱"}, {"16", "SupplierAcceptedDate", "供应商接受订舱"}, {"18", "SupplierCancelDate", "供应商取消订舱"},
                {"19", "AdvanceManifestDate", "码头预配完成"}, {"21", "", "供应商确认费用"}, {"23", "", "采购商拒绝费用"}, {"25", "", "采购商接受费用"},
                {"27", "", "平台结算"}};
        for (String[] r : t) {
            STATUS_DATE.put(r[0], r[1]);
            STATUS_TEXT.put(r[0], r[2]);
        }
    }

    private final StandInServer s;
    private final List<JSONObject> bookings;
    private final List<JSONObject> blIssueTypes;
    private final List<JSONObject> expressCompanies;
    private final List<JSONObject> trucks;

    OrderApi(StandInServer s) {
        this.s = s;
        bookings = s.table("bookings");
        blIssueTypes = s.table("blIssueTypes");
        expressCompanies = s.table("expressCompanies");
        trucks = s.table("truckOrders");
        for (JSONObject b : bookings) {
            b.put("ETD", StandInServer.daysFromNow(b.getIntValue("etd_offset")));
            b.put("ETA", StandInServer.daysFromNow(b.getIntValue("eta_offset")));
        }
        s.route("OceanFreight/BookingList", this::bookingList);
        s.route("OceanFreight/UpdateBooking", this::update);
        s.route("OceanFreight/GetBookingInfo", this::bookingInfo);
        s.route("OceanFreight/BookingCost", this::cost);
        s.route("Phone/GetBooingDocuments", this::documents);
        s.route("Phone/FileUpload", this::download);
        s.route("Admin/Phone/BlIssueType", r -> ok(blIssueTypes));
        s.route("Admin/Phone/GetExpressCompany", r -> ok(expressCompanies));
        s.route("Admin/Phone/BillOfLading", this::billOfLading);
        s.route("Truck/PhoneTruckOrderSerch", this::truckList);
        s.route("Truck/PhoneTruckOrderInfo", r -> {
            JSONObject t = ContentApi.find(trucks, "truck_order_id", r.s("truck_order_id"));
            return t == null ? fail(0, "拖车订单不存在") : ok(truck(t));
        });
    }

    private static boolean isPlatform(JSONObject u) {
        return u != null && PLATFORM.equalsIgnoreCase(u.getString("CompanyId"));
    }

    /** Whether u may see booking b: platform staff, or a user of its buying or supplying company. */
    private static boolean involved(JSONObject u, JSONObject b) {
        return u != null && (isPlatform(u) || u.getString("CompanyId").equalsIgnoreCase(b.getString("BuyerCompanyId"))
                || u.getString("CompanyId").equalsIgnoreCase(b.getString("SupplierCompanyId")));
    }

    private JSONObject company(String id) {
        return ContentApi.find(s.freight.companies, "CompanyId", id);
    }

    /** The first user of a company (its operator), or null. */
    private JSONObject operator(String companyId) {
        for (JSONObject u : s.account.users) {
            if (companyId.equalsIgnoreCase(u.getString("CompanyId"))) {
                return u;
            }
        }
        return null;
    }

    private static String nz(Object v) {
        return v == null ? "" : v.toString();
    }

    private String portName(String code) {
        JSONObject p = s.freight.port(code);
        return p == null ? "" : p.getString("locationName");
    }

    /** A booking as the order screens read it (BookingRequestPhoneList rows): every key present, as strings. */
    private JSONObject row(JSONObject b) {
        JSONObject o = new JSONObject(true);
        String st = b.getString("StatusId");
        o.put("BookingRequestId", b.getString("BookingRequestId"));
        o.put("StatusId", st);
        o.put("StatusName", nz(STATUS_TEXT.get(st)));
        o.put("Seq", nz(b.get("Seq")));
        o.put("SeqStr", seqStr(b));
        o.put("ProductType", b.getString("ProductType"));
        JSONObject dates = b.getJSONObject("dates");
        for (String k : DATE_KEYS) {
            o.put(k, nz(dates.getString(k)));
        }
        o.put("LoadingPortName", portName(b.getString("LoadingPortCode")));
        o.put("DischargePortName", portName(b.getString("DischargePortCode")));
        o.put("PlaceOfDeliveryName", portName(b.getString("DischargePortCode")));
        o.put("SortName", b.getString("SortName"));
        o.put("ETD", b.getString("ETD"));
        o.put("ETA", b.getString("ETA"));
        for (String k : new String[]{"Ctn20Count", "Ctn40Count", "Ctn40HqCount", "Ctn20", "Ctn40", "Ctn40Hq", "Ctn45Hq", "MasterBillNo"}) {
            o.put(k, nz(b.get(k)));
        }
        JSONObject service = s.account.byName("service");
        o.put("PoralServiceUserName", service.getString("FirstName") + service.getString("LastName"));
        o.put("PoralServiceWorkPhone", nz(service.getString("WorkpPhone")));
        o.put("PoralServiceUserQQ", nz(service.getString("QQ")));
        JSONObject buyer = company(b.getString("BuyerCompanyId"));
        JSONObject supplier = company(b.getString("SupplierCompanyId"));
        o.put("CreateUserCompanyName", buyer == null ? "" : buyer.getString("CompanyName"));
        o.put("SupplierName", supplier == null ? "" : supplier.getString("CompanyName"));
        JSONObject bo = operator(b.getString("BuyerCompanyId"));
        JSONObject so = operator(b.getString("SupplierCompanyId"));
        o.put("BuyerOpPhone", bo == null ? "-1" : nz(bo.getString("Phone")));
        o.put("BuyerOpQQ", bo == null ? "-1" : nz(bo.getString("QQ")));
        o.put("SupplierOpPhone", so == null ? "-1" : nz(so.getString("Phone")));
        o.put("SupplierOpQQ", so == null ? "-1" : nz(so.getString("QQ")));
        JSONObject info = new JSONObject(true);
        info.put("CustomerEpodId", service.getString("UserId"));
        info.put("BuyerEpodId", buyer == null ? "" : buyer.getString("EpodId"));
        info.put("SupplierEpodId", supplier == null ? "" : supplier.getString("EpodId"));
        o.put("CustomerInfo", info.toJSONString());
        o.put("ChangeLog", nz(b.getString("ChangeLog")));
        o.put("BookingRequestEventList", b.getJSONArray("events"));
        return o;
    }

    /** A day as the bookings hold it: the app sends "2026/12/27", the seed has "2026-12-27". */
    private static String day(String date) {
        return date.substring(0, Math.min(10, date.length())).replace('/', '-');
    }

    private static String seqStr(JSONObject b) {
        return String.format("OE%08d", b.getIntValue("Seq"));
    }

    /**
     * With bookId: that booking (the detail and event log screens); else the list of bookingType 2
     * (supplied) or 1 (bought), filtered by productType, statusId, dischargePort, sortname (carrier),
     * etdBegin/etdEnd and masterBillNo, pageSize rows of page pageindex. Msg "0": no credential;
     * "-2": a credential that matches nobody.
     */
    private Object bookingList(Req r) {
        if (r.s("safety_certificate_str").isEmpty()) {
            return listFail("0", "用户名或密码为空");
        }
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return listFail("-2", "用户名或密码错误");
        }
        if (u.getBooleanValue("Verify")) {
            return listFail("-1", "请先完成短信验证");
        }
        JSONObject src = new JSONObject(true);
        if (!r.s("bookId").isEmpty()) {
            JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookId"));
            if (b == null || !involved(u, b)) {
                return listFail("订单不存在", "订单不存在");
            }
            List<JSONObject> one = new ArrayList<>();
            one.add(row(b));
            src.put("PageListEntity", pageEntity(1));
            src.put("BookingRequestPhoneList", one);
        } else {
            String company = u.getString("CompanyId");
            boolean supplied = "2".equals(r.s("bookingType"));
            Set<String> discharge = s.freight.portCodes(r.s("dischargePort"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject b : bookings) {
                boolean mine = isPlatform(u) || company.equalsIgnoreCase(b.getString(supplied ? "SupplierCompanyId" : "BuyerCompanyId"));
                if (!mine
                        || !r.s("productType").isEmpty() && !r.s("productType").equals(b.getString("ProductType"))
                        || !r.s("statusId").isEmpty() && !r.s("statusId").equals(b.getString("StatusId"))
                        || !r.s("dischargePort").isEmpty() && !discharge.contains(b.getString("DischargePortCode"))
                        || !r.s("sortname").isEmpty() && !r.s("sortname").equalsIgnoreCase(b.getString("SortName"))
                        || !r.s("etdBegin").isEmpty() && b.getString("ETD").compareTo(day(r.s("etdBegin"))) < 0
                        || !r.s("etdEnd").isEmpty() && b.getString("ETD").compareTo(day(r.s("etdEnd"))) > 0
                        || !r.s("masterBillNo").isEmpty() && !b.getString("MasterBillNo").toUpperCase().contains(r.s("masterBillNo").toUpperCase())) {
                    continue;
                }
                found.add(b);
            }
            found.sort((a, b) -> b.getIntValue("Seq") - a.getIntValue("Seq"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : page(found, r.i("pageindex", 1), Math.max(1, r.i("pageSize", 5)))) {
                rows.add(row(b));
            }
            src.put("PageListEntity", pageEntity(found.size()));
            src.put("BookingRequestPhoneList", rows);
        }
        JSONObject o = ok(src);
        o.put("Msg", "OK");
        return o;
    }

    private static JSONObject listFail(String msg, String text) {
        JSONObject o = fail(0, msg);
        o.put("Text", text);
        return o;
    }

    /** bookId, statusId, optional setDate / remark / userName; safety_certificate_str names the user. */
    private Object update(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return AccountApi.denied();
        }
        JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookId"));
        if (b == null || !involved(u, b)) {
            return fail(0, "订单不存在");
        }
        String from = b.getString("StatusId");
        String to = r.s("statusId");
        boolean buyer = u.getString("CompanyId").equalsIgnoreCase(b.getString("BuyerCompanyId"));
        boolean supplier = u.getString("CompanyId").equalsIgnoreCase(b.getString("SupplierCompanyId"));
        boolean sent = from.equals("5") || from.equals("7") || from.equals("14");
        boolean allowed = isPlatform(u) && sent && (to.equals("15") || to.equals("-1"))
                || supplier && from.equals("15") && (to.equals("16") || to.equals("11"))
                || supplier && (from.equals("19") || from.equals("23")) && to.equals("21")
                || buyer && (sent || from.equals("15")) && to.equals("12")
                || buyer && from.equals("21") && (to.equals("25") || to.equals("23"));
        if (!allowed) {
            return fail(13, "当前状态不能进行该操作");
        }
        String now = StandInServer.now();
        b.put("StatusId", to);
        String dateKey = STATUS_DATE.get(to);
        if (dateKey != null && !dateKey.isEmpty()) {
            b.getJSONObject("dates").put(dateKey, now);
        }
        String text = STATUS_TEXT.get(to) + (r.s("setDate").isEmpty() ? "" : "，日期 " + r.s("setDate")) + (r.s("remark").isEmpty() ? "" : "：" + r.s("remark"));
        JSONObject ev = new JSONObject(true);
        ev.put("event_desc", text);
        ev.put("create_user", u.getString("UserName"));
        ev.put("create_date", now);
        b.getJSONArray("events").add(ev);
        String log = b.getString("ChangeLog");
        b.put("ChangeLog", (log == null || log.isEmpty() ? "" : log + "<br/>") + now + " " + text);
        JSONObject o = ok(null);
        o.put("Msg", "操作成功");
        return o;
    }

    private Object bookingInfo(Req r) {
        JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookId"));
        if (b == null) {
            return fail(0, "订单不存在");
        }
        JSONObject row = row(b);
        JSONObject o = pick(row, "SeqStr", "LoadingPortName", "AdvanceManifestDate", "ETD", "ETA", "Ctn20", "Ctn40", "Ctn40Hq", "Ctn20Count",
                "Ctn40Count", "Ctn40HqCount", "MasterBillNo", "PoralServiceUserName", "PlaceOfDeliveryName");
        for (String k : new String[]{"NotifyPartyInfo", "BookingRemark", "Marking", "ConnsigneeInfo", "Weight", "ShipperInfo", "Voyage", "PieceUm",
                "VesselName", "Descreption", "DescreptionLocal", "Piece", "Cbm"}) {
            o.put(k, nz(b.get(k)));
        }
        o.put("PortalOperationName", row.getString("PoralServiceUserName"));
        o.put("PlaceOfReceiptName", row.getString("LoadingPortName"));
        o.put("PlaceOfReceiptDate", StandInServer.daysFromNow(b.getIntValue("etd_offset") - 3));
        return ok(o);
    }

    /** Freight per container type with a count, and the surcharges. */
    private Object cost(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return AccountApi.denied();
        }
        JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookId"));
        if (b == null || !involved(u, b)) {
            return fail(0, "订单不存在");
        }
        String[][] types = {{"ctn20", "Ctn20Count", "Ctn20"}, {"ctn40", "Ctn40Count", "Ctn40"}, {"ctn40Hq", "Ctn40HqCount", "Ctn40Hq"},
                {"ctn45", "Ctn45HqCount", "Ctn45Hq"}};
        List<JSONObject> containers = new ArrayList<>();
        for (String[] t : types) {
            if (b.getIntValue(t[1]) > 0) {
                JSONObject c = new JSONObject(true);
                c.put("ContinerType", t[0]);
                c.put("Count", String.valueOf(b.getIntValue(t[1])));
                c.put("Freight", b.getIntValue(t[2]) + ".00");
                containers.add(c);
            }
        }
        JSONObject src = new JSONObject(true);
        src.put("BookingRequestContainer", containers);
        src.put("BookingRequestSurcharge", b.getJSONArray("surcharges"));
        return ok(src);
    }

    private Object documents(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return AccountApi.denied();
        }
        JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookId"));
        if (b == null || !involved(u, b)) {
            return fail(0, "订单不存在");
        }
        JSONArray docs = new JSONArray();
        for (int i = 0; i < b.getJSONArray("documents").size(); i++) {
            JSONObject d = (JSONObject) b.getJSONArray("documents").getJSONObject(i).clone();
            JSONArray formats = new JSONArray();
            for (int j = 0; j < d.getJSONArray("DocumentFormatList").size(); j++) {
                JSONObject f = (JSONObject) d.getJSONArray("DocumentFormatList").getJSONObject(j).clone();
                f.put("local_path", r.base() + f.getString("local_path"));
                formats.add(f);
            }
            d.put("DocumentFormatList", formats);
            docs.add(d);
        }
        return ok(docs);
    }

    /** Phone/FileUpload/?url=FileAddress+FileUrl&resStr=: the document as a PDF, recorded as downloaded. */
    private Object download(Req r) {
        JSONObject u = s.whoAsks(r);
        String url = r.s("url");
        for (JSONObject b : bookings) {
            for (int i = 0; i < b.getJSONArray("documents").size(); i++) {
                JSONObject d = b.getJSONArray("documents").getJSONObject(i);
                if (url.equalsIgnoreCase(d.getString("FileAddress") + d.getString("FileUrl"))) {
                    if (!involved(u, b)) {
                        return Raw.notFound("无权下载该文件");
                    }
                    d.put("DownloadBy", u.getString("UserName"));
                    d.put("DownloadDate", StandInServer.now());
                    return new Raw(200, "application/pdf", pdf(d.getString("FileName"), "Booking " + seqStr(b), "Vessel " + b.getString("VesselName")
                            + " / " + b.getString("Voyage"), "B/L " + b.getString("MasterBillNo"), "ETD " + b.getString("ETD")));
                }
            }
        }
        return Raw.notFound("文件不存在");
    }

    /** A one-page PDF with these lines (ASCII). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String l : lines) {
            text.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A bill-of-lading request: types 1 and 3 are posted, so they need the express company and number. */
    private Object billOfLading(Req r) {
        JSONObject b = ContentApi.find(bookings, "BookingRequestId", r.s("bookingId"));
        JSONObject u = s.account.byId(r.s("userid"));
        if (b == null || u == null || !involved(u, b)) {
            return fail(0, "订单不存在");
        }
        JSONObject type = ContentApi.find(blIssueTypes, "EnumValue", r.s("blIssueType"));
        if (type == null) {
            return fail(5, "请选择提单方式");
        }
        if ((r.s("blIssueType").equals("1") || r.s("blIssueType").equals("3"))
                && (ContentApi.find(expressCompanies, "express_company_code", r.s("expressSupplier")) == null || r.s("expressNumber").isEmpty())) {
            return fail(5, "请填写快递公司和快递单号");
        }
        int st = Integer.parseInt(b.getString("StatusId"));
        if (st < 16 || b.getString("MasterBillNo").isEmpty()) {
            return fail(13, "订舱尚未完成，不能申请提单");
        }
        if (b.getString("BlIssueType") != null) {
            return fail(13, "已申请过提单");
        }
        b.put("BlIssueType", r.s("blIssueType"));
        b.put("ExpressSupplier", r.s("expressSupplier"));
        b.put("ExpressNumber", r.s("expressNumber"));
        JSONObject ev = new JSONObject(true);
        ev.put("event_desc", "申请提单：" + type.getString("EnumName") + (r.s("expressNumber").isEmpty() ? "" : "，快递单号 " + r.s("expressNumber")));
        ev.put("create_user", u.getString("UserName"));
        ev.put("create_date", StandInServer.now());
        b.getJSONArray("events").add(ev);
        JSONObject o = ok(null);
        o.put("Msg", "提单申请已提交");
        return o;
    }

    // ------------------------------------------------------------------ trucks

    private JSONObject truck(JSONObject t) {
        JSONObject o = pick(t, "truck_order_id", "ShowDocCode", "master_bl_no", "sort_name", "discharge_port_name", "portal_operation_name",
                "portal_service_name", "supplier_company_name", "vessel_name", "voyage_no", "pier", "loading_port_name", "delivery_to_location",
                "pick_up_from_name", "pick_up_date", "danger_goods_alert_message", "truck_message", "internal_remarks", "cont_no", "seal_no",
                "region", "town", "city", "StatusStr");
        o.put("SeqStr", t.getString("BookingSeq"));
        int amount = 0;
        for (int i = 0; i < t.getJSONArray("items").size(); i++) {
            JSONObject it = t.getJSONArray("items").getJSONObject(i);
            amount += it.getIntValue("fee") * it.getIntValue("container_count");
        }
        int sur = 0;
        for (int i = 0; i < t.getJSONArray("surcharges").size(); i++) {
            sur += t.getJSONArray("surcharges").getJSONObject(i).getIntValue("surcharge_value");
        }
        o.put("amount", String.valueOf(amount));
        o.put("surchargeAmount", String.valueOf(sur));
        o.put("TruckOrderItemList", t.getJSONArray("items"));
        o.put("TruckOrderSurchargeList", t.getJSONArray("surcharges"));
        return o;
    }

    /** The company's truck orders, by docCode, bookingOrderNo or masterBillNo (contained), pagesize a page. */
    private Object truckList(Req r) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : trucks) {
            if (!t.getString("CompanyId").equalsIgnoreCase(r.s("companyId"))
                    || !r.s("docCode").isEmpty() && !t.getString("ShowDocCode").toUpperCase().contains(r.s("docCode").toUpperCase())
                    || !r.s("bookingOrderNo").isEmpty() && !t.getString("BookingSeq").toUpperCase().contains(r.s("bookingOrderNo").toUpperCase())
                    || !r.s("masterBillNo").isEmpty() && !t.getString("master_bl_no").toUpperCase().contains(r.s("masterBillNo").toUpperCase())) {
                continue;
            }
            found.add(t);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : page(found, r.i("page", 1), Math.max(1, r.i("pagesize", 10)))) {
            list.add(truck(t));
        }
        JSONObject src = new JSONObject(true);
        src.put("TruckOrderList", list);
        src.put("PageListEntity", pageEntity(found.size()));
        return ok(src);
    }
}
