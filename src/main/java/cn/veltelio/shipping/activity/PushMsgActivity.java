/*
 * Shows push-notification messages that are kept in the local chat database, after first working
 * out which message the launching intent refers to. On Xiaomi devices the id comes straight from
 * the "pushId" extra; on other devices the intent extras are walked, and the OPPO plugin JSON or
 * the MobPush payload map is unpacked to find an "Id" value. Without the "pushclick" flag, that id
 * is fetched from the server, saved as an incoming message from the push account, and the
 * account's full history is listed. With the flag, only the stored history of the "send_id" sender
 * is listed. Leaving the screen deletes that sender's unread-count rows, and onDestroy also
 * refreshes the launcher badge.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.PushMessageListAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatLogin;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.PushMsgInfo;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.domain.http.response.HttpResponsePushMsg;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.rxAsyncTask.PushMsgTaskList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.tools.utils.Hashon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;

public class PushMsgActivity extends BaseActivity {

    private static final String MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY = "data";
    /**
     * Extra whose value is JSON text; it is parsed into a map with Hashon.
     */
    private static final String MOB_PUSH_OPPO_EXTRA_DATA = "pluginExtra";
    private static final String MOB_PUSH_SCHEME_KEY = "mobpush_link_k";
    private static final String MOB_PUSH_SCHEME_PLAYLOAD_KEY = "mobpush_link_v";
    /**
     * Extra whose value is a serialized MobPushNotifyMessage; its extras map carries the push
     * fields.
     */
    private static final String MOB_PUSH_NORMAL_PLAYLOAD_KEY = "msg";
    private Date dateTime;
    private String format = "yyyy-MM-dd HH:mm:ss";
    /**
     * Turns push send times into "yyyy-MM-dd HH:mm:ss" text, used for both the stored message body
     * and the history row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(format);
    /**
     * Static so that the static getUserByUserId callback can store users; it is replaced on every
     * onCreate.
     */
    private static DBManager dbManager;
    private List<ChatMsg> chatMsgAllList;
    private String user_Id;
    private PushMessageListAdapter pushMessageListAdapter;
    /**
     * Holds the raw Data of the latest user-info response until it is converted to ChatLogin.
     */
    private static Object temp;
    private PushMsgInfo pushMsgInfo;
    /**
     * Picks between listing local history (true) and fetching from the server (false), and also
     * picks how the back button behaves.
     */
    private boolean pushClick;
    private String sendId;
    private Context mContext;
    private String pushId;
    private ListView listView;
    private TextView back, pushTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);
        dbManager = new DBManager(PushMsgActivity.this);
        dateTime = new Date();

        Intent intent = getIntent();

        // pushId stays null on non-Xiaomi devices when no extra yields an "Id", and the server
        // fetch then runs with null.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            pushId = intent.getStringExtra("pushId");
        } else {
            getHuaWeiPushIntent(intent);
        }
        pushClick = intent.getBooleanExtra("pushclick", false);
        sendId = intent.getStringExtra("send_id");
        mContext = this;
        // initView has to run first, because initData sets the adapter and title on the views it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        back = findViewById(R.id.back);
        pushTitle = findViewById(R.id.push_title);
        listView = findViewById(R.id.listView);

    }


    @OnClick(id = R.id.back)
    private void back() {
        // Without the pushclick flag, back only clears unread rows, and it opens MainActivity only
        // when a server message was loaded.
        if(pushClick){
            onBackPressed();
        }else {
            deleteMessage();
        }
    }

    private void initData() {
        // Assumes a stored chat login exists; the user id is the owner of every stored and queried
        // push row.
        user_Id = AppPrefs.get(mContext).getChatLogn().UserId;
        if (!pushClick) {
            new PushMsgTaskList(pushId,new LoadingDailog(mContext)).execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    if (StringUtils.isNotBlank(result)) {
                        HttpResponsePushMsg pushMsg = JSON.parseObject(result, new TypeReference<HttpResponsePushMsg<PushMsgInfo>>() {
                        });
                        if (pushMsg.Success) {
                            pushMsgInfo = new PushMsgInfo();
                            pushMsgInfo = (PushMsgInfo) pushMsg.Data;
                            if (pushMsgInfo != null) {
                                if(dbManager.getChatUserById(getResources().getString(R.string.push_id).toLowerCase()).getChatUserId()==null){
                                    //获取推送号
                                    getUserByUserId(mContext,getResources().getString(R.string.push_id));
                                }
                                // Saves before querying, so that the list built on the next line
                                // already contains the new message.
                                SavePushMessage(pushMsgInfo);
                                chatMsgAllList = dbManager.getPushMsgById(user_Id, getResources().getString(R.string.push_id).toLowerCase(), false);
                                pushMessageListAdapter = new PushMessageListAdapter(mContext, chatMsgAllList);
                                listView.setAdapter(pushMessageListAdapter);
                                ChatUser user = dbManager.getChatUserById(getResources().getString(R.string.push_id).toLowerCase());
                                Util.getInstance().setShowName(user.getEnName(), user.getName(), pushTitle, mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Log.e("OPPOPushRecevier", "Throwable: " + e.toString());
                }
            });
        } else {
            // sendId is used as given, without lower-casing, for both the user and the history
            // lookups.
            ChatUser user = dbManager.getChatUserById(sendId);
            chatMsgAllList = dbManager.getPushMsgById(user_Id, sendId, false);
            pushMessageListAdapter = new PushMessageListAdapter(mContext, chatMsgAllList);
            listView.setAdapter(pushMessageListAdapter);
            Util.getInstance().setShowName(user.getEnName(), user.getName(), pushTitle, mContext);
        }

    }

    /**
     * Stores the push as an incoming ("IN") chat row from the push account to user_Id, with
     * message type 12 and source "EPOD". It then adds an unread-count row for the push account,
     * which onDestroy or deleteMessage later deletes.
     */
    private void SavePushMessage(PushMsgInfo pushMsgInfo) {
        String pushBody = pushMsgInfo.data;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.data = pushBody;
        chatMessage.type = 12;
        chatMessage.sendtime = sdf.format(pushMsgInfo.sendtime);
        chatMessage.source = "EPOD";
        chatMessage.At = "";
        Message message = new Message();
        message.setBody(JSON.toJSONString(chatMessage));
        ChatMsg chatMsg = new ChatMsg(user_Id, getResources().getString(R.string.push_id).toLowerCase(), "IN", "", sdf.format(pushMsgInfo.sendtime), chatMessage, "");
        dbManager.addChatHistroyData(chatMsg, JSON.toJSONString(chatMessage));
        dbManager.addChatMessageCountData("", getResources().getString(R.string.push_id).toLowerCase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picks which sender's unread rows to clear: the push account when a server message was
        // loaded, otherwise sendId. On the pushclick path pushMsgInfo is never set, so sendId is
        // used.
        String clearId = pushMsgInfo != null ? getResources().getString(R.string.push_id).toLowerCase() : sendId;
        dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{clearId});
        // The count is read after the delete, so the badge no longer includes this conversation.
        int chatMessageCount = dbManager.getChatMessageAllCount();
        Util.getInstance().setBadgeNum(chatMessageCount, mContext);

    }

    private void deleteMessage() {
        if(pushMsgInfo!=null){
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{getResources().getString(R.string.push_id).toLowerCase()});
            startActivity(new Intent(mContext, MainActivity.class));
        }else{
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{sendId});
        }
    }

    /**
     * Collects the push fields into one map. Meeting a payload key replaces the map with the
     * parsed payload, and any other key is added to the current map as text. Keys handled before a
     * payload key are therefore dropped when it is met, and plain keys are skipped once a parse
     * has returned null.
     */
    private void getHuaWeiPushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        HashMap<String, Object> pushMsg;
        Set<String> keys = bundle.keySet();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        pushMsg = new HashMap();
        for (String k : keys) {
            // Bundle key order is not defined, so which plain extras survive depends on where the
            // payload key falls in the iteration.
            if (k.equals(MOB_PUSH_OPPO_EXTRA_DATA)) {
                pushMsg = parseOPPOPlayload(bundle);
            } else if (k.equals(MOB_PUSH_NORMAL_PLAYLOAD_KEY)) {
                pushMsg = parseNormalPlayload(bundle);
            } else if (pushMsg != null) {
                String v = String.valueOf(bundle.get(k));
                pushMsg.put(k, v);
            }

        }
        // realPerform runs only when at least one field was gathered.
        if (pushMsg != null && !pushMsg.isEmpty()) {
            realPerform(mContext, pushMsg, bundle);
        }
    }

    private void realPerform(Context context, HashMap<String, Object> pushMsg, Bundle bundle) {
        if (pushMsg == null) {
            return;
        }
        Set<String> keys = pushMsg.keySet();
        // "Id" is read from the parsed map, which holds the plain extras too.
        if (keys.contains("Id")) { // 以“Id”识别推送内容
            // String.valueOf turns a non-string Id, such as a number, into its text form.
            pushId = String.valueOf(pushMsg.get("Id"));
        } else {
            // When the map has no "Id", the bundle payloads are read again directly, and the last
            // payload key visited that holds an "Id" decides pushId.
            for (String k : keys) {
                if (k.equals(MOB_PUSH_NORMAL_PLAYLOAD_KEY)) {
                    MobPushNotifyMessage pluginMessage = (MobPushNotifyMessage) bundle
                            .getSerializable(MOB_PUSH_NORMAL_PLAYLOAD_KEY);
                    if (pluginMessage != null) {
                        HashMap exMap = (HashMap) pluginMessage.getExtrasMap();
                        // The cast expects a String "Id" in the MobPush extras map; a missing key
                        // leaves pushId null.
                        pushId = (String) exMap.get("Id");
                    }
                } else if (k.equals(MOB_PUSH_OPPO_EXTRA_DATA)) {
                    String json = String.valueOf(bundle.get(MOB_PUSH_OPPO_EXTRA_DATA));
                    if (!TextUtils.isEmpty(json)) {
                        Hashon hashon = new Hashon();
                        HashMap aBandPluginMessage = hashon.fromJson(json);
                        Set<String> aBandkeys = aBandPluginMessage.keySet();
                        for (String aBandK : aBandkeys) {
                            if (aBandK.equals("Id")) {
                                // A map holds at most one "Id" key, so this assignment happens at
                                // most once for each payload.
                                String v = aBandPluginMessage.get(aBandK).toString();
                                pushId = v;
                            }
                        }
                    }
                }
            }
        }
    }

    private HashMap<String, Object> parseOPPOPlayload(Bundle bundle) {
        // Returns null on empty text, which makes the caller stop adding plain extras.
        String json = String.valueOf(bundle.get(MOB_PUSH_OPPO_EXTRA_DATA));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Hashon hashon = new Hashon();
        HashMap<String, Object> aBandPluginMessage = hashon.fromJson(json);
        return aBandPluginMessage;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> parseNormalPlayload(Bundle bundle) {
        // Returns the message's extras map unchanged, or null when the extra is absent.
        MobPushNotifyMessage pluginMessage = (MobPushNotifyMessage) bundle
                .getSerializable(MOB_PUSH_NORMAL_PLAYLOAD_KEY);
        if (pluginMessage != null) {
            HashMap exMap = (HashMap) pluginMessage.getExtrasMap();
            return exMap;
        }
        return null;
    }

    /**
     * Fetches one chat user by id from the chat user-info endpoint and stores it locally with the
     * flags "P" and "N". This fills the push-account record that later lookups and the title rely
     * on. It is static and writes through the static dbManager.
     */
    public static void getUserByUserId(final Context mContext, String chatId) {
        ChatPageDetaill chatDetaill = new ChatPageDetaill();
        chatDetaill.userId = chatId;
        new ChatCommonList(JSON.toJSON(chatDetaill).toString(), APIConstant.CHATUSERINFO, mContext, new LoadingDailog(mContext)).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                HttpResponseChat httpResponseChat = JSON.parseObject(result, new TypeReference<HttpResponseChat<ChatLogin>>() {
                });
                temp = new Object();
                ChatLogin chatLogin = new ChatLogin();
                if (httpResponseChat.Success) {
                    temp = httpResponseChat.Data;
                    ChatUser chatUser = new ChatUser();
                    if (temp instanceof ChatLogin) {
                        chatLogin = (ChatLogin) temp;
                    } else {
                        chatLogin = JSON.parseObject(JSON.toJSON(temp).toString(), ChatLogin.class);
                    }
                    // If the response is unsuccessful, or the parse gives null, nothing is stored.
                    if (chatLogin != null) {
                        chatUser.setUserId(chatLogin.UserId);
                        chatUser.setName(chatLogin.UserName);
                        chatUser.setEnName(chatLogin.EnName);
                        dbManager.addChatUserData(chatUser, "P", "N");
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                // Only logs the failure; no user is stored and nothing is retried.
                Log.e("OPPOPushRecevier", e.toString());
            }
        });
    }
}
