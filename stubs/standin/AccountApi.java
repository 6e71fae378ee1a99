// Stand-in server for the app's HTTP APIs: the account area (login, SMS codes, register, passwords, my pages).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Raw;
import standin.StandInServer.Req;

import static standin.StandInServer.fail;
import static standin.StandInServer.ok;
import static standin.StandInServer.pick;

/**
 * Users from the seed plus those registered at run time, with their passwords, points, vouchers and
 * mall orders. The request credential (resStr) carries the user name and the ClientPwd that the login
 * handed out; the ClientPwd is a fixed per-user secret that is also the user's XMPP password.
 * SMS codes are printed to the log, where they "arrive".
 */
class AccountApi {

    static final String REGISTER_KEY = "REGISTER_KEY_STR";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private final StandInServer s;
    final List<JSONObject> users;
    private final List<JSONObject> points;
    private final List<JSONObject> mallOrders;
    private final List<JSONObject> phoneCodes;
    /** SMS codes by phone number (with the dialling code in front when it is not 86). */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountApi(StandInServer s) {
        this.s = s;
        users = s.table("users");
        points = s.table("points");
        mallOrders = s.table("mallOrders");
        phoneCodes = s.table("phoneCodes");
        s.route("Users/PhoneLogin", this::login);
        s.route("Users/SendPhoneCode", this::sendCode);
        s.route("Users/PhoneRegister", this::register);
        s.route("Users/PhoneForgetPwd", this::resetPassword);
        s.route("Users/NewPwdPhone", this::newPassword);
        s.route("Users/GetReferrerList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users) {
                if (u.getBooleanValue("Referrer")) {
                    list.add(pick(u, "UserName", "UserId"));
                }
            }
            return ok(list);
        });
        s.route("Admin/Phone/GetPhoneCode", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : phoneCodes) {
                if (StandInServer.matches(c, r.s("countryName"), "Name", "NameLang", "Code", "TelPrefix")) {
                    list.add(c);
                }
            }
            return ok(list);
        });
        s.route("OceanFreight/CheckCodeOrUpdate", this::verify);
        s.route("phone/MyInterface", this::myInterface);
        s.route("phone/MyBasicInformation", this::information);
        s.route("phone/UpdateInformation", this::updateInformation);
        s.route("phone/MyIntegral", this::integral);
        s.route("phone/MyMallOrder", r -> {
            JSONObject u = s.whoAsks(r);
            if (u == null) {
                return denied();
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : mallOrders) {
                if (o.getString("UserName").equalsIgnoreCase(u.getString("UserName"))) {
                    list.add(pick(o, "OrderSeq", "CoverImgStr", "CommodityName", "qty", "CreateDate", "StatusId"));
                }
            }
            return ok(list);
        });
        s.route("Phone/UploadHead", this::uploadHead);
        s.route("Phone/MyUpload", this::myUploads);
    }

    JSONObject byName(String name) {
        if (name == null) {
            return null;
        }
        for (JSONObject u : users) {
            if (name.equalsIgnoreCase(u.getString("UserName"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject byId(String id) {
        for (JSONObject u : users) {
            if (u.getString("UserId").equalsIgnoreCase(id == null ? "" : id.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user with this phone, given bare or with its dialling code in front. */
    JSONObject byPhone(String phone) {
        for (JSONObject u : users) {
            String p = u.getString("Phone");
            if (p != null && !phone.isEmpty() && (phone.equals(p) || phone.equals(u.getString("PhoneAreaCode") + p))) {
                return u;
            }
        }
        return null;
    }

    /** The last SMS code sent to this phone (as the app sent it), for tests; null if none. */
    public String lastSmsCode(String phone) {
        synchronized (s) {
            String[] c = smsCodes.get(phone);
            return c == null ? null : c[0];
        }
    }

    static JSONObject denied() {
        return fail(11, "身份验证失败");
    }

    // ------------------------------------------------------------------ login and codes

    private Object login(Req r) {
        String name = r.s("userName");
        String pwd = r.p("passWord");
        if (name.isEmpty()) {
            return fail(3, "用户名不能为空");
        }
        JSONObject u = byName(name);
        if (u == null) {
            u = byPhone(name);
        }
        if (u == null) {
            return fail(7, "该用户不存在");
        }
        switch (u.getString("State")) {
            case "inactive":
                return fail(5, "该用户未激活");
            case "disabled":
                return fail(13, "用户已被禁用");
            case "terminated":
                return fail(17, "该账号已停用");
            default:
        }
        if (pwd == null || !pwd.equals(u.getString("Password"))) {
            return fail(11, "密码错误");
        }
        JSONObject o = ok(pick(u, "UserId", "CompanyId", "StatusId", "FirstName", "LastName", "UserName", "ClientPwd", "PhotoImgPath"));
        o.put("Msg", "登录成功");
        return o;
    }

    /** type 2: a code for registering a new phone; type 1: for resetting the password of a registered one. */
    private Object sendCode(Req r) {
        JSONObject key = StandInServer.decrypt(r.p("resStr"));
        if (key == null || !REGISTER_KEY.equals(key.getString("keyStr"))) {
            return fail(11, "身份验证失败");
        }
        String phone = r.s("phone");
        int type = r.i("type", 0);
        if (phone.isEmpty() || (type != 1 && type != 2)) {
            return fail(5, "参数错误");
        }
        JSONObject u = byPhone(phone);
        if (type == 2 && u != null) {
            return fail(3, "该手机号已注册");
        }
        if (type == 1 && u == null) {
            return fail(3, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        StandInServer.log("SMS to +" + r.s("phoneAreaCode") + " " + phone + ": verification code " + code);
        JSONObject o = ok(null);
        o.put("Msg", "验证码已发送");
        return o;
    }

    /** 0 when the code is the last one sent to one of the phones, 3 when wrong, 9 when expired. */
    private int checkCode(String code, String... phones) {
        for (String p : phones) {
            String[] c = smsCodes.get(p);
            if (c != null && c[0].equals(code)) {
                if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFETIME_MS) {
                    return 9;
                }
                smsCodes.remove(p);
                return 0;
            }
        }
        return 3;
    }

    /**
     * The order list's extra check (Msg "-1" there for a user marked Verify): without PhoneCode a code
     * goes to the user's phone; with it, a right code lifts the mark.
     */
    private Object verify(Req r) {
        JSONObject u = byName(r.s("userName"));
        if (u == null) {
            return fail(7, "该用户不存在");
        }
        String phone = u.getString("Phone");
        if (r.s("PhoneCode").isEmpty()) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            StandInServer.log("SMS to +" + u.getString("PhoneAreaCode") + " " + phone + ": verification code " + code);
            JSONObject o = ok(null);
            o.put("Msg", "验证码已发送至 " + phone.substring(0, Math.min(3, phone.length())) + "****" + phone.substring(Math.max(0, phone.length() - 4)));
            return o;
        }
        int c = checkCode(r.s("PhoneCode"), phone);
        if (c != 0) {
            return fail(c, c == 9 ? "验证码已失效" : "验证码错误");
        }
        u.put("Verify", false);
        JSONObject o = ok(null);
        o.put("Msg", "验证成功");
        return o;
    }

    private Object register(Req r) {
        String name = r.s("userName");
        String pwd = r.s("passWord");
        String confirm = r.s("confirmPassword");
        String phone = r.s("phone");
        String area = r.s("phoneAreaCode");
        String country = r.s("CountryCode");
        if (name.isEmpty()) {
            return fail(22, "用户名不能为空");
        }
        if (!name.matches("^(?![._])[a-zA-Z0-9._]{3,12}$")) {
            return fail(15, "用户名无效");
        }
        if (byName(name) != null) {
            return fail(24, "该用户名已被注册");
        }
        if (pwd.isEmpty()) {
            return fail(25, "密码不能为空");
        }
        if (confirm.isEmpty()) {
            return fail(26, "确认密码不能为空");
        }
        if (!pwd.equals(confirm)) {
            return fail(27, "两次输入的密码不一致");
        }
        if (!pwd.matches("^[a-zA-Z0-9]{6,20}$")) {
            return fail(11, "密码无效");
        }
        if (phone.isEmpty()) {
            return fail(28, "手机号不能为空");
        }
        if (country.isEmpty()) {
            return fail(29, "请选择国家");
        }
        if (!area.matches("\\d{1,4}")) {
            return fail(30, "手机区号错误");
        }
        if (!phone.matches("\\d{5,15}")) {
            return fail(31, "手机号格式错误");
        }
        if (byPhone(phone) != null || byPhone(area + phone) != null) {
            return fail(33, "该手机号已被注册");
        }
        if (checkCode(r.s("phoneCode"), phone, area + phone) != 0) {
            return fail(3, "验证码错误");
        }
        JSONObject u = new JSONObject(true);
        u.put("UserId", UUID.randomUUID().toString());
        u.put("UserName", name);
        u.put("Password", pwd);
        u.put("ClientPwd", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        u.put("Phone", phone);
        u.put("PhoneAreaCode", area);
        u.put("CountryCode", country);
        for (JSONObject c : phoneCodes) {
            if (c.getString("Code").equalsIgnoreCase(country)) {
                u.put("CountryNameLang", c.getString("NameLang"));
            }
        }
        u.put("CompanyId", "");
        u.put("CompanyName", "");
        u.put("FirstName", name);
        u.put("LastName", "");
        u.put("FirstNameEng", name);
        u.put("LastNameEng", "");
        u.put("EnName", name);
        u.put("NickName", name);
        u.put("RoleName", "会员");
        u.put("UserType", "1");
        u.put("StatusId", 1);
        u.put("State", "active");
        u.put("PhotoImgPath", "");
        u.put("ReferralsUserId", r.s("ReferralsUserId"));
        u.put("ReferralsUserName", r.s("ReferralsUserName"));
        u.put("LastLogoffTime", StandInServer.now("yyyy-MM-dd'T'HH:mm:ss"));
        users.add(u);
        StandInServer.log("registered " + name + " (" + u.getString("UserId") + ")");
        s.chat.userAdded(u);
        JSONObject o = ok(null);
        o.put("Msg", "注册成功");
        return o;
    }

    private Object resetPassword(Req r) {
        String phone = r.s("phone");
        JSONObject u = byPhone(phone);
        if (u == null) {
            return fail(3, "该手机号未注册");
        }
        if (checkCode(r.s("phoneCode"), phone, u.getString("PhoneAreaCode") + phone) != 0) {
            return fail(5, "验证码错误");
        }
        if (!r.s("passWord").matches("^[a-zA-Z0-9]{6,20}$")) {
            return fail(5, "密码无效");
        }
        u.put("Password", r.s("passWord"));
        JSONObject o = ok(null);
        o.put("Msg", "密码修改成功");
        return o;
    }

    /** Answered as the app parses it (an AirResponse): Code 1 is success. */
    private Object newPassword(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return fail(7, "该用户不存在");
        }
        if (!r.s("pwd").matches("^[a-zA-Z0-9]{6,20}$")) {
            return fail(5, "密码无效");
        }
        u.put("Password", r.s("pwd"));
        JSONObject o = ok(null);
        o.put("Msg", "密码修改成功");
        return o;
    }

    // ------------------------------------------------------------------ my pages

    private String residual(JSONObject u) {
        int sum = 0;
        for (JSONObject p : points) {
            if ("5".equals(p.getString("kind")) && p.getString("UserName").equalsIgnoreCase(u.getString("UserName"))) {
                sum += p.getIntValue("scores");
            }
        }
        return String.valueOf(sum);
    }

    private String vouchers(JSONObject u) {
        int n = 0;
        for (JSONObject p : points) {
            if ("3".equals(p.getString("kind")) && p.getString("UserName").equalsIgnoreCase(u.getString("UserName"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private Object myInterface(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return denied();
        }
        JSONObject info = new JSONObject(true);
        info.put("userId", u.getString("UserId"));
        info.put("UserName", u.getString("UserName"));
        info.put("RoleName", u.getString("RoleName"));
        info.put("CompanyName", u.getString("CompanyName"));
        info.put("PhotoImgPath", u.getString("PhotoImgPath"));
        info.put("VoucherCount", vouchers(u));
        info.put("ResidualIntegral", residual(u));
        return ok(info);
    }

    private Object information(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return denied();
        }
        JSONObject info = pick(u, "UserName", "CompanyName", "City", "Phone", "QQ", "Wechat", "Skype", "Address1", "UserType",
                "FirstName", "LastName", "RoleName", "WorkpPhone", "Mail", "CountryNameLang");
        for (String k : info.keySet()) {
            if (info.get(k) == null) {
                info.put(k, "");
            }
        }
        return ok(info);
    }

    /** The screen shows the name as FirstName + LastName, and sends it back whole as name. */
    private Object updateInformation(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return denied();
        }
        if (r.p("name") != null && !r.s("name").equals(u.getString("FirstName") + u.getString("LastName"))) {
            u.put("FirstName", r.s("name"));
            u.put("LastName", "");
        }
        String[][] fields = {{"qq", "QQ"}, {"skype", "Skype"}, {"wechat", "Wechat"}, {"address", "Address1"}, {"workpPhone", "WorkpPhone"}};
        for (String[] f : fields) {
            if (r.p(f[0]) != null) {
                u.put(f[1], r.s(f[0]));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("Success", true);
        o.put("Msg", "保存成功");
        return o;
    }

    /** type 5: the points records; type 3: the vouchers. */
    private Object integral(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return denied();
        }
        String type = r.s("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : points) {
            if (p.getString("kind").equals(type) && p.getString("UserName").equalsIgnoreCase(u.getString("UserName"))) {
                list.add(pick(p, "create_date", "scores", "scores_source"));
            }
        }
        list.sort((a, b) -> b.getString("create_date").compareTo(a.getString("create_date")));
        JSONObject src = new JSONObject(true);
        src.put("PageListEntity", StandInServer.pageEntity(list.size()));
        src.put("memberPointsList", list);
        src.put("ResidualIntegral", residual(u));
        src.put("VoucherCount", vouchers(u));
        return ok(src);
    }

    /** Multipart field "file"; resStr in the query. The photo is then served at its PhotoImgPath. */
    private Object uploadHead(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return denied();
        }
        StandInServer.Part part = r.parts.get("file");
        if (part == null && !r.parts.isEmpty()) {
            part = r.parts.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            return fail(5, "没有收到图片");
        }
        String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".")) {
            name += ".jpg";
        }
        String path = "Upload/HeadPhoto/" + u.getString("UserName") + "/" + System.currentTimeMillis() + "_" + name;
        s.uploads.put(path.toLowerCase(Locale.ROOT), part.data);
        u.put("PhotoImgPath", path);
        JSONArray mine = u.getJSONArray("Uploads");
        if (mine == null) {
            u.put("Uploads", mine = new JSONArray());
        }
        JSONObject up = new JSONObject(true);
        up.put("Path", path);
        up.put("Size", part.data.length);
        up.put("Date", StandInServer.now());
        mine.add(up);
        JSONObject o = ok(path);
        o.put("Msg", "上传成功");
        return o;
    }

    private Object myUploads(Req r) {
        JSONObject u = s.whoAsks(r);
        if (u == null) {
            return Raw.html("我的上传", "<p>请先登录</p>");
        }
        StringBuilder b = new StringBuilder("<h3>" + StandInServer.esc(u.getString("UserName")) + " 的上传</h3>");
        JSONArray mine = u.getJSONArray("Uploads");
        if (mine == null || mine.isEmpty()) {
            b.append("<p>暂无上传</p>");
        } else {
            b.append("<ul>");
            for (int i = mine.size() - 1; i >= 0; i--) {
                JSONObject up = mine.getJSONObject(i);
                b.append("<li><img width=\"48\" src=\"").append(r.base()).append(StandInServer.esc(up.getString("Path"))).append("\"> ")
                        .append(StandInServer.esc(up.getString("Date"))).append(" (").append(up.getIntValue("Size")).append(" B)</li>");
            }
            b.append("</ul>");
        }
        return Raw.html("我的上传", b.toString());
    }
}
