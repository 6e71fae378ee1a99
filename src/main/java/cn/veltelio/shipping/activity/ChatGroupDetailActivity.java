/*
 * Shows the settings screen for one group chat. It loads the member list from the server, caches
 * each member locally and fills a grid, and handles the two toggle flags, clearing local history,
 * renaming, opening the full member list, and leaving or dissolving the group. onCreate binds the
 * views and reads the group id and name from the launching Intent, then calls initData, which
 * reads the group's stored ChatUser at once and starts the asynchronous member request whose
 * callback builds the adapter. Leaving and dissolving first call the chat API; on success they
 * delete local rows, refresh the badge, announce the change in the room over XMPP, leave the room
 * and finish. Several fields are static, so every instance of this screen shares them.
 */
package cn.veltelio.shipping.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatGroupDetailAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.IQMessage;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊详情
 */
public class ChatGroupDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    /**
     * Public and static, so it points at the title view bound by the most recently created
     * instance; the member callback writes the member count into it.
     */
    public static TextView chatDetailTitle;
    private TextView chat_group_name;
    /**
     * Holds the stored record whose id is the group id. The toggle handlers change its state
     * strings and write the whole record back.
     */
    private ChatUser chatUser;//点击字段history，mute，block，存入数据库所用的实例
    private RelativeLayout chatHistory;
    /**
     * Mirrors chatUser's "open"/"close" string as a boolean. Because the field is static it is
     * shared, and each onCreate resets it from the database.
     */
    static boolean blacklistState = false; // 是否置顶 open 表示置顶，close 表示不置顶
    private ImageView chat_setTop;
    static boolean notNotificationState = false; // 是否免打扰 open 表示免打扰，close 表示不免打扰
    private ImageView chat_callNo;
    private TextView clearChat;
    private TextView exitChat;
    private String groupId;
    private String groupName;
    private boolean isClear = false;
    /**
     * Set true only when the login user's own member entry reports owner "true". Nothing in this
     * class resets it to false. exitDialog uses it to choose between dissolving and leaving.
     */
    private boolean isGroupOwner;
    public static RecyclerView recyclerView;
    private ChatGroupDetailAdapter adapter;
    private LinearLayout chatClear;
    /**
     * Grid data: at most 19 members plus the trailing add tile.
     */
    private ArrayList<ChatUser> chatList;
    /**
     * Static copy of the same first 19 members, without the add tile.
     */
    static ArrayList<ChatUser> chatGroupUsersList;
    /**
     * Every member plus the add tile. It is passed as an extra to the rename and full-list
     * screens, and stays null until a member load succeeds.
     */
    private ArrayList<ChatUser> chatUsers;
    private DBManager dbManager;
    private String loginUserId;
    /**
     * Assigned by SendMessage and deleteGroupHistory through XmppConfig.joinMultiUserChat. After a
     * successful exit or delete, that room is left.
     */
    private MultiUserChat muc;
    private RelativeLayout chatTotalName;
    private RelativeLayout all_chat_list;
    private RelativeLayout chatTop;
    private RelativeLayout chatNotCall;
    /**
     * Raw member array from the last successful response, with local fields copied into it.
     */
    private ChatFriend[] users;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_detail);
        initView();
        Intent intent = getIntent();
        groupId = intent.getStringExtra("toUserID");
        groupName = intent.getStringExtra("toUserName");
        chat_group_name.setText(groupName);
        // initData sets chatUser synchronously before it returns, so the checks below see the
        // stored states. The member list arrives later, in the callback.
        initData(groupId);

        // Comparing with the constant as receiver means a null state, or any value other than
        // "open", counts as off.
        if ("open".equals(chatUser.getBlacklistState())) {
            chat_setTop.setImageResource(R.drawable.open);
            blacklistState = true;
        } else {
            chat_setTop.setImageResource(R.drawable.close1);
            blacklistState = false;
        }
        if ("open".equals(chatUser.getNotificationState())) {
            chat_callNo.setImageResource(R.drawable.open);
            notNotificationState = true;
        } else {
            chat_callNo.setImageResource(R.drawable.close1);
            notNotificationState = false;
        }
    }

    private void initData(String toUserID) {
        dbManager = new DBManager(this);
        chatUser = new ChatUser();
        // Loads the group's own record by id. onCreate reads its toggle states straight after this
        // returns.
        chatUser = dbManager.getChatUserById(toUserID);
        final ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        chatPageDetaill.groupJid = toUserID;
        AppPrefs appPrefs = AppPrefs.get(this);
        // The login user id is later used to find the owner entry and as the member who leaves.
        loginUserId = appPrefs.getChatLogn().UserId;
        // Posts the group jid as JSON to CHATGROUPMEMBERS. Every call, including the one from
        // onRestart, rebuilds the lists and the adapter from scratch.
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATGROUPMEMBERS, this).execute(new
                RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String responseJson) {
                        ChatUserResponse response = JSON.parseObject(responseJson, new TypeReference<ChatUserResponse>() {
                        });
                        // If Success is false or Data is empty, nothing is touched, so the grid,
                        // title and owner state keep whatever an earlier load set.
                        if (response.Success) {
                            users = response.Data;
                            if (users.length > 0) {
                                chatGroupUsersList = new ArrayList<>();
                                chatList = new ArrayList<>();
                                chatUsers = new ArrayList<>();
                                // The grid shows 19 members. With 25 members the full-list link is
                                // shown; with exactly 19 it is hidden because all of them fit.
                                if (users.length > 19) {
                                    all_chat_list.setVisibility(View.VISIBLE);
                                } else {
                                    all_chat_list.setVisibility(View.GONE);
                                }
                                ChatUser chatUserTong;
                                for (int i = 0, usersNum = users.length; i < usersNum; i++) {
                                    chatUserTong = new ChatUser();
                                    // The sign, memo name and both state strings are copied from
                                    // the local record into the server entry before the ChatUser
                                    // wrapper is built, so the wrapper carries the local values.
                                    chatUserTong = dbManager.getChatUserById(users[i].UserId);
                                    users[i].sign = chatUserTong.getSign();
                                    users[i].MemoName = chatUserTong.getMemoName();
                                    users[i].BlacklistState = chatUserTong.getBlacklistState();
                                    users[i].NotificationState = chatUserTong.getNotificationState();
                                    chatUsers.add(new ChatUser(users[i], mContext));
                                    // Only indexes 0 to 18 go into the grid lists. add(i, …)
                                    // simply appends, because those lists grow in the same order
                                    // as i.
                                    if (i < 19) {
                                        chatGroupUsersList.add(i, chatUsers.get(i));
                                        chatList.add(i, chatUsers.get(i));
                                    }
                                    // Every member is saved locally, including those past the
                                    // nineteenth.
                                    dbManager.addChatUserData(chatUsers.get(i), "P", "G"); // 服务器拉取时保存群用户
                                    // Ownership is matched as the string "true" on the login
                                    // user's own entry.
                                    if (loginUserId.equals(chatUsers.get(i).getUserId()) && chatUsers.get(i).getIsGroupOwner().equals("true")) {
                                        exitChat.setText(R.string.delete_group);
                                        isGroupOwner = true;
                                    }
                                }
                                // A placeholder whose icon, name and sign are all "add_icon"
                                // becomes the last tile. With 25 members, chatList ends with 20
                                // entries and chatUsers with 26; chatGroupUsersList does not get
                                // the placeholder.
                                ChatUser chatUser1 = new ChatUser();
                                chatUser1.setIcon("add_icon");
                                chatUser1.setFirstNameEng("add_icon");
                                chatUser1.setSign("add_icon");
                                // 添加 加入群的群成员 ADD 图标
                                chatUsers.add(chatUser1);
                                chatList.add(chatUser1);
                                // The title uses the full member count, not the grid size. For 25
                                // members it shows the left string, then 25, then the right
                                // string.
                                chatDetailTitle.setText(getResources().getString(R.string.chat_detail_title_left) + users.length + getResources().getString(R
                                        .string.chat_detail_title_right));
                                // A new adapter is built on every successful load.
                                initAdapter();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        Log.e("ChatGroupUsers", error.toString());
                    }
                });
    }

    private void initAdapter() {
        // Five columns, so 20 tiles make four rows. Vertical scrolling is turned off, so the grid
        // does not scroll on its own.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter gets the grid list together with the group id and name.
        adapter = new ChatGroupDetailAdapter(this, chatList, groupId, groupName);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        chatDetailTitle = (TextView) findViewById(R.id.chatDetailTitle);
        back = (TextView) findViewById(R.id.back);
        chat_group_name = (TextView) findViewById(R.id.chat_name);

        chatHistory = (RelativeLayout) findViewById(R.id.chatHistory);
        chat_setTop = (ImageView) findViewById(R.id.chat_setTop);
        chat_callNo = (ImageView) findViewById(R.id.chat_callNo);

        clearChat = (TextView) this.findViewById(R.id.clearChat);
        exitChat = (TextView) this.findViewById(R.id.exitChat);
        recyclerView = (RecyclerView) this.findViewById(R.id.chat_list_view);
        chatClear = (LinearLayout) this.findViewById(R.id.chatClear);
        chatTotalName = (RelativeLayout) this.findViewById(R.id.chatTotalName);
        all_chat_list = (RelativeLayout) this.findViewById(R.id.all_chat_list);

        chatTop = (RelativeLayout) findViewById(R.id.chatTop);
        chatNotCall = (RelativeLayout) findViewById(R.id.chatNotCall);
        // The rows with ids chatTop and chatNotCall are hidden here, and nothing in this class
        // shows them again.
        chatTop.setVisibility(View.GONE);
        chatNotCall.setVisibility(View.GONE);

        chatHistory.setOnClickListener(this);
        chat_setTop.setOnClickListener(this);
        chat_callNo.setOnClickListener(this);
        clearChat.setOnClickListener(this);
        // chatClear starts hidden but still gets a listener; it and clearChat open the same
        // dialog.
        chatClear.setVisibility(View.GONE);
        exitChat.setOnClickListener(this);
        back.setOnClickListener(this);
        chatClear.setOnClickListener(this);
        chatTotalName.setOnClickListener(this);
        all_chat_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatClear:
            case R.id.clearChat:
                // Every branch except back is guarded by AppUtils.isNotFastClick, which filters
                // repeated taps.
                if (AppUtils.isNotFastClick()) {
                    clearDialog();
                }
                break;
            case R.id.back:
                // Back returns RESULT_OK with an empty Intent.
                Intent msgIntent = new Intent();
                setResult(RESULT_OK, msgIntent);
                finish();
                break;
            case R.id.chatHistory:
                // 聊天记录
                if (AppUtils.isNotFastClick()) {
                    Intent msgRecordIntent = new Intent(this, ChatMsgHistoryNearRecordsActivity.class);
                    msgRecordIntent.putExtra("getMsgUserId", groupId); // 群ID
                    msgRecordIntent.putExtra("isGroup", true); // 是否是群聊
                    startActivity(msgRecordIntent);
                }
                break;
            case R.id.chatTotalName:
                // 修改群名称
                if (AppUtils.isNotFastClick()) {
                    Intent groupMemberIntent = new Intent(this, ChangeGroupNameActivity.class);
                    groupMemberIntent.putExtra("groupId", groupId);
                    groupMemberIntent.putExtra("groupName", chat_group_name.getText().toString());
                    // Request code 1 is what onActivityResult checks to pick up the new name.
                    groupMemberIntent.putExtra("allGroupUsers", chatUsers);
                    startActivityForResult(groupMemberIntent, 1);
                }
                break;
            case R.id.all_chat_list:
                // 聊天全部成员
                if (AppUtils.isNotFastClick()) {
                    Intent groupMemberIntent = new Intent(this, ChatAllGroupUsersActivity.class);
                    groupMemberIntent.putExtra("groupId", groupId);
                    groupMemberIntent.putExtra("groupName", groupName);
                    groupMemberIntent.putExtra("allGroupUsers", chatUsers);
                    // Started through mContext without expecting a result.
                    mContext.startActivity(groupMemberIntent);
                }
                break;
            case R.id.chat_setTop:
                // 置顶
                if (AppUtils.isNotFastClick()) {
                    // Flips the static flag, the icon and the string stored on chatUser together,
                    // then persists the whole record.
                    if (!blacklistState) {
                        chat_setTop.setImageResource(R.drawable.open);
                        blacklistState = true;
                        chatUser.setBlacklistState("open");
                    } else {
                        chat_setTop.setImageResource(R.drawable.close1);
                        blacklistState = false;
                        chatUser.setBlacklistState("close");
                    }
                    dbManager.updateBlacklistStateByChatUser(chatUser);
                }
                break;
            case R.id.chat_callNo:
                // 不打扰
                if (AppUtils.isNotFastClick()) {
                    // Same pattern as the toggle above, but on the notification state, persisted
                    // through updateNotificationStateByChatUser.
                    if (!notNotificationState) {
                        chat_callNo.setImageResource(R.drawable.open);
                        notNotificationState = true;
                        chatUser.setNotificationState("open");
                    } else {
                        chat_callNo.setImageResource(R.drawable.close1);
                        notNotificationState = false;
                        chatUser.setNotificationState("close");
                    }
                    dbManager.updateNotificationStateByChatUser(chatUser);
                }
                break;
            case R.id.exitChat:
                if (AppUtils.isNotFastClick()) {
                    exitDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示清空所有消息记录对话框.
     */
    private void clearDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertBuilder.setTitle(R.string.dialog_header);
        alertBuilder.setMessage(R.string.clear_chat_msg);
        alertBuilder.setIcon(R.drawable.fankui);
        alertBuilder.setPositiveButton(R.string.app_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes this group's rows from chatHistory and chatMessageCount by
                        // room_id. It then recounts the messages left across all chats and pushes
                        // that total to the badge.
                        dbManager.delById("chatHistory", "room_id=?", new String[]{groupId});
                        dbManager.delById("chatMessageCount", "room_id=?", new String[]{groupId});
                        int count = dbManager.getChatMessageAllCount();
                        Util.getInstance().setBadgeNum(count, mContext);
                        ToastUtils.showShort(ChatGroupDetailActivity.this, R.string.clear_success);
                        isClear = true;
                    }
                });
        alertBuilder.setNegativeButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() { // 取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertBuilder.create().show();
    }

    // 弹出删除或退出群的对话框
    private void exitDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        alertBuilder.setTitle(R.string.dialog_header);
        // The message and the confirmed action are both chosen by isGroupOwner, so the text always
        // matches what will happen.
        if (isGroupOwner) {
            alertBuilder.setMessage(R.string.dialog_msg_delete);
        } else {
            alertBuilder.setMessage(R.string.dialog_msg_exit);
        }
        alertBuilder.setIcon(R.drawable.fankui);
        alertBuilder.setPositiveButton(R.string.app_done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isGroupOwner) {
                            deleteGroup(groupId, loginUserId);
                        } else {
                            exitGroupChat(groupId, loginUserId);
                        }

                    }
                });
        alertBuilder.setNegativeButton(R.string.app_cancel,
                new DialogInterface.OnClickListener() { // 取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertBuilder.create().show();
    }

    /**
     * 退出群聊天.
     */
    private void exitGroupChat(final String roomGroupId, final String loginUserId) {
        final ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        final List<String> userIds = new ArrayList<>();
        // The request body has the room id and a list holding only the login user, sent to
        // DELETEGROUPMEMBERS.
        userIds.add(loginUserId);
        chatPageDetaill.roomGroupId = roomGroupId;
        chatPageDetaill.userIds = userIds;
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.DELETEGROUPMEMBERS, this).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                HttpResponseChat response = JSON.parseObject(responseJson, new TypeReference<HttpResponseChat>() {
                });
                if (response.Success) {
                    // A fresh DBManager from mContext replaces the field before the deletes.
                    dbManager = new DBManager(mContext);
                    dbManager.delById("chatHistory", "room_id=?", new String[]{roomGroupId});
                    dbManager.delById("chatMessageCount", "room_id=?", new String[]{roomGroupId});
                    // Also removes the group's own chatUser row, which is keyed by user_id equal
                    // to the group id.
                    dbManager.delById("chatUser", "user_id=?", new String[]{roomGroupId});
                    int count = dbManager.getChatMessageAllCount();
                    Util.getInstance().setBadgeNum(count, mContext);
                    // SendMessage joins the room, assigns muc and posts subtype 202. Only after
                    // that is muc.leave called, on the room just joined.
                    SendMessage("", roomGroupId, 202);
                    try {
                        muc.leave();
                    } catch (SmackException.NotConnectedException e) {
                        e.printStackTrace();
                    }
                    AppPrefs appPrefs = AppPrefs.get(mContext);
                    String userId = appPrefs.getChatLogn().UserId;
                    String subType = "202";
                    // The same exit is logged through Util.sendBatchGroupLog with subtype "202"
                    // and the one-member list.
                    Util.sendBatchGroupLog(mContext, userId, userIds, subType, roomGroupId, groupName);

                    ToastUtils.showShort(ChatGroupDetailActivity.this, R.string.exit_success);
                    ChatGroupDetailActivity.this.finish();
                } else {
                    ToastUtils.showShort(ChatGroupDetailActivity.this, R.string.exit_fail);
                }
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("ChatGroupDetailActivity", error.toString());
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads chatUser and the member grid whenever the activity comes back from being
        // stopped. The toggle icons are not refreshed here; only onCreate sets them.
        initData(groupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, from the rename screen, is handled, and resultCode is not checked.
        // A returned Intent supplies the new name under "groupName"; the groupName field itself
        // keeps the name from the launching Intent.
        if (requestCode == 1) {
            if (data != null) {
                chat_group_name.setText(data.getExtras().getString("groupName"));
            } else {
                chat_group_name.setText(chat_group_name.getText().toString());
            }

        }
    }

    /**
     * Sends one groupchat message whose body is a ChatMessage serialized with fastjson. The body
     * carries the given data, type 5, the caller's subType and the local time formatted as
     * yyyy-MM-dd HH:mm:ss.
     */
    public void SendMessage(String chatContent, String roomGroupId, int subType) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            ChatMessage chatMessageTong = new ChatMessage();
            // Joins the room on every call and keeps the returned chat in muc, which callers then
            // leave.
            muc = XmppConfig.joinMultiUserChat(roomGroupId, mContext);
            chatMessageTong.data = chatContent;
            chatMessageTong.type = 5;
            chatMessageTong.subType = subType;
            chatMessageTong.sendtime = formatter.format(curDate);
            org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
            msg.setBody(JSON.toJSONString(chatMessageTong));
            AppPrefs appPrefs = AppPrefs.get(mContext);
            String userId = appPrefs.getChatLogn().UserId;
            msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
            // The room and sender addresses are built from ids plus the server's domain, so room
            // ids must be bare ids without a domain.
            msg.setTo(roomGroupId + "@conference." + XmppConfig.SERVER_NAME);
            // The sender address is the login user id plus the server domain, with resource Smack.
            msg.setFrom(userId + "@" + XmppConfig.SERVER_NAME + "/Smack");
            muc.sendMessage(msg);
        } catch (Exception e) {
            Log.e("SendMessage", e.toString());
        }

    }

    /**
     * 群主删除群的操作，现删除该群，删除为IQ消息包，然后删除本地数据库的用户消息
     */
    private void deleteGroup(final String roomGroupId, final String loginUserId) {
        try {
            AppPrefs appPrefs = AppPrefs.get(this);
            String loginUserName = appPrefs.getChatLogn().UserName;

            // Builds a set-type IQ in the muc#owner namespace, with the group and owner
            // identities. Its address and stanza id come from the groupId field; the only caller
            // passes that same field as roomGroupId.
            IQMessage roomItem = new IQMessage("query", "http://jabber.org/protocol/muc#owner", groupId, groupName, loginUserId, loginUserName);
            roomItem.setTo(groupId + "@conference." + XmppConfig.SERVER_NAME);
            roomItem.setStanzaId(groupId);
            roomItem.setType(IQ.Type.set);
            XmppConfig.getInstance(mContext).sendStanza(roomItem);

            // Runs only if building and sending the stanza did not throw. Otherwise the error is
            // just logged and the API call never happens.
            deleteGroupHistory(roomGroupId, loginUserId);
        } catch (Exception e) {
            Log.e("deleteGroup", "Exception: " + e.toString());
        }
    }

    /**
     * 通过删除群消息，将Api数据库中的用户和聊天记录都删除掉.
     */
    private void deleteGroupHistory(final String roomGroupId, final String loginUserId) {
        // Joins the room up front so muc is set; SendMessage rejoins later and reassigns it.
        muc = XmppConfig.joinMultiUserChat(roomGroupId, mContext);
        final ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        final List<String> userIds = new ArrayList<>();
        // This one-member list is used only for the group log below. The API body carries just the
        // group jid.
        userIds.add(loginUserId);
        chatPageDetaill.groupJid = roomGroupId;
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.DELETEGROUP, this).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String responseJson) {
                HttpResponseChat response = JSON.parseObject(responseJson, new TypeReference<HttpResponseChat>() {
                });
                // On failure this returns with no toast, and the screen stays open.
                if (!response.Success) {
                    return;
                }
                dbManager = new DBManager(mContext);
                dbManager.delById("chatHistory", "room_id=?", new String[]{roomGroupId});
                dbManager.delById("chatMessageCount", "room_id=?", new String[]{roomGroupId});
                dbManager.delById("chatUser", "user_id=?", new String[]{roomGroupId});
                int count = dbManager.getChatMessageAllCount();
                Util.getInstance().setBadgeNum(count, mContext);
                // Announces the dissolution with subtype 203, matching the "203" sent to the group
                // log.
                SendMessage("", roomGroupId, 203);
                try {
                    muc.leave();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                AppPrefs appPrefs = AppPrefs.get(mContext);
                String userId = appPrefs.getChatLogn().UserId;
                String subType = "203";
                Util.sendBatchGroupLog(mContext, userId, userIds, subType, roomGroupId, groupName);
                ChatGroupDetailActivity.this.finish();
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("deleteGroupHistory", error.toString());
            }
        });
    }
}
