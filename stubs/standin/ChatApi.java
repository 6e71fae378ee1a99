// Stand-in server for the app's HTTP APIs: the chat API on the chat host (login, users, friends, companies, rooms, history, files).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer.Req;

import static standin.StandInServer.chatFail;
import static standin.StandInServer.chatOk;

/**
 * The chat API. Its users are the app's users (the same UserId, which is also the XMPP user name, and
 * the ClientPwd, which is also the XMPP password). The login hands out a token that every other call
 * sends as its Authorization header.
 */
class ChatApi {

    private final StandInServer s;
    /** Chat tokens to user ids. */
    private final Map<String, String> tokens = new HashMap<>();

    ChatApi(StandInServer s) {
        this.s = s;
        s.route("api/v2/user/wpflogin", this::login);
        s.route("api/user/wpflogin", this::login);
        s.route("api/users/userinfo", r -> {
            if (me(r) == null) {
                return chatFail("请先登录");
            }
            JSONObject u = s.account.byId(r.body().getString("userId"));
            return u == null ? chatFail("用户不存在") : chatOk(chatLogin(u, null));
        });
    }

    /** Called when a user registers. */
    void userAdded(JSONObject u) {
    }

    /** The user whose token the request carries (Authorization), or null. */
    JSONObject me(Req r) {
        String token = r.headers.getFirst("Authorization");
        String id = token == null ? null : tokens.get(token.replaceFirst("(?i)^(Bearer|Token)\\s+", "").trim());
        return id == null ? null : s.account.byId(id);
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
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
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
}
