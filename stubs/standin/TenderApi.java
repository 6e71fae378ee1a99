// Stand-in server for the app's HTTP APIs: cargo tenders (托单): list, create and edit, status changes, box types.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer.Raw;
import standin.StandInServer.Req;

import static standin.StandInServer.esc;
import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

/**
 * Tenders with StatusId 1 draft, 3 published, 5 dealt, 7 cancelled. Everyone sees the published and
 * dealt ones ("all"), an owner also its drafts; "mine" is the asking user's own, cancelled ones left
 * out. The owner edits drafts, publishes (1 to 3), cancels (1 or 3 to 7) and closes a deal (3 to 5);
 * platform staff may cancel a published tender. The list answers the total in Code, 10 a page.
 */
class TenderApi {

    private static final String PLATFORM = "276E5E25-0369-4CC0-863D-136C7B6FA193";

    private final StandInServer s;
    private final List<JSONObject> tenders;
    private final List<JSONObject> boxTypes;

    TenderApi(StandInServer s) {
        this.s = s;
        tenders = s.table("tenders");
        boxTypes = s.table("boxTypes");
        for (JSONObject t : tenders) {
            t.put("EtdBeginDate", StandInServer.daysFromNow(t.getIntValue("etd_offset")));
            t.put("EtdExpiredDate", StandInServer.daysFromNow(t.getIntValue("etd_offset") + 7));
            t.put("ExpiredDate", StandInServer.daysFromNow(t.getIntValue("expired_offset")));
            t.put("CreateDate", StandInServer.daysFromNow(t.getIntValue("created_offset")) + " 10:30:00");
            t.put("ShippingLine", s.freight.lineOf(t.getString("DischargePortCode")));
        }
        s.route("Phone/GetBoxTypeList", r -> ok(boxTypes));
        s.route("phone/OceanTenderIndex", this::list);
        s.route("Phone/EditOceanTenderInfo", this::edit);
        s.route("Phone/UpdateOceanTenderStatus", this::status);
        s.route("Phone/OceanTenderDetails", this::details);
    }

    private static boolean isPlatform(JSONObject u) {
        return u != null && PLATFORM.equalsIgnoreCase(u.getString("CompanyId"));
    }

    private static boolean owns(JSONObject u, JSONObject t) {
        return u != null && u.getString("UserName").equalsIgnoreCase(t.getString("Owner"));
    }

    private String boxName(String id) {
        JSONObject b = ContentApi.find(boxTypes, "Id", id);
        return b == null ? "" : b.getString("StatusDesc");
    }

    /** A tender as domain/Pallet, as seen by user u. */
    private JSONObject view(JSONObject t, JSONObject u) {
        FreightApi f = s.freight;
        JSONObject owner = s.account.byName(t.getString("Owner"));
        JSONObject lp = f.port(t.getString("LoadingPortCode"));
        JSONObject dp = f.port(t.getString("DischargePortCode"));
        JSONObject carrier = f.carrier(t.getString("CarrierId"));
        JSONObject o = new JSONObject(true);
        o.put("OceanTenderId", t.getString("OceanTenderId"));
        o.put("CompanyName", owner == null ? "" : owner.getString("CompanyName"));
        o.put("SortName", carrier == null ? "" : carrier.getString("shortName"));
        o.put("CarrierId", t.getString("CarrierId") == null ? "" : t.getString("CarrierId"));
        o.put("StatusId", t.getIntValue("StatusId"));
        o.put("CreateDate", t.getString("CreateDate"));
        o.put("LoadingPortCode", t.getString("LoadingPortCode"));
        o.put("LoadingPortName", lp == null ? "" : lp.getString("locationName"));
        o.put("LoadingPortStr", lp == null ? "" : lp.getString("locationName"));
        o.put("LoadingPortArea", nz(t.getString("LoadingPortArea")));
        o.put("LoadTerminalName", terminalName(lp, t.getString("LoadingPortArea")));
        o.put("DischargePortCode", t.getString("DischargePortCode"));
        o.put("DischargePortName", dp == null ? "" : dp.getString("locationName"));
        o.put("DischargePortArea", nz(t.getString("DischargePortArea")));
        o.put("DischargeTerminalName", terminalName(dp, t.getString("DischargePortArea")));
        o.put("CargoDescription", nz(t.getString("CargoDescription")));
        for (int i = 1; i <= 3; i++) {
            o.put("ContainerTypeId" + i, nz(t.getString("ContainerType" + i)));
            o.put("ContainerType" + i, boxName(t.getString("ContainerType" + i)));
            o.put("ContainerCount" + i, nz(t.getString("ContainerCount" + i)));
        }
        o.put("EtdBeginDate", t.getString("EtdBeginDate") + " 00:00:00");
        o.put("EtdExpiredDate", t.getString("EtdExpiredDate") + " 00:00:00");
        o.put("ExpiredDate", t.getString("ExpiredDate") + " 00:00:00");
        o.put("JudgeDateStr", t.getString("ExpiredDate").compareTo(StandInServer.now("yyyy-MM-dd")) >= 0 ? "1" : "-1");
        o.put("JurisdictionPlatform", owns(u, t) ? "1" : "0");
        o.put("IsPortalCompanyStr", isPlatform(u) ? "1" : "0");
        o.put("QQ", owner == null ? "" : nz(owner.getString("QQ")));
        o.put("Phone", owner == null ? "" : nz(owner.getString("Phone")));
        return o;
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static String terminalName(JSONObject port, String code) {
        if (port == null || code == null) {
            return "";
        }
        for (int i = 0; i < port.getJSONArray("terminals").size(); i++) {
            JSONObject t = port.getJSONArray("terminals").getJSONObject(i);
            if (t.getString("TermianlCode").equalsIgnoreCase(code)) {
                return t.getString("TermianlNameLang");
            }
        }
        return "";
    }

    /** isMy 1: the asker's own; 0: published and dealt ones plus the asker's drafts. Filters: load, discharge, shippingLine, oceanCarrier. */
    private Object list(Req r) {
        JSONObject u = s.whoAsks(r);
        boolean mine = "1".equals(r.s("isMy"));
        Set<String> load = s.freight.portCodes(r.s("load"));
        Set<String> discharge = s.freight.portCodes(r.s("discharge"));
        JSONObject carrier = s.freight.carrier(r.s("oceanCarrier"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : tenders) {
            int st = t.getIntValue("StatusId");
            boolean visible = mine ? owns(u, t) && st != 7 : st == 3 || st == 5 || owns(u, t) && st == 1;
            if (!visible
                    || !r.s("load").isEmpty() && !load.contains(t.getString("LoadingPortCode"))
                    || !r.s("discharge").isEmpty() && !discharge.contains(t.getString("DischargePortCode"))
                    || !r.s("oceanCarrier").isEmpty() && (carrier == null || !carrier.getString("oceanCarrierId").equals(t.getString("CarrierId")))
                    || !r.s("shippingLine").isEmpty() && !r.s("shippingLine").equalsIgnoreCase(t.getString("ShippingLine"))) {
                continue;
            }
            found.add(t);
        }
        found.sort((a, b) -> b.getString("CreateDate").compareTo(a.getString("CreateDate")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : page(found, r.i("page", 1), 10)) {
            rows.add(view(t, u));
        }
        JSONObject o = ok(rows);
        o.put("Code", found.size());
        return o;
    }

    /** dataStr is a PalletAdd: a blank OceanTenderId creates a tender, else the owner's draft is changed. */
    private Object edit(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return AccountApi.denied();
        }
        if (u.getString("CompanyId") == null || u.getString("CompanyId").isEmpty()) {
            return fail(13, "请先完善公司信息");
        }
        JSONObject d = JSON.parseObject(r.s("dataStr"));
        if (d == null || s.freight.port(d.getString("LoadingPortCode")) == null || s.freight.port(d.getString("DischargePortCode")) == null) {
            return fail(5, "请选择起运港和目的港");
        }
        int status = d.getIntValue("StatusId");
        if (status != 1 && status != 3) {
            return fail(5, "状态无效");
        }
        int boxes = 0;
        for (int i = 1; i <= 3; i++) {
            String type = d.getString("ContainerType" + i);
            String count = d.getString("ContainerCount" + i);
            if (type != null && !type.isEmpty() && count != null && count.matches("\\d+")) {
                boxes += Integer.parseInt(count);
            }
        }
        String etd = d.getString("EtdBeginDate");
        String etdEnd = d.getString("EtdExpiredDate");
        String exp = d.getString("ExpiredDate");
        if (boxes == 0 || etd == null || etdEnd == null || exp == null || !etd.matches("\\d{4}-\\d{2}-\\d{2}")
                || !etdEnd.matches("\\d{4}-\\d{2}-\\d{2}") || !exp.matches("\\d{4}-\\d{2}-\\d{2}") || etdEnd.compareTo(etd) < 0) {
            return fail(5, "箱量或日期无效");
        }
        JSONObject t;
        String id = d.getString("OceanTenderId");
        if (id == null || id.isEmpty()) {
            t = new JSONObject(true);
            t.put("OceanTenderId", UUID.randomUUID().toString());
            t.put("Owner", u.getString("UserName"));
            t.put("CreateDate", StandInServer.now());
            tenders.add(t);
        } else {
            t = ContentApi.find(tenders, "OceanTenderId", id);
            if (t == null || !owns(u, t)) {
                return fail(13, "无权修改该托单");
            }
            if (t.getIntValue("StatusId") != 1) {
                return fail(5, "只能修改草稿");
            }
        }
        for (String k : new String[]{"CarrierId", "LoadingPortCode", "DischargePortCode", "CargoDescription", "LoadingPortArea", "DischargePortArea",
                "ContainerType1", "ContainerCount1", "ContainerType2", "ContainerCount2", "ContainerType3", "ContainerCount3",
                "EtdBeginDate", "EtdExpiredDate", "ExpiredDate"}) {
            t.put(k, d.getString(k));
        }
        t.put("StatusId", status);
        t.put("ShippingLine", s.freight.lineOf(d.getString("DischargePortCode")));
        JSONObject o = ok(t.getString("OceanTenderId"));
        o.put("Msg", "保存成功");
        return o;
    }

    private Object status(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return AccountApi.denied();
        }
        JSONObject t = ContentApi.find(tenders, "OceanTenderId", r.s("Id"));
        if (t == null) {
            return fail(0, "托单不存在");
        }
        int from = t.getIntValue("StatusId");
        int to = r.i("StatusId", 0);
        boolean allowed = owns(u, t) && (from == 1 && (to == 3 || to == 7) || from == 3 && (to == 5 || to == 7))
                || isPlatform(u) && from == 3 && to == 7;
        if (!allowed) {
            return fail(13, "无权进行该操作");
        }
        t.put("StatusId", to);
        JSONObject o = ok(null);
        o.put("Msg", "操作成功");
        return o;
    }

    /** The shared page of a tender. */
    private Object details(Req r) {
        JSONObject t = ContentApi.find(tenders, "OceanTenderId", r.s("id"));
        if (t == null) {
            return Raw.notFound("托单不存在");
        }
        JSONObject v = view(t, null);
        StringBuilder b = new StringBuilder("<h2>").append(esc(v.getString("LoadingPortStr"))).append(" — ").append(esc(v.getString("DischargePortName")))
                .append("</h2><p>").append(esc(v.getString("CompanyName"))).append(" · ").append(esc(v.getString("SortName"))).append("</p><ul>");
        for (int i = 1; i <= 3; i++) {
            if (!v.getString("ContainerType" + i).isEmpty()) {
                b.append("<li>").append(esc(v.getString("ContainerType" + i))).append(" × ").append(esc(v.getString("ContainerCount" + i))).append("</li>");
            }
        }
        b.append("</ul><p>ETD ").append(esc(t.getString("EtdBeginDate"))).append(" — ").append(esc(t.getString("EtdExpiredDate")))
                .append("，有效期至 ").append(esc(t.getString("ExpiredDate"))).append("</p><p>").append(esc(v.getString("CargoDescription"))).append("</p>");
        return Raw.html("托单 " + v.getString("LoadingPortStr") + " — " + v.getString("DischargePortName"), b.toString());
    }
}
