// Stand-in server for the app's HTTP APIs: content (adverts, headlines, companies, logistics managers, bargains, notices).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Raw;
import standin.StandInServer.Req;

import static standin.StandInServer.esc;
import static standin.StandInServer.fail;
import static standin.StandInServer.matches;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;
import static standin.StandInServer.pageEntity;
import static standin.StandInServer.pick;

/**
 * Adverts by position, the industry headlines, hot companies, logistics managers and bargains, with
 * paging (10 a page), search by name, view counts raised by the detail pages and share counts raised
 * by the share records (PhoneAopRecord), customer-service contacts and pushed notices.
 */
class ContentApi {

    private final StandInServer s;
    private final List<JSONObject> adverts;
    private final List<JSONObject> headlines;
    private final List<JSONObject> enterprises;
    private final List<JSONObject> managers;
    private final List<JSONObject> bargains;
    private final List<JSONObject> customerService;
    private final List<JSONObject> notices;
    /** Usage records (PhoneAopRecord) and approvals received, newest last. */
    final List<JSONObject> behaviors = new ArrayList<>();
    final List<JSONObject> approvals = new ArrayList<>();

    ContentApi(StandInServer s) {
        this.s = s;
        adverts = s.table("adverts");
        headlines = s.table("headlines");
        enterprises = s.table("enterprises");
        managers = s.table("managers");
        bargains = s.table("bargains");
        customerService = s.table("customerService");
        notices = s.table("notices");
        headlines.sort((a, b) -> b.getString("createtime").compareTo(a.getString("createtime")));
        // Bargain dates are days from today, so the offers stay current.
        for (JSONObject b : bargains) {
            b.put("begin_date", StandInServer.daysFromNow(b.getIntValue("begin_offset")) + " 00:00:00");
            b.put("end_date", StandInServer.daysFromNow(b.getIntValue("end_offset")) + " 23:59:59");
        }
        s.route("Advertise/GetAdvertisingByIdAndTime", this::advert);
        s.route("Advertise/Details", r -> {
            JSONObject ad = find(adverts, "Id", r.s("id"));
            return ad == null ? Raw.notFound("广告不存在") : Raw.html(ad.getString("Title"),
                    "<h2>" + esc(ad.getString("Title")) + "</h2><img src=\"" + r.base() + esc(ad.getString("Img")) + "\" width=\"100%\"><p>"
                            + esc(ad.getString("Text")) + "</p>");
        });
        s.route("OceanFreight/GetIndustryHeadlines", this::headlines);
        s.route("Phone/IndustryHeadlinesDetails", this::headlineDetails);
        s.route("OceanFreight/GetEnterprise", this::enterprises);
        s.route("OceanFreight/GetLogisticsManagers", this::managers);
        s.route("OceanFreight/GetBargainBuying", this::bargains);
        s.route("Phone/BargainBuyingDetails", this::bargainDetails);
        s.route("Phone/GetCustomerService", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : customerService) {
                if (c.getString("type").equals(r.s("type"))) {
                    list.add(pick(c, "Name", "Phone", "QQ", "Email"));
                }
            }
            return ok(list);
        });
        s.route("Phone/GetImNoticeDetails", r -> {
            JSONObject n = find(notices, "Id", r.s("Id"));
            if (n == null) {
                JSONObject o = StandInServer.chatFail("消息不存在");
                o.put("IsAlert", false);
                return o;
            }
            return StandInServer.chatOk(pick(n, "sendtime", "Title", "data"));
        });
        s.route("OceanFreight/PhoneAopRecord", this::behavior);
        s.route("Phone/Approval", r -> {
            if (r.s("id").isEmpty()) {
                return fail(5, "参数错误");
            }
            JSONObject a = new JSONObject(true);
            a.put("id", r.s("id"));
            a.put("state", r.s("state"));
            a.put("date", StandInServer.now());
            approvals.add(a);
            JSONObject o = ok(null);
            o.put("Msg", "操作成功");
            return o;
        });
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (o.getString(key).equalsIgnoreCase(value == null ? "" : value.trim())) {
                return o;
            }
        }
        return null;
    }

    /** An absolute URL for a path on this server, as the app loads images (ConverPicAzureUrl and the like). */
    private static String abs(Req r, String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : r.base() + path;
    }

    /**
     * Up to five slots for the position adTitleVal: ImgAzurePathN (absolute) and AdUrlN; the first one
     * also as ImgPath1 (relative to the main host), which the splash screen loads.
     */
    private Object advert(Req r) {
        String position = r.s("adTitleVal");
        JSONObject src = new JSONObject(true);
        int n = 0;
        for (JSONObject ad : adverts) {
            if (ad.getString("Position").equalsIgnoreCase(position) && n < 5) {
                n++;
                src.put("ImgAzurePath" + n, abs(r, ad.getString("Img")));
                src.put("AdUrl" + n, r.base() + "Advertise/Details?id=" + ad.getString("Id"));
                if (n == 1) {
                    src.put("ImgPath1", ad.getString("Img"));
                }
            }
        }
        if (n == 0) {
            return fail(0, "暂无广告");
        }
        return ok(src);
    }

    private static JSONObject stat(JSONObject o, String idKey) {
        JSONObject st = new JSONObject(true);
        st.put("StataicId", o.getString(idKey));
        st.put("OpenNum", String.valueOf(o.getIntValue("OpenNum")));
        st.put("ShareNum", String.valueOf(o.getIntValue("ShareNum")));
        st.put("DiscussNum", String.valueOf(o.getIntValue("DiscussNum")));
        return st;
    }

    /**
     * isHomePage=true: the 10 newest (the home strips need exactly 10); else page pageIndex of 10,
     * of type when given, whose title or remark contains name.
     */
    private Object headlines(Req r) {
        boolean home = "true".equalsIgnoreCase(r.s("isHomePage"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : headlines) {
            if ((r.s("type").isEmpty() || h.getString("type").equals(r.s("type"))) && matches(h, r.s("name"), "title", "remark")) {
                found.add(h);
            }
        }
        List<JSONObject> rows = page(found, home ? 1 : r.i("pageIndex", 1), 10);
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> stats = new ArrayList<>();
        for (JSONObject h : rows) {
            JSONObject o = pick(h, "industry_headlines_id", "title", "remark", "content", "createtime", "type");
            o.put("type", h.getIntValue("type"));
            o.put("OpenNum", String.valueOf(h.getIntValue("OpenNum")));
            o.put("ConverPicAzureUrl", abs(r, h.getString("cover")));
            list.add(o);
            stats.add(stat(h, "industry_headlines_id"));
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("IndustryHeadlinesList", list);
        src.put("PhoneInformationStatic", stats);
        JSONObject o = ok(src);
        if (list.isEmpty()) {
            o.put("Msg", "暂无数据");
        }
        return o;
    }

    private Object headlineDetails(Req r) {
        JSONObject h = find(headlines, "industry_headlines_id", r.s("id"));
        if (h == null) {
            return Raw.notFound("头条不存在");
        }
        h.put("OpenNum", h.getIntValue("OpenNum") + 1);
        JSONObject reader = s.whoAsks(r);
        String body = "<h2>" + esc(h.getString("title")) + "</h2><p><small>" + esc(h.getString("createtime")) + " · 阅读 "
                + h.getIntValue("OpenNum") + " · 分享 " + h.getIntValue("ShareNum") + "</small></p><img src=\"" + esc(abs(r, h.getString("cover")))
                + "\" width=\"100%\"><div>" + h.getString("content") + "</div>"
                + (reader != null ? "<p><small>" + esc(reader.getString("UserName")) + "</small></p>" : "");
        return Raw.html(h.getString("title"), body);
    }

    private List<JSONObject> listed(List<JSONObject> all, Req r, String... fields) {
        boolean home = "true".equalsIgnoreCase(r.s("isHomePage"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : all) {
            if ((!home || o.getBooleanValue("hot")) && matches(o, r.s("name"), fields)) {
                found.add(o);
            }
        }
        return found;
    }

    /** isHomePage=true: the hot companies; else page pageIndex of 10 whose title or remark contains name. */
    private Object enterprises(Req r) {
        return directory(r, listed(enterprises, r, "title", "remark"), "enterprise_id", "PhoneEnterpriseList",
                "enterprise_id", "title", "remark", "createtime", "logoPic", "coverPic", "URL");
    }

    /** isHomePage=true: the recommended managers; else page pageIndex of 10 whose name or remark contains name. */
    private Object managers(Req r) {
        return directory(r, listed(managers, r, "Name", "remark"), "logistics_managers_id", "LogisticsManagersList",
                "logistics_managers_id", "Name", "remark", "createtime");
    }

    /** The companies' and the managers' answer: the home ones or a page of 10, with their view counts. */
    private Object directory(Req r, List<JSONObject> found, String idField, String listKey, String... fields) {
        boolean home = "true".equalsIgnoreCase(r.s("isHomePage"));
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> stats = new ArrayList<>();
        for (JSONObject e : home ? found : page(found, r.i("pageIndex", 1), 10)) {
            JSONObject o = pick(e, fields);
            o.put("ConverPicAzureUrl", abs(r, e.getString("cover")));
            list.add(o);
            stats.add(stat(e, idField));
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put(listKey, list);
        src.put("PhoneInformationStatic", stats);
        JSONObject o = ok(src);
        if (list.isEmpty()) {
            o.put("Msg", "暂无数据");
        }
        return o;
    }

    /** Bargains still open (end_date not passed), soonest ending first, page pageIndex of 10. */
    private Object bargains(Req r) {
        String today = StandInServer.now("yyyy-MM-dd");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject b : bargains) {
            if (b.getString("end_date").substring(0, 10).compareTo(today) >= 0) {
                found.add(b);
            }
        }
        found.sort((a, b) -> a.getString("end_date").compareTo(b.getString("end_date")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : page(found, r.i("pageIndex", 1), 10)) {
            list.add(pick(b, "Bargain_buying_id", "loading_port_name", "loading_port_code", "discharge_port_name", "discharge_port_code",
                    "vessel_name", "begin_date", "end_date", "ctn_20_int", "ctn_40_int", "ctn_40_hq_int", "days", "coverPic", "phone",
                    "count", "tranship_port_name1"));
        }
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", pageEntity(found.size()));
        src.put("BargainBuyingList", list);
        JSONObject o = ok(src);
        o.put("Msg", list.isEmpty() ? "暂无特价信息" : "");
        return o;
    }

    private Object bargainDetails(Req r) {
        JSONObject b = find(bargains, "Bargain_buying_id", r.s("id"));
        if (b == null) {
            return Raw.notFound("特价不存在");
        }
        String route = b.getString("loading_port_name") + " (" + b.getString("loading_port_code") + ") — " + b.getString("discharge_port_name")
                + " (" + b.getString("discharge_port_code") + ")";
        String body = "<h2>" + esc(route) + "</h2><p>" + esc(b.getString("vessel_name")) + " · "
                + (b.getString("tranship_port_name1") == null || b.getString("tranship_port_name1").isEmpty() ? "直达" : "中转 " + esc(b.getString("tranship_port_name1")))
                + " · " + esc(b.getString("days")) + " 天</p><table border=\"1\"><tr><th>20GP</th><th>40GP</th><th>40HQ</th></tr><tr><td>"
                + esc(b.getString("ctn_20_int")) + "</td><td>" + esc(b.getString("ctn_40_int")) + "</td><td>" + esc(b.getString("ctn_40_hq_int"))
                + "</td></tr></table><p>" + esc(b.getString("begin_date")) + " — " + esc(b.getString("end_date")) + "，仅剩 "
                + esc(b.getString("count")) + " 个</p><p>电话 " + esc(b.getString("phone")) + "</p>";
        return Raw.html(route, body);
    }

    /** Records the usage record; a share (userAction Share*) raises the shared item's ShareNum. */
    private Object behavior(Req r) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"userAction", "actionSource", "userid", "param_name", "param_value", "equipmentNo"}) {
            b.put(k, r.s(k));
        }
        b.put("date", StandInServer.now());
        behaviors.add(b);
        if (r.s("userAction").startsWith("Share")) {
            for (List<JSONObject> list : List.of(headlines, enterprises, managers)) {
                for (JSONObject o : list) {
                    for (String idKey : new String[]{"industry_headlines_id", "enterprise_id", "logistics_managers_id"}) {
                        if (r.s("param_value").equalsIgnoreCase(o.getString(idKey))) {
                            o.put("ShareNum", o.getIntValue("ShareNum") + 1);
                        }
                    }
                }
            }
        }
        return ok(null);
    }
}
