/*
 * Runs one XMPP chat screen, either one-to-one or a group room, backed by a local database and a
 * ListView. with() creates the helper and opens the database; initChatList() and then initChat()
 * pick the peer or room, load stored history into the adapter and register Smack listeners.
 * Incoming packets from the listener threads are passed as String arrays to a Handler, which
 * appends them to the shared message list. Text, SKU, order and uploaded-file messages all pass
 * through sendMes(), which sends the packet, appends the message to the list and stores it. The
 * peer, room and own ids and the database are static, so they are shared by every instance.
 */
package cn.veltelio.shipping.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.IMChatAdapter;
import cn.veltelio.shipping.asyncHttpClient.AsyncHttpClient;
import cn.veltelio.shipping.asyncHttpClient.AsyncHttpResponseHandler;
import cn.veltelio.shipping.asyncHttpClient.RequestParams;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFile;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatResponse;
import cn.veltelio.shipping.domain.ChatResponseBody;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Acts as both the ChatManager listener, which attaches itself to each new chat, and the per-chat
 * listener for one-to-one messages; group messages use the separate messageListener instead.
 */
public class ChatSendMesIMUtil implements ChatManagerListener, ChatMessageListener {

    private ListView chat_list;
    private IMChatAdapter chatAdapter;

    /**
     * Static, so each initChat call overwrites these ids for every instance; the handler and
     * sendMes read them rather than any per-instance copy.
     */
    private static String send_id;// 好友ID
    private static String room_id;// 房间ID
    private static String user_Id;// 自己ID

    /**
     * The adapter holds this same list, so appending to it and calling notifyDataSetChanged is
     * enough to show a new row.
     */
    private List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();
    private static DBManager dbManager;
    // 当前Activity
    private Activity mActivity;
    private ChatManager chatMan;
    private Chat newchat;
    public MultiUserChat muc;
    /**
     * Created once per instance and reused, so the remove-then-add in initChat registers it only
     * once on the room.
     */
    public MessageListener messageListener;

    private boolean isGroup;

    // 时间格式
    private String format = "yyyy-MM-dd HH:mm:ss";
    /**
     * Formats both the stored send time of outgoing messages and the receive time of incoming ones
     * with the pattern above.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(format);
    /**
     * The time of the message being sent, set when it is built.
     */
    private Date dateTime = new Date();

    /**
     * The Handler field is initialised during this constructor call, so it is bound to the calling
     * thread's Looper, normally the Activity's main thread.
     */
    public static ChatSendMesIMUtil with(Activity activity) {
        ChatSendMesIMUtil sendMesUtil = new ChatSendMesIMUtil();

        sendMesUtil.mActivity = activity;

        // Replaces the static database manager each time, so the most recently created helper's
        // Activity backs all instances.
        dbManager = new DBManager(activity);

        return sendMesUtil;
    }

    /**
     * Must be called before initChat, which sets the adapter and stacking mode on this ListView.
     */
    public ChatSendMesIMUtil initChatList(ListView listView) {
        chat_list = listView;
        return this;
    }

    /**
     * For a group, id is not used for routing: the room is group_id, and send_id only matters to
     * the handler's fallback sender. For a single chat, group_id becomes room_id, so it should be
     * blank for the handler and sendMes to look up the friend by send_id.
     */
    public ChatSendMesIMUtil initChat(String id, Boolean isGroup, String group_id) {
        this.isGroup = isGroup;

        send_id = id;
        room_id = group_id;

        // 设置用户信息
        user_Id = AppPrefs.get(mActivity).getChatLogn().UserId;

        // Each branch clears the unread count for the conversation and then loads its stored
        // history before connecting.
        if (isGroup) {

            // 先删除好友的未读数
            dbManager.delById("chatMessageCount", "room_id=?", new String[]{room_id});

            // 查询数据库聊天记录 (从接收者获得用户id)
            chatMsgList = dbManager.getChatMsgById(user_Id, room_id, isGroup);

            // 为群组创建MultiUserChat实体
            if (XmppConfig.getInstance(mActivity) == null) {
                String tips = mActivity.getResources().getString(R.string.server_error);
                String msg = mActivity.getResources().getString(R.string.connect_msg);
                Util.showBuilderDialog(tips,
                        msg,
                        mActivity);
            } else {
                // Joins the room on the shared connection; the returned MultiUserChat is used by
                // sendMes for group sends.
                muc = XmppConfig.joinMultiUserChat(group_id, mActivity);

                if (messageListener == null) {
                    messageListener = new MessageListener() {
                        @Override
                        public void processMessage(org.jivesoftware.smack.packet.Message message) {

                            String[] params = message.getFrom().split("/");

                            // 本人发的消息不接收
                            if (!params[1].equals(AppPrefs.get(mActivity).getChatLogn().UserId)) {
                                // The third element carries the room member's id, which the
                                // handler uses as the message sender instead of send_id.
                                String[] parameter = new String[]{"IN", message.getBody(), params[1]};

                                // Smack calls listeners off the UI thread, so the packet is passed
                                // to the handler rather than touching the list directly.
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = parameter;
                                msg.sendToTarget();
                            }
                        }
                    };
                }
                //将监听器移除再添加，防止重复添加
                muc.removeMessageListener(messageListener);
                muc.addMessageListener(messageListener);
            }
        } else {
            // 先删除好友的未读数
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{send_id});
            // 查询数据库聊天记录 (从接收者获得用户id)
            chatMsgList = dbManager.getChatMsgById(user_Id, send_id, isGroup);

            // Bare JID of the peer, e.g. id 42 gives 42@ followed by the server name;
            // processMessage compares incoming senders against the same form.
            String to = send_id + "@" + XmppConfig.SERVER_NAME;
            //新建Chat
            if (XmppConfig.getInstance(mActivity) == null) {
                String tips = mActivity.getResources().getString(R.string.server_error);
                String msg = mActivity.getResources().getString(R.string.connect_msg);
                Util.showBuilderDialog(tips,
                        msg,
                        mActivity);
            } else {

                chatMan = ChatManager.getInstanceFor(XmppConfig.getInstance(mActivity));
                // Registering this as the chat's listener routes replies on this chat to
                // processMessage.
                newchat = chatMan.createChat(to, this);

                //将监听器全部移除再添加，防止重复添加
                for(ChatManagerListener c : chatMan.getChatListeners()){
                    chatMan.removeChatListener(c);
                }

                chatMan.addChatListener(this);
            }
        }

        // 创建聊天Adapter
        if (chatMsgList.size() > 5) {
            // With more than five stored messages the list starts at the bottom so the newest rows
            // are visible; with five or fewer it fills from the top.
            chat_list.setStackFromBottom(true);
        } else {
            chat_list.setStackFromBottom(false);
        }

        chatAdapter = new IMChatAdapter(mActivity, chatMsgList, isGroup);
        chat_list.setAdapter(chatAdapter);
        return this;
    }

    /**
     * 消息接收
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The message object is a String array of direction, JSON body and an optional sender id;
        // any exception, including a missing ChatUser row, is only logged and the message is
        // dropped.
        public void handleMessage(Message message) {
            try {
                ChatUser friend;
                // A non-blank room_id means a group screen, so the blacklist state is read from
                // the room's row rather than the peer's.
                if (StringUtils.isNotBlank(room_id)) {
                    // 群聊
                    friend = dbManager.getChatUserById(room_id);
                } else {
                    // 单聊
                    friend = dbManager.getChatUserById(send_id);
                }

                // 黑名单状态为open时不处理
                if ("open".equals(friend.getBlacklistState())) {
                    return;
                }

                String[] parameter = (String[]) message.obj;

                // The body is the same JSON that the send methods produce from ChatMessage.
                ChatMessage chatMessage = JSON.parseObject(parameter[1], ChatMessage.class);

                // Two-element arrays come from processMessage, so the sender falls back to the
                // current peer id.
                String sender = parameter.length > 2 ? parameter[2] : send_id;
                ChatMsg chatMsg = new ChatMsg(user_Id, sender, parameter[0], "", sdf.format(new Date()), chatMessage, room_id);

                // Display name and icon come from the sender's local record, so in a group each
                // row shows the member who posted.
                ChatUser chatUser = dbManager.getChatUserById(sender);
                chatMsg.setMemoName(chatUser.getMemoName());
                chatMsg.setIcon(chatUser.getIcon());
                chatMsg.setVoiceRead("false");
                // 发送
                if (parameter[0].equals("OUT")) {
                    // Only the OUT direction is written to the database here; IN messages built by
                    // this handler are appended to the list only.
                    dbManager.addChatHistroyData(chatMsg, parameter[1]);
                } else {
                    // When the message has no name, the name fields are filled from the local user
                    // record: Chinese fields when the stored language is empty or zh, English
                    // fields otherwise.
                    if (!StringUtils.isNotBlank(chatMsg.getName())) {

                        String chatLan = AppPrefs.get(mActivity).getLanguage();
                        if (StringUtils.isEmpty(chatLan) || chatLan.equals("zh")) {
                            chatMsg.setName(chatUser.getName());
                            chatMsg.setFirstName(chatUser.getFirstName());
                        } else {
                            chatMsg.setEnName(chatUser.getEnName());
                            chatMsg.setFirstNameEng(chatUser.getFirstNameEng());
                        }
                    }
                }

                chatMsgList.add(chatMsg);

                chatAdapter.notifyDataSetChanged();

                // Scrolls to the last row, the message just appended.
                chat_list.setSelection(chatMsgList.size() - 1);

            } catch (Exception e) {
                Log.e("ChatSendMesUtil_handler", e.toString());
            }
        }
    };

    /**
     * 发送信息
     *
     * @param text
     */
    public void SendMessage(String text) {

        // Type 1 marks plain text; the shared dateTime is set here so sendMes stamps the stored
        // row with the same time that is sent in the body.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.data = text;
        chatMessage.type = 1;
        dateTime = new Date();
        chatMessage.sendtime = sdf.format(dateTime);

        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setBody(JSON.toJSONString(chatMessage));

        sendMes(msg, chatMessage);
    }

    /**
     * Same flow as SendMessage, but the body carries the SKU object with type 11.
     */
    public void autoSKUSendMessage(SKUOcean sku) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.data = sku;
        chatMessage.type = 11;
        dateTime = new Date();
        chatMessage.sendtime = sdf.format(dateTime);

        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setBody(JSON.toJSONString(chatMessage));

        sendMes(msg, chatMessage);
    }

    /**
     * Same as autoSKUSendMessage except for type 10.
     */
    public void autoOrderSendMessage(SKUOcean sku) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.data = sku;
        chatMessage.type = 10;
        dateTime = new Date();
        chatMessage.sendtime = sdf.format(dateTime);

        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        msg.setBody(JSON.toJSONString(chatMessage));

        sendMes(msg, chatMessage);
    }

    /**
     * The message is shown and stored locally once it is handed to a signed-in connection; the
     * single-chat send itself runs on a background thread.
     */
    private void sendMes(final org.jivesoftware.smack.packet.Message msg, ChatMessage chatMessage) {

        // The same blacklist check as the handler, so an open blacklist blocks both sending and
        // receiving.
        ChatUser friend;
        if (StringUtils.isNotBlank(room_id)) {
            // 群聊
            friend = dbManager.getChatUserById(room_id);
        } else {
            // 单聊
            friend = dbManager.getChatUserById(send_id);
        }

        // 黑名单状态为open时不发送
        if ("open".equals(friend.getBlacklistState())) {
            return;
        }
        // Without a signed-in chat connection the send fails, so nothing is shown or stored.
        if (!XmppConfig.getInstance(mActivity).isAuthenticated()) {
            Toast.makeText(mActivity, R.string.connect_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Single-chat sends go to whatever Chat newchat last held, on a new thread so the UI
        // thread does not block on network I/O.
        if (!isGroup) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        newchat.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            try {
                // In a group, send_id becomes the user's own id, so the ChatMsg stored below
                // records the user as sender; incoming group messages carry their own sender.
                send_id = AppPrefs.get(mActivity).getChatLogn().UserId;
                msg.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                //房间ID
                msg.setTo(room_id + "@conference." + XmppConfig.SERVER_NAME);
                // Addresses the packet from the user's own JID with the Smack resource; the room
                // address is built from room_id.
                msg.setFrom(user_Id + "@" + XmppConfig.SERVER_NAME + "/Smack");
                muc.sendMessage(msg);
            } catch (Exception ignored) {
            }
        }


        // The row uses send_id, which for a group is now the user's own id, and the dateTime set
        // by the caller just before.
        ChatMsg chatMsg = new ChatMsg(user_Id, send_id, "OUT", "", sdf.format(dateTime),
                chatMessage, room_id);

        // 聊天记录条目添加
        chatMsgList.add(chatMsg);
        // 更新聊天记录
        chatAdapter.notifyDataSetChanged();
        // 聊天记录定位
        chat_list.setSelection(chatMsgList.size() - 1);
        // 将聊天数据插入数据库
        dbManager.addChatHistroyData(chatMsg, JSON.toJSONString(chatMessage));
    }

    /**
     * 发送群通知
     *
     * @param msg
     * @param toUserId
     */
    public void sendGroupNotification(final org.jivesoftware.smack.packet.Message msg, String toUserId) {

        // Builds the recipient JID from toUserId in the same way initChat does for a peer.
        String to = toUserId + "@" + XmppConfig.SERVER_NAME;
        //新建Chat
        chatMan = ChatManager.getInstanceFor(XmppConfig.getInstance(mActivity));
        // Overwrites newchat with a chat that has no message listener, so later single-chat sends
        // from sendMes go to this recipient until initChat runs again.
        newchat = chatMan.createChat(to, null);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    newchat.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 文件上传
     *
     * @param resPath 文件路径
     */
    public void uploadFile(final String resPath, final int fileType, final int vioceTime) {

        // Posts the file as multipart form data and, only after a 200 response, sends a chat
        // message that points to the server's copy; fileType is used as the ChatMessage type and
        // vioceTime is kept with the file.
        try {
            File file = new File(resPath);
            RequestParams params = new RequestParams();
            params.put("file", file, "multipart/form-data");
            AsyncHttpClient ahc = new AsyncHttpClient();
            // The chat login token is sent as the Authorization header.
            ahc.addHeader("Authorization", AppPrefs.get(mActivity).getChatLogn().Token);
            ahc.post(APIConstant.CHATFILEUPLOAD,
                    params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                            // Other success codes are ignored, so no message is built or shown for
                            // them.
                            if (statusCode == 200) {

                                try {
                                    String result = new String(responseBody, "UTF-8");

                                    ChatResponseBody chatResponseBody = JSON.parseObject(result, ChatResponseBody.class);
                                    // Only the first entry of the response's Data array is used;
                                    // an empty array throws and is logged below.
                                    ChatResponse chatResponse = chatResponseBody.Data[0];

                                    ChatMessage chatMessage = new ChatMessage();
                                    ChatFile chatFile = new ChatFile();

                                    chatMessage.type = fileType;
                                    dateTime = new Date();
                                    chatMessage.sendtime = sdf.format(dateTime);

                                    chatFile.PathUrl = chatResponse.Path;
                                    chatFile.ThumbPathUrl = chatResponse.Thumb;
                                    chatFile.Size = chatResponse.Size;
                                    chatFile.FileName = chatResponse.Name;
                                    chatFile.Ext = chatResponse.Ext;
                                    chatFile.OldName = chatResponse.OldName;
                                    // The local path is kept alongside the server URLs so the
                                    // sender's device can open its own copy.
                                    chatFile.localPath = resPath;
                                    chatFile.voiceTime = vioceTime;

                                    chatMessage.data = chatFile;


                                    org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
                                    msg.setBody(JSON.toJSONString(chatMessage));

                                    // Runs from the HTTP callback and goes through the same
                                    // blacklist, connection and storage steps as a text message.
                                    sendMes(msg, chatMessage);
                                } catch (Exception e) {
                                    Log.d("file_upload_error", e.toString());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                            // Upload failures are only logged; nothing is shown in the list.
                            Log.e("Throwable", error.toString());
                        }
                    });
        } catch (Exception e) {
            Log.e("uploadFile", e.toString());
        }
    }

    @Override
    public void chatCreated(Chat chat, boolean b) {

        // Attaches this object to every chat the manager creates, so incoming one-to-one chats
        // also reach processMessage.
        chat.addMessageListener(this);
    }

    @Override
    public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {

        // 只处理当前聊天对象发来的非空消息
        if (message.getFrom().split("/")[0].equals(send_id + "@" + XmppConfig.SERVER_NAME)) {
            // Only packets whose bare JID matches the current peer are handled, and empty or
            // missing bodies are skipped.
            if (message.getBody() != null && message
                    .getBody()
                    .length() > 0) {
                // No sender element is added, so the handler uses send_id as the sender.
                String[] params = new String[]{"IN", message.getBody()};

                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = params;
                msg.sendToTarget();
            }
        }
    }
}
