// Stand-in server for the app's HTTP APIs: the chat API on the chat host (login, users, friends, companies, rooms, history, files).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.StandInServer.Req;

import static standin.StandInServer.chatFail;
import static standin.StandInServer.chatOk;
import static standin.StandInServer.page;

/**
 * The chat API. Its users are the app's users: the same UserId (also the XMPP user name) and the
 * ClientPwd (also the XMPP password). The login hands out a token that every other call sends as
 * its Authorization header; a user with a token counts as online. Friendships and requests follow
 * the usage records the app sends (AddSingleFriendRecord 101 follow, 102 delete, 103 accept,
 * 104 refuse); rooms follow AddOfMucMembers / DeleteOfMucMembers / SetMucRoomRename and the group
 * records (AddBatchGroupRecord 201 create or add, 202 leave, 203 delete, 204 rename). The history
 * is the seed's, then every message users send through the XMPP server, and a user is online while
 * he has an XMPP session: prosody tells both (stubs/prosody/mod_standin_bridge.lua).
 */
class ChatApi {

    static final String XMPP_DOMAIN = "xmpp.server.example";

    private final StandInServer s;
    /** Chat tokens to user ids. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Friend pairs "idA|idB" (ids in order). */
    private final Set<String> friends = new LinkedHashSet<>();
    /** Follow requests: {from, to, date}. */
    private final List<JSONObject> requests = new ArrayList<>();
    /** Users whose follow was accepted while they may not have granted theirs back: user id to peer ids. */
    private final Map<String, Set<String>> accepted = new HashMap<>();
    /** Followed companies by user id. */
    private final Map<String, Set<String>> companyFollows = new HashMap<>();
    private final List<JSONObject> rooms;
    private final List<JSONObject> history;
    final List<JSONObject> logs = new ArrayList<>();
    /** XMPP sessions by user id. */
    private final Map<String, Integer> sessions = new HashMap<>();

    ChatApi(StandInServer s) {
        this.s = s;
        JSONObject seed = s.seed.getJSONObject("chat");
        JSONArray pairs = seed.getJSONArray("friends");
        for (int i = 0; i < pairs.size(); i++) {
            friends.add(pair(id(pairs.getJSONArray(i).getString(0)), id(pairs.getJSONArray(i).getString(1))));
        }
        JSONArray reqs = seed.getJSONArray("requests");
        for (int i = 0; i < reqs.size(); i++) {
            request(id(reqs.getJSONObject(i).getString("from")), id(reqs.getJSONObject(i).getString("to")));
        }
        JSONObject follows = seed.getJSONObject("companyFollows");
        for (String user : follows.keySet()) {
            companyFollows.put(id(user), new LinkedHashSet<>(follows.getJSONArray(user).toJavaList(String.class)));
        }
        rooms = new ArrayList<>();
        JSONArray rs = seed.getJSONArray("rooms");
        for (int i = 0; i < rs.size(); i++) {
            JSONObject r = (JSONObject) rs.getJSONObject(i).clone();
            JSONArray members = new JSONArray();
            for (Object m : r.getJSONArray("Members")) {
                members.add(id(m.toString()));
            }
            r.put("Members", members);
            r.put("Owner", id(r.getString("Owner")));
            rooms.add(r);
        }
        history = new ArrayList<>();
        JSONArray hs = seed.getJSONArray("history");
        for (int i = 0; i < hs.size(); i++) {
            JSONObject h = (JSONObject) hs.getJSONObject(i).clone();
            h.put("From", id(h.getString("From")));
            if (!h.getBooleanValue("IsMuc")) {
                h.put("To", id(h.getString("To")));
            }
            history.add(h);
        }

        s.route("api/standin/xmpp", this::xmpp);
        s.route("api/v2/user/wpflogin", this::login);
        s.route("api/user/wpflogin", this::login);
        route("api/users/userinfo", (r, me) -> {
            JSONObject u = s.account.byId(r.body().getString("userId"));
            return u == null ? chatFail("用户不存在") : chatOk(chatLogin(u, null));
        });
        route("api/users/followusers", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : s.account.users) {
                if (isFriend(me, u)) {
                    list.add(friend(u, me));
                }
            }
            return usersPage(list, r.body());
        });
        route("api/users/GetAllorFollowUsers", (r, me) -> {
            String key = r.body().getString("keyWord");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : s.account.users) {
                if (u != me && "active".equals(u.getString("State"))
                        && StandInServer.matches(u, key, "UserName", "FirstName", "LastName", "EnName", "NickName", "CompanyName", "Phone")) {
                    list.add(friend(u, me));
                }
            }
            return usersPage(list, r.body());
        });
        route("api/users/followapply", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject q : requests) {
                if (q.getString("to").equals(me.getString("UserId"))) {
                    JSONObject f = friend(s.account.byId(q.getString("from")), me);
                    f.put("Ask", "subscribe");
                    list.add(f);
                }
            }
            return chatOk(list);
        });
        route("api/users/GetFollowAndCompanyUser", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : s.account.users) {
                if (u != me && (isFriend(me, u) || sameCompany(me, u))) {
                    list.add(friend(u, me));
                }
            }
            return chatOk(list);
        });
        route("api/users/IsUserListOnline", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray ids = r.body().getJSONArray("userIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject o = new JSONObject(true);
                o.put("UserId", ids.getString(i));
                o.put("Online", online(ids.getString(i)));
                list.add(o);
            }
            return chatOk(list);
        });
        route("api/users/AttendanceFailedFollowApply", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            Set<String> peers = accepted.remove(me.getString("UserId"));
            if (peers != null) {
                for (String p : peers) {
                    JSONObject o = new JSONObject(true);
                    o.put("jid", p + "@" + XMPP_DOMAIN);
                    o.put("sub", "1");
                    list.add(o);
                }
            }
            return chatOk(list);
        });
        route("api/users/GetService", this::service);
        route("api/users/gethelper", (r, me) -> {
            for (JSONObject u : s.account.users) {
                if (u.getBooleanValue("Helper") && u != me) {
                    return temporary(chatUser(u, me), 0);
                }
            }
            return temporary(null, 30002);
        });

        route("api/company/GetNotFollowCompanies", (r, me) -> companies(r, me, false));
        route("api/company/GetFollowCompanies", (r, me) -> companies(r, me, true));
        route("api/ImFollowCompany/SetFollowCompany", (r, me) -> {
            String id = r.body().getString("CompanyId");
            if (ContentApi.find(s.freight.companies, "CompanyId", id) == null) {
                return chatFail("公司不存在");
            }
            companyFollows.computeIfAbsent(me.getString("UserId"), k -> new LinkedHashSet<>()).add(id);
            return chatOk(null);
        });

        route("api/imMucRoom/GetRooms", (r, me) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : rooms) {
                if (room.getJSONArray("Members").contains(me.getString("UserId"))) {
                    list.add(StandInServer.pick(room, "Name", "NaturalName", "Icon", "Description"));
                }
            }
            JSONObject page = r.body().getJSONObject("page");
            int p = page == null ? 1 : page.getIntValue("page");
            int rows = page == null ? 2000 : Math.max(1, page.getIntValue("rows"));
            JSONObject data = new JSONObject(true);
            data.put("Rooms", page(list, p, rows));
            data.put("Page", pageOf(p, rows, list.size()));
            return chatOk(data);
        });
        route("api/users/groupusers", (r, me) -> {
            JSONObject room = room(r.body().getString("groupJid"));
            if (room == null) {
                return chatFail("群组不存在");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Object m : room.getJSONArray("Members")) {
                JSONObject u = s.account.byId(m.toString());
                if (u != null) {
                    JSONObject f = friend(u, me);
                    f.put("IsGroupOwner", String.valueOf(m.equals(room.getString("Owner"))));
                    list.add(f);
                }
            }
            return chatOk(list);
        });
        route("api/OfMucMember/AddOfMucMembers", (r, me) -> {
            String id = r.body().getString("roomGroupId");
            JSONArray ids = r.body().getJSONArray("ids");
            if (id == null || id.isEmpty() || ids == null || ids.isEmpty()) {
                return chatFail("参数错误");
            }
            JSONObject room = room(id);
            if (room == null) {
                room = new JSONObject(true);
                room.put("Name", id);
                room.put("NaturalName", id);
                room.put("Icon", "");
                room.put("Description", "");
                room.put("Owner", me.getString("UserId"));
                room.put("Members", new JSONArray());
                rooms.add(room);
            } else if (!room.getJSONArray("Members").contains(me.getString("UserId"))) {
                return chatFail("不是群成员");
            }
            for (int i = 0; i < ids.size(); i++) {
                String uid = ids.getString(i).toLowerCase(Locale.ROOT);
                if (s.account.byId(uid) != null && !room.getJSONArray("Members").contains(uid)) {
                    room.getJSONArray("Members").add(uid);
                }
            }
            return chatOk(null);
        });
        route("api/OfMucMember/DeleteOfMucMembers", (r, me) -> {
            JSONObject room = room(r.body().getString("roomGroupId"));
            JSONArray ids = r.body().getJSONArray("userIds");
            if (room == null || ids == null) {
                return chatFail("群组不存在");
            }
            boolean owner = me.getString("UserId").equals(room.getString("Owner"));
            for (int i = 0; i < ids.size(); i++) {
                String uid = ids.getString(i).toLowerCase(Locale.ROOT);
                if (!owner && !uid.equals(me.getString("UserId"))) {
                    return chatFail("只有群主可以移除成员");
                }
                room.getJSONArray("Members").remove(uid);
            }
            if (room.getJSONArray("Members").isEmpty()) {
                rooms.remove(room);
            } else if (!room.getJSONArray("Members").contains(room.getString("Owner"))) {
                room.put("Owner", room.getJSONArray("Members").getString(0));
            }
            return chatOk(null);
        });
        route("api/imMucRoom/SetMucRoomRename", (r, me) -> {
            JSONObject room = room(r.body().getString("name"));
            if (room == null || !room.getJSONArray("Members").contains(me.getString("UserId"))) {
                return chatFail("群组不存在");
            }
            String name = r.body().getString("naturalName");
            if (name == null || name.trim().isEmpty()) {
                return chatFail("群名称不能为空");
            }
            room.put("NaturalName", name.trim());
            if (r.body().getString("description") != null) {
                room.put("Description", r.body().getString("description"));
            }
            return chatOk(null);
        });
        route("api/ImHistory/DeleteHistory", (r, me) -> {
            String peer = r.body().getString("groupJid");
            history.removeIf(h -> h.getBooleanValue("IsMuc") ? h.getString("To").equalsIgnoreCase(peer)
                    : conversation(h, me.getString("UserId"), peer));
            return chatOk(null);
        });
        route("api/ImHistory/SearchNearRecords", this::nearRecords);
        route("api/Log/AddSingleFriendRecord", this::singleLog);
        route("api/Log/AddBatchGroupRecord", this::groupLog);
        route("api/Files", this::upload);
    }

    private interface ChatRoute {
        Object handle(Req r, JSONObject me) throws Exception;
    }

    /** A route that needs the token of a logged-in chat user. */
    private void route(String path, ChatRoute h) {
        s.route(path, r -> {
            JSONObject me = me(r);
            return me == null ? chatFail("请先登录") : h.handle(r, me);
        });
    }

    /** A seed user name (or id) as the user's id. */
    private String id(String nameOrId) {
        JSONObject u = s.account.byName(nameOrId);
        if (u == null) {
            u = s.account.byId(nameOrId);
        }
        if (u == null) {
            throw new IllegalStateException("seed chat: no user " + nameOrId);
        }
        return u.getString("UserId");
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private boolean isFriend(JSONObject me, JSONObject u) {
        return u != me && friends.contains(pair(me.getString("UserId"), u.getString("UserId")));
    }

    private static boolean sameCompany(JSONObject a, JSONObject b) {
        String c = a.getString("CompanyId");
        return c != null && !c.isEmpty() && c.equalsIgnoreCase(b.getString("CompanyId"));
    }

    private void request(String from, String to) {
        for (JSONObject q : requests) {
            if (q.getString("from").equals(from) && q.getString("to").equals(to)) {
                return;
            }
        }
        JSONObject q = new JSONObject(true);
        q.put("from", from);
        q.put("to", to);
        q.put("date", StandInServer.now());
        requests.add(q);
    }

    private boolean dropRequest(String from, String to) {
        return requests.removeIf(q -> q.getString("from").equals(from) && q.getString("to").equals(to));
    }

    /** Called when a user registers. */
    void userAdded(JSONObject u) {
        String cmd = System.getProperty("standin.prosodyctl");
        if (cmd != null && !cmd.isEmpty()) {
            // Registers the XMPP account too, e.g. -Dstandin.prosodyctl="prosodyctl --config /path/prosody.cfg.lua".
            List<String> args = new ArrayList<>(List.of(cmd.trim().split("\\s+")));
            args.addAll(List.of("register", u.getString("UserId"), XMPP_DOMAIN, u.getString("ClientPwd")));
            try {
                Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
                StandInServer.log("xmpp account " + u.getString("UserId") + ": " + new String(StandInServer.readAll(p.getInputStream())).trim()
                        + " (exit " + p.waitFor() + ")");
            } catch (Exception e) {
                StandInServer.log("xmpp account " + u.getString("UserId") + " not registered: " + e);
            }
        }
    }

    /** The user whose token the request carries (Authorization), or null. */
    JSONObject me(Req r) {
        String token = r.headers.getFirst("Authorization");
        String id = token == null ? null : tokens.get(token.replaceFirst("(?i)^(Bearer|Token)\\s+", "").trim());
        return id == null ? null : s.account.byId(id);
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    /** The fields of domain/ChatLogin; the token and ClientPwd only for the login itself. */
    private static JSONObject chatLogin(JSONObject u, String token) {
        JSONObject o = new JSONObject(true);
        o.put("UserId", u.getString("UserId"));
        if (token != null) {
            o.put("ClientPwd", u.getString("ClientPwd"));
            o.put("Token", token);
            o.put("LastLogoffTime", u.getString("LastLogoffTime"));
        }
        for (String k : new String[]{"UserName", "EnName", "FirstName", "LastName", "FirstNameEng", "LastNameEng", "Phone", "NickName"}) {
            o.put(k, nz(u.getString(k)));
        }
        return o;
    }

    /** {"UserName", "Password"}: the password is the ClientPwd from the app login (the login password is taken too). */
    private Object login(Req r) {
        JSONObject body = r.body();
        JSONObject u = s.account.byName(body.getString("UserName"));
        String pwd = body.getString("Password");
        if (u == null || pwd == null || !(pwd.equals(u.getString("ClientPwd")) || pwd.equals(u.getString("Password")))) {
            return chatFail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("UserId"));
        JSONObject data = chatLogin(u, token);
        // The previous session's end: the next login gets this one's start.
        u.put("LastLogoffTime", StandInServer.now("yyyy-MM-dd'T'HH:mm:ss"));
        return chatOk(data);
    }

    private synchronized boolean online(String userId) {
        return sessions.getOrDefault(userId.toLowerCase(Locale.ROOT), 0) > 0;
    }

    /**
     * What prosody saw: {event: "message", from, to (user or room), muc, body} or {event:
     * "online"|"offline", user}.
     */
    private synchronized Object xmpp(Req r) {
        JSONObject e = r.body();
        if ("message".equals(e.getString("event"))) {
            JSONObject body;
            try {
                body = com.alibaba.fastjson.JSON.parseObject(e.getString("body"));
            } catch (RuntimeException notJson) {
                body = null;
            }
            JSONObject h = new JSONObject(true);
            h.put("From", e.getString("from"));
            h.put("To", e.getString("to"));
            h.put("IsMuc", e.getBooleanValue("muc"));
            h.put("Date", StandInServer.now());
            h.put("Type", body == null ? 1 : body.getIntValue("type"));
            h.put("Data", body == null ? e.getString("body") : body.get("data"));
            history.add(h);
        } else {
            sessions.merge(e.getString("user"), "online".equals(e.getString("event")) ? 1 : -1, Integer::sum);
        }
        return chatOk(null);
    }

    /** A user as domain/ChatFriend, as seen by me. */
    private JSONObject friend(JSONObject u, JSONObject me) {
        boolean f = isFriend(me, u);
        JSONObject company = ContentApi.find(s.freight.companies, "CompanyId", nz(u.getString("CompanyId")));
        JSONObject o = new JSONObject(true);
        o.put("UserId", u.getString("UserId"));
        o.put("UserName", u.getString("UserName"));
        o.put("Name", nz(u.getString("FirstName")) + nz(u.getString("LastName")));
        for (String k : new String[]{"FirstName", "LastName", "EnName", "FirstNameEng", "LastNameEng", "CompanyId", "CompanyName", "RoleName", "Phone",
                "QQ", "City"}) {
            o.put(k, nz(u.getString(k)));
        }
        o.put("Icon", nz(u.getString("PhotoImgPath")));
        o.put("Email", nz(u.getString("Mail")));
        o.put("Wechat", nz(u.getString("Wechat")));
        o.put("WeChat", nz(u.getString("Wechat")));
        o.put("WorkPhone", nz(u.getString("WorkpPhone")));
        o.put("Address", nz(u.getString("Address1")));
        o.put("Country", nz(u.getString("CountryNameLang")));
        o.put("Country_code", nz(u.getString("CountryCode")));
        o.put("CompanyNameLang", company == null ? nz(u.getString("CompanyName")) : company.getString("CompanyNameLang"));
        o.put("CompanyCode", company == null ? "" : company.getString("CompanyCode"));
        o.put("EpodId", u.getString("UserId"));
        o.put("Sub", f ? "3" : "0");
        o.put("Ask", "");
        o.put("sign", f ? "F" : "N");
        o.put("IsFriends", f);
        o.put("IsCompanyUser", String.valueOf(sameCompany(me, u)));
        o.put("MemoName", "");
        o.put("BlacklistState", "close");
        o.put("NotificationState", "close");
        o.put("IsGroupOwner", "false");
        return o;
    }

    /** A user as domain/ChatUser, as seen by me. */
    private JSONObject chatUser(JSONObject u, JSONObject me) {
        JSONObject f = friend(u, me);
        JSONObject o = StandInServer.pick(f, "UserId", "UserName", "Name", "FirstName", "LastName", "EnName", "FirstNameEng", "LastNameEng", "Icon",
                "CompanyName", "CompanyNameLang", "MemoName", "BlacklistState", "NotificationState", "Phone");
        o.put("Sign", f.getString("sign"));
        o.put("IsLogin", online(u.getString("UserId")) ? "Y" : "N");
        return o;
    }

    private static JSONObject pageOf(int page, int rows, int total) {
        JSONObject p = new JSONObject(true);
        p.put("page", page);
        p.put("rows", rows);
        p.put("total", total);
        return p;
    }

    private static Object usersPage(List<JSONObject> list, JSONObject body) {
        JSONObject page = body.getJSONObject("page");
        int p = page == null ? 1 : Math.max(1, page.getIntValue("page"));
        int rows = page == null ? Math.max(1, list.size()) : Math.max(1, page.getIntValue("rows"));
        JSONObject data = new JSONObject(true);
        data.put("Users", page(list, p, rows));
        data.put("Page", pageOf(p, rows, list.size()));
        return chatOk(data);
    }

    /** The answer of GetService / gethelper (ChatTemporaryUserResponse): Data, or Code 30001 / 30002 without it. */
    private static Object temporary(JSONObject user, int code) {
        JSONObject o = chatOk(user);
        o.put("Code", code);
        return o;
    }

    /** CompanyId is a chat user id (a company's customer service) or a company id. */
    private Object service(Req r, JSONObject me) {
        String id = nz(r.body().getString("CompanyId"));
        JSONObject u = s.account.byId(id);
        if (u == null) {
            JSONObject c = ContentApi.find(s.freight.companies, "CompanyId", id);
            u = c == null ? null : s.account.byId(c.getString("EpodId"));
        }
        if (u == null || !"active".equals(u.getString("State"))) {
            return temporary(null, 30002);
        }
        if (u == me) {
            return temporary(null, 30001);
        }
        return temporary(chatUser(u, me), 0);
    }

    private Object companies(Req r, JSONObject me, boolean followed) {
        Set<String> mine = companyFollows.getOrDefault(me.getString("UserId"), Set.of());
        String key = r.body().getString("keyWord");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.freight.companies) {
            if (mine.contains(c.getString("CompanyId")) == followed && StandInServer.matches(c, key, "CompanyName", "CompanyNameLang", "CompanyCode")) {
                JSONObject o = StandInServer.pick(c, "CompanyId", "CompanyName", "CompanyNameLang", "CompanyCode");
                o.put("CompanyIcon", c.getString("Icon"));
                o.put("FollowId", followed ? me.getString("UserId") + ":" + c.getString("CompanyId") : "");
                o.put("isFollow", String.valueOf(followed));
                list.add(o);
            }
        }
        JSONObject page = r.body().getJSONObject("page");
        int p = page == null ? 1 : Math.max(1, page.getIntValue("page"));
        int rows = page == null ? Math.max(1, list.size()) : Math.max(1, page.getIntValue("rows"));
        JSONObject data = new JSONObject(true);
        data.put("Companies", page(list, p, rows));
        data.put("Page", pageOf(p, rows, list.size()));
        return chatOk(data);
    }

    private JSONObject room(String id) {
        for (JSONObject r : rooms) {
            if (r.getString("Name").equalsIgnoreCase(id == null ? "" : id.trim())) {
                return r;
            }
        }
        return null;
    }

    private static boolean conversation(JSONObject h, String a, String b) {
        return !h.getBooleanValue("IsMuc") && (a.equalsIgnoreCase(h.getString("From")) && b.equalsIgnoreCase(h.getString("To"))
                || b.equalsIgnoreCase(h.getString("From")) && a.equalsIgnoreCase(h.getString("To")));
    }

    /** para {SendUserName: peer or room, UserName: me, IsMucMsg}; newest first, page {page, rows}. */
    private synchronized Object nearRecords(Req r, JSONObject me) {
        JSONObject para = r.body().getJSONObject("para");
        if (para == null) {
            return chatFail("参数错误");
        }
        String peer = para.getString("SendUserName");
        boolean muc = para.getBooleanValue("IsMucMsg");
        JSONObject room = muc ? room(peer) : null;
        if (muc && (room == null || !room.getJSONArray("Members").contains(me.getString("UserId")))) {
            return chatOk(new JSONArray());
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : history) {
            if (muc ? h.getBooleanValue("IsMuc") && h.getString("To").equalsIgnoreCase(peer) : conversation(h, me.getString("UserId"), peer)) {
                found.add(h);
            }
        }
        found.sort((a, b) -> b.getString("Date").compareTo(a.getString("Date")));
        JSONObject page = r.body().getJSONObject("page");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject h : page(found, page == null ? 1 : page.getIntValue("page"), page == null ? 15 : Math.max(1, page.getIntValue("rows")))) {
            JSONObject from = s.account.byId(h.getString("From"));
            JSONObject o = new JSONObject(true);
            o.put("OwnerId", h.getString("From"));
            o.put("SendUserId", h.getString("From"));
            o.put("SendUserName", from == null ? "" : nz(from.getString("FirstName")) + nz(from.getString("LastName")));
            o.put("SendUserIcon", from == null ? "" : nz(from.getString("PhotoImgPath")));
            o.put("MessageDate", h.getString("Date"));
            o.put("MessageType", h.getIntValue("Type"));
            Object data = h.get("Data");
            o.put("MessageData", data instanceof String ? data : com.alibaba.fastjson.JSON.toJSONString(data));
            JSONObject body = new JSONObject(true);
            body.put("type", h.getIntValue("Type"));
            body.put("data", data);
            body.put("sendtime", h.getString("Date"));
            String to = muc ? peer + "@conference." + XMPP_DOMAIN : h.getString("To") + "@" + XMPP_DOMAIN;
            o.put("XmlStanza", "<message type=\"" + (muc ? "groupchat" : "chat") + "\" to=\"" + to + "\" from=\"" + h.getString("From") + "@"
                    + XMPP_DOMAIN + "/Smack\"><body>" + StandInServer.esc(body.toJSONString()) + "</body></message>");
            o.put("RowsTotal", found.size());
            list.add(o);
        }
        return chatOk(list);
    }

    /** OperationType 101 follow, 102 delete friend, 103 accept, 104 refuse; OperationObject is the other user. */
    private Object singleLog(Req r, JSONObject me) {
        JSONObject b = r.body();
        logs.add(b);
        String self = me.getString("UserId");
        String other = nz(b.getString("OperationObject")).toLowerCase(Locale.ROOT);
        if (s.account.byId(other) == null || other.equals(self)) {
            return chatFail("用户不存在");
        }
        switch (nz(b.getString("OperationType"))) {
            case "101":
                if (friends.contains(pair(self, other))) {
                    break;
                }
                if (dropRequest(other, self)) {
                    // Both asked: they are friends.
                    friends.add(pair(self, other));
                } else {
                    request(self, other);
                }
                break;
            case "102":
                friends.remove(pair(self, other));
                dropRequest(self, other);
                dropRequest(other, self);
                break;
            case "103":
                dropRequest(other, self);
                friends.add(pair(self, other));
                accepted.computeIfAbsent(other, k -> new LinkedHashSet<>()).add(self);
                break;
            case "104":
                dropRequest(other, self);
                break;
            default:
                return chatFail("未知操作");
        }
        return chatOk(null);
    }

    /** OperationType 201 create or add members, 202 leave, 203 delete, 204 rename; GroupId, GroupName, BacthOperationObjects. */
    private Object groupLog(Req r, JSONObject me) {
        JSONObject b = r.body();
        logs.add(b);
        JSONObject room = room(b.getString("GroupId"));
        if (room == null) {
            return chatOk(null);
        }
        String name = b.getString("GroupName");
        switch (nz(b.getString("OperationType"))) {
            case "201":
                if (room.getString("NaturalName").equals(room.getString("Name")) && name != null && !name.isEmpty()) {
                    room.put("NaturalName", name);
                }
                break;
            // 204 (rename) is only recorded: its GroupName is the new name, which SetMucRoomRename set.
            case "203":
                if (me.getString("UserId").equals(room.getString("Owner"))) {
                    rooms.remove(room);
                }
                break;
            default:
        }
        return chatOk(null);
    }

    /** Multipart field "file": kept and served at the chat host's Path (and Thumb, the same file). */
    private Object upload(Req r, JSONObject me) {
        StandInServer.Part part = r.parts.get("file");
        if (part == null && !r.parts.isEmpty()) {
            part = r.parts.values().iterator().next();
        }
        if (part == null) {
            return chatFail("没有收到文件");
        }
        String old = part.filename;
        String ext = old.contains(".") ? old.substring(old.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String name = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
        String path = "Upload/Chat/" + StandInServer.now("yyyyMMdd") + "/" + name;
        s.uploads.put(("chat/" + path).toLowerCase(Locale.ROOT), part.data);
        JSONObject f = new JSONObject(true);
        f.put("Path", path);
        f.put("Thumb", path);
        f.put("Size", (long) part.data.length);
        f.put("Name", name);
        f.put("Ext", ext);
        f.put("OldName", old);
        JSONArray data = new JSONArray();
        data.add(f);
        return chatOk(data);
    }
}
