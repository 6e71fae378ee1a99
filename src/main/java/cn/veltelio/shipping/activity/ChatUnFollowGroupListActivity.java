/*
 * Lists contacts the user can pick from and creates a group chat room with the picked ones. The
 * full list comes from the server and is merged with locally stored details; typing in the search
 * box rebuilds it from the local database instead. Ticked rows are collected in the app-wide
 * ShippingApp.chatGroupUsers list, which is reset on every onResume. The create button opens a
 * popup that asks for a group name. Confirming makes a timestamp-based room id and creates the
 * room through XmppConfig. A Handler then posts the member ids to the server, notifies each
 * member, records the room locally and opens ChatActivity.
 */
package cn.veltelio.shipping.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatUnFollowGroupAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatRoomId;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ChatSendMesUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ChatUnFollowGroupListActivity extends BaseActivity {
    private Button chatCreateGroup;
    private ChatUnFollowGroupAdapter chatUnFollowGroupAdapter;
    private ListView listView;
    private TextView head_title;
    private EditText search;
    private DBManager dbManager;
    /**
     * Contact array from the latest server response; its entries are enriched in place before
     * being wrapped as ChatUser rows.
     */
    private ChatFriend[] users;
    private ChatRoomId chatRoomId;
    /**
     * Static list backing the adapter and the row-click handler, shared across instances. Null
     * makes onResume fetch from the server; onDestroy resets it to null.
     */
    private static List<ChatUser> chatUsers;
    private PopupWindow pwindow;
    private Object temp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_follow_group);
        dbManager = new DBManager(mContext);
        chatCreateGroup = (Button) findViewById(R.id.chat_create_group);
        chatCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The name popup opens only when at least one contact is ticked; otherwise a
                    // dialog asks the user to choose people. Any exception raised here is logged.
                    if (AppUtils.isNotFastClick()) {
                        if (ShippingApp.chatGroupUsers.size() > 0) {
                            showChatGroupPopupWindos();
                        } else {
                            Util.showBuilderDialog(getResources().getString(R.string.dialog_header), getResources().getString(R.string.choice_person), mContext);
                        }
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString() + "");
                }
            }
        });
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(getResources().getString(R.string.group_create));
        search = (EditText) findViewById(R.id.txt_case);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String chatLanguage = AppPrefs.get(mContext).getLanguage();
                // Looks up local contacts matching the typed text, with "P" and the chat language
                // as further filters. An empty query still runs this lookup.
                List<ChatUser> reAdd = dbManager.getChatGroupByInput("", "P", s.toString(), chatLanguage);
                chatUsers = new ArrayList<>();
                int groupUsersSize = reAdd.size();
                for (int i = 0; i < groupUsersSize; i++) {
                    // Every row from this lookup is marked as a friend before filtering.
                    reAdd.get(i).setIsFriends(true);
                    String userId = reAdd.get(i).getUserId();
                    // Only user ids longer than 30 characters are kept. For example, a
                    // 32-character id is listed while a 10-character id is dropped. This path does
                    // not exclude the logged-in user.
                    if (userId.length() > 30) {
                        chatUsers.add(new ChatUser(reAdd.get(i), mContext));
                    }
                }
                Collections.sort(chatUsers);
                chatUnFollowGroupAdapter = new ChatUnFollowGroupAdapter(mContext, chatUsers);
                listView.setAdapter(chatUnFollowGroupAdapter);
                // Installs the row click handler, which indexes chatUsers by position and so
                // matches the adapter just built from the same list.
                initListOnItemClick();
            }
        });
    }

    private void initUnFollowGroupData() {
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        chatPageDetaill.type="1";
        ChatCommonList request = new
                ChatCommonList("", APIConstant.CHATFOLLOWANDCOMPANYUSER, mContext,new LoadingDailog(mContext));
        request.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                ChatUserResponse chatUserResponse = JSON.parseObject(s, new TypeReference<ChatUserResponse>() {
                });
                // When the array is empty, chatUsers is not reassigned. If it was null, it stays
                // null and the next onResume requests again.
                if (chatUserResponse.isOkStatus()) {
                    users = chatUserResponse.Data;
                    if (users.length > 0) {
                        chatUsers = new ArrayList<ChatUser>();
                        ChatUser chatUser = new ChatUser();
                        int size = users.length;
                        for (int i = 0; i < size; i++) {
                            String userId = users[i].UserId;
                            // Each server contact takes its sign, memo name, blacklist state and
                            // notification state from the local record with the same user id.
                            chatUser = dbManager.getChatUserById(userId);
                            users[i].sign = chatUser.getSign();
                            users[i].MemoName = chatUser.getMemoName();
                            users[i].BlacklistState = chatUser.getBlacklistState();
                            users[i].NotificationState = chatUser.getNotificationState();
                            // The logged-in user is skipped, and the same length rule as the
                            // search path applies (more than 30 characters).
                            if (!users[i].UserId.equals(AppPrefs.get(mContext).getChatLogn().UserId)) {
                                if (users[i].UserId.length() > 30) {
                                    chatUsers.add(new ChatUser(users[i], mContext));
                                }
                            }
                        }
                        Collections.sort(chatUsers);
                        chatUnFollowGroupAdapter = new ChatUnFollowGroupAdapter(mContext, chatUsers);
                        listView.setAdapter(chatUnFollowGroupAdapter);
                        initListOnItemClick();
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.e("initUnFollowGroupData", e.toString());
            }
        });
    }

    private void initListOnItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole row acts as the toggle. The checkbox state is copied onto the ChatUser
                // and mirrored in the shared selection list.
                if (AppUtils.isNotFastClick()) {
                    try {
                        CheckBox ckb = (CheckBox) view.findViewById(R.id.ckb);
                        ckb.toggle();
                        chatUsers.get(position).setfBoolean(ckb.isChecked());
                        chatUnFollowGroupAdapter.notifyDataSetChanged();
                        if (ckb.isChecked()) {
                            ShippingApp.chatGroupUsers.add(chatUsers.get(position));
                        } else {
                            // List.remove(Object) matches by equals, so this removes the entry
                            // only if ChatUser equality identifies it.
                            ShippingApp.chatGroupUsers.remove(chatUsers.get(position));
                        }
                        if (ShippingApp.chatGroupUsers.size() > 0) {
                            // With 3 contacts picked, the label becomes the create text, then the
                            // left parenthesis string, then 3, then the closing string.
                            chatCreateGroup.setText(getResources().getString(R.string.chat_create) + getResources().getString(R.string.left_parentheses) + ShippingApp.chatGroupUsers.size() + getResources().getString(R.string.chat_detail_title_right));
                        } else {
                            chatCreateGroup.setText(getResources().getString(R.string.chat_create));

                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts with an empty selection, so the count and the popup check only see
        // contacts ticked since this resume.
        ShippingApp.chatGroupUsers = new ArrayList<>();
        if (chatUsers == null) {
            initUnFollowGroupData();
        } else {
            chatUnFollowGroupAdapter = new ChatUnFollowGroupAdapter(mContext, chatUsers);
            listView.setAdapter(chatUnFollowGroupAdapter);
            initListOnItemClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatUsers = null;
    }

    @OnClick(id = R.id.btn_back)
    public void clickBack() {
        finish();
    }

    /**
     * Shows a full-screen focusable popup anchored below the create button. Close dismisses it.
     * Confirm with a non-blank name starts room creation and dismisses it. A blank name shows a
     * prompt and keeps the popup open.
     */
    private void showChatGroupPopupWindos() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_chat_group, null);
            pwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            final Button confirmBtn = (Button) view.findViewById(R.id.confirmBtn);
            final Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
            final EditText roomName = (EditText) view.findViewById(R.id.room_name);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindow.dismiss();
                }
            });
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = roomName.getText().toString();
                    if (StringUtils.isNotBlank(name)) {
                        initRoomId(name);
                        pwindow.dismiss();
                    } else {
                        Util.showBuilderDialog(mContext.getResources().getString(R.string.dialog_header), mContext.getResources().getString(R.string.msg_group_name), mContext);
                    }
                }
            });
            pwindow.setFocusable(true);
            pwindow.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable, which PopupWindow
            // needs on older platform versions for outside taps to dismiss it.
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            pwindow.showAsDropDown(chatCreateGroup);
            pwindow.update();
        } catch (Exception e) {
        }

    }

    private void initRoomId(final String groupName) {
        // The room id is "group_" followed by the 17 digits of the current time in
        // yyyyMMddHHmmssSSS form, so ids differ by the millisecond.
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");// 设置日期格式
        String date = simpleDateFormat.format(new Date(time));
        final String roomId = "group_" + date.toString();
        XmppConfig.createRoom(roomId, groupName, "", mContext);
        String[] roomInfo = {roomId, groupName};
        // The room id and group name are sent as a two-element String[] through
        // handlerRecentHistory, so member registration runs from the main-thread message queue
        // after room creation has been requested.
        Message message = handlerRecentHistory.obtainMessage();
        message.obj = roomInfo;
        message.sendToTarget();
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerRecentHistory = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String[] data = (String[]) message.obj;
            initAddOfMucMembers(data[0], data[1]);
        }
    };

    /**
     * Builds the member list with the logged-in user first, followed by every selected contact. It
     * posts these ids with the room id to CHATADDOFMUCMEMBERS.
     */
    private void initAddOfMucMembers(final String roomId, final String roomName) {
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        final List<String> list = new ArrayList<>();
        list.add(AppPrefs.get(this).getChatLogn().UserId);
        for (int i = 0; i < ShippingApp.chatGroupUsers.size(); i++) {
            String userId = ShippingApp.chatGroupUsers.get(i).getUserId();
            list.add(userId);
        }
        chatPageDetaill.ids = list;
        chatPageDetaill.roomGroupId = roomId;
        ChatCommonList request = new
                ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATADDOFMUCMEMBERS, this,new LoadingDailog(this));
        request.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                HttpResponseChat httpResponseChat = JSON.parseObject(s, new TypeReference<HttpResponseChat>() {
                });
                // On success, a type 5 / subType 201 message carrying the room id is serialized as
                // JSON into a Smack message body. It is sent to each id in the list, the creator
                // included.
                if (httpResponseChat.isOkStatus()) {
                    //推送
                    ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
                    chatPageDetaill.roomid = roomId;
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.data = chatPageDetaill;
                    chatMessage.type = 5;
                    chatMessage.subType = 201;
                    org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
                    msg.setBody(JSON.toJSONString(chatMessage));
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ChatSendMesUtil.with(ChatUnFollowGroupListActivity.this).sendGroupNotification(msg, list.get(i));
                    }
                    // The room is stored locally as a ChatUser whose id is the room id and whose
                    // name is the group name, using flags "P" and "G".
                    ChatUser chatUser = new ChatUser();
                    chatUser.setName(roomName);
                    chatUser.setUserId(roomId);
                    String loginId = AppPrefs.get(mContext).getChatLogn().UserId;
                    //写入Log
                    Util.sendBatchGroupLog(mContext,loginId,list,"201",roomId,roomName);
                    //更新本地数据库
                    dbManager.addChatUserData(chatUser, "P", "G");
                    //进入聊天页面
                    Intent intent = new Intent(ChatUnFollowGroupListActivity.this, ChatActivity.class);
                    // ChatActivity opens in group mode with the new room. toUserID carries the
                    // logged-in user's id. finish() removes this picker from the back stack.
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("toUserID", AppPrefs.get(ChatUnFollowGroupListActivity.this).getChatLogn().UserId);
                    intent.putExtra("toUserName", roomName);
                    intent.putExtra("isGroup", true);
                    intent.putExtra("sign", "chat");
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.e("initAddOfMucMembers", e.toString());
            }
        });
    }


}
