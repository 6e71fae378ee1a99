/*
 * Runs one chat screen, either one-to-one or group, over XMPP. `with` creates the instance,
 * `initChatList` sets the list view, and `initChat` loads stored history, clears the unread count
 * and binds the adapter. `initChat` also registers a stanza listener for group mode, or creates a
 * Smack Chat with this object as listener for one-to-one mode. Text goes out through `SendMessage`
 * and files through `uploadFile`, which posts the file first and then sends a message describing
 * it; both end in `sendMes`. Incoming packets arrive on Smack threads and are posted to the two
 * handlers, which add rows on the looper thread. The calls must run in the order `with`,
 * `initChatList`, `initChat` before anything is sent, because `chat_list` and `chatAdapter` are
 * used by every later step.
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
import cn.veltelio.shipping.activity.AitActivity;
import cn.veltelio.shipping.adapter.ChatAdapter;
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
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ChatSendMesUtil implements ChatManagerListener, ChatMessageListener {

    private Activity mActivity;
    /**
     * Static, so each call to `with` replaces it and every instance uses the manager made last.
     */
    private static DBManager dbManager;
    private ChatAdapter chatAdapter;
    /**
     * Set only in group mode by `initChat`; `sendMes` sends group messages through it.
     */
    public MultiUserChat muc;
    private String user_Id;
    /**
     * Peer user id in one-to-one mode; in group mode `sendMes` overwrites it with the signed-in
     * user's id.
     */
    private String send_id;
    private ChatManager chatMan;
    private Chat newchat;
    private boolean isGroup;
    private ListView chat_list;
    /**
     * Backs `chatAdapter`; `initChat` replaces it with stored history, and `sendMes` and both
     * handlers append to it.
     */
    private List<ChatMsg> chatMsgList = new ArrayList<>();
    private String format = "yyyy-MM-dd HH:mm:ss";

    public static ChatSendMesUtil with(Activity mActivity) {
        ChatSendMesUtil chatSendMesUtil = new ChatSendMesUtil();
        chatSendMesUtil.mActivity = mActivity;
        dbManager = new DBManager(mActivity);
        return chatSendMesUtil;
    }

    public ChatSendMesUtil initChatList(ListView chat_list) {
        this.chat_list = chat_list;
        return this;
    }

    /**
     * The Boolean is unboxed into the field at once, so passing null throws before anything else
     * runs.
     */
    public ChatSendMesUtil initChat(String send_id, Boolean isGroup, String room_id) {
        this.isGroup = isGroup;
        this.send_id = send_id;
        this.room_id = room_id;
        user_Id = AppPrefs.get(mActivity).getChatLogn().UserId;

        if (isGroup) {
            // Clears this room's unread-count rows before the history is read, so the conversation
            // counts as read when it opens.
            dbManager.delById("chatMessageCount", "room_id=?", new String[]{room_id});
            chatMsgList = dbManager.getChatMsgById(user_Id, room_id, isGroup);
            if (XmppConfig.getInstance(mActivity)==null){
                Util.showBuilderDialog(mActivity.getResources().getString(R.string.server_error),mActivity.getResources().getString(R.string.connect_msg),mActivity);
            } else {
                muc = XmppConfig.joinMultiUserChat(room_id, mActivity);
                // Accepts only groupchat stanzas from the room's conference JID; for room id "r1"
                // that is "r1@conference." followed by SERVER_NAME.
                FromMatchesFilter from = FromMatchesFilter.create(room_id + "@conference." + XmppConfig.SERVER_NAME);
                AndFilter andFilter = new AndFilter(from, MessageTypeFilter.GROUPCHAT);
                // Built once per instance and reused, so later `initChat` calls keep the same
                // listener object.
                if (messageListener == null) {
                    messageListener = new StanzaListener() {
                        @Override
                        public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                            org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
                            // In a room JID the part after "/" is the member's nickname, compared
                            // below with the signed-in user id; a from address without "/" makes
                            // `from[1]` throw.
                            String[] from = message.getFrom().split("/");

                            ChatMessage sendbody = JSON.parseObject(message.getBody(), ChatMessage.class);

                            // Other members' messages go to `handler` as "IN". This user's own
                            // messages come back as echoes; those carrying a source were sent by
                            // this class and already shown by `sendMes`, so only echoes with an
                            // empty source are added, through `handlerChatMsgList`.
                            if (!from[1].equals(AppPrefs.get(mActivity).getChatLogn().UserId)) {
                                String[] mconversation = {"IN", message.getBody(), from[1]};
                                Message handlerConversation = handler.obtainMessage();
                                handlerConversation.what = 1;
                                handlerConversation.obj = mconversation;
                                handlerConversation.sendToTarget();
                            } else {
                                if (StringUtils.isEmpty(sendbody.source)) {
                                    Message handlerMsg = handlerChatMsgList.obtainMessage();
                                    String[] mconversation = {"IN", message.getBody(), from[1]};
                                    handlerMsg.what = 1;
                                    handlerMsg.obj = mconversation;
                                    handlerMsg.sendToTarget();
                                }
                            }
                        }
                    };
                }
                // Removing before adding keeps a repeated `initChat` from registering the same
                // listener twice.
                XmppConfig.getInstance(mActivity).removeSyncStanzaListener(messageListener);
                XmppConfig.getInstance(mActivity).addSyncStanzaListener(messageListener, andFilter);
            }
        } else {
            dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{send_id});
            chatMsgList = dbManager.getChatMsgById(user_Id, send_id, isGroup);
            String sendid = send_id + "@" + XmppConfig.SERVER_NAME;
            if (XmppConfig.getInstance(mActivity)==null){
                Util.showBuilderDialog(mActivity.getResources().getString(R.string.server_error),mActivity.getResources().getString(R.string.connect_msg),mActivity);
            } else {
                chatMan = ChatManager.getInstanceFor(XmppConfig.getInstance(mActivity));
                // Removes every chat listener on the connection's manager, including ones added
                // elsewhere, before re-adding this object.
                for (ChatManagerListener listener : chatMan.getChatListeners()) {
                    chatMan.removeChatListener(listener);
                }
                // Detaches all listeners from the previous chat so its messages no longer reach
                // this screen.
                if (newchat != null) {
                    for (ChatMessageListener listener : newchat.getListeners()) {
                        newchat.removeMessageListener(listener);
                    }
                }
                // The new chat delivers to `processMessage`; `addChatListener` makes `chatCreated`
                // attach this object to chats the manager creates later.
                newchat = chatMan.createChat(sendid, this);
                chatMan.addChatListener(this);
            }
        }

        //消息多时从底部开始显示
        if (chatMsgList.size() > 5) {
            // With 6 stored rows the list stacks from the bottom; with 5 it stacks from the top.
            chat_list.setStackFromBottom(true);
        } else {
            chat_list.setStackFromBottom(false);
        }
        chatAdapter = new ChatAdapter(mActivity, chatMsgList, isGroup);
        chat_list.setAdapter(chatAdapter);
        return this;
    }

    /**
     * 发送聊天信息
     *
     * @param message
     */
    public void SendMessage(String message, List<String> strings) {
        // Type 1 marks a text message; source "Android" is what the group listener uses to
        // recognise its own echoes.
        ChatMessage msg = new ChatMessage();
        msg.data = message;
        msg.type = 1;
        // Kept in a field because `sendMes` formats the same instant for the stored row, so the
        // row time matches `sendtime`.
        dateTime = new Date();
        msg.sendtime = sdf.format(dateTime);
        msg.source = "Android";
        String at = "";
        if (strings != null && strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                // Entries are joined without separators, so ["a", "b"] gives "ab"; a null or empty
                // list gives "".
                at += strings.get(i);
            }
            msg.At = at;
        } else {
            msg.At = "";
        }
        final org.jivesoftware.smack.packet.Message msms = new org.jivesoftware.smack.packet.Message();
        msms.setBody(JSON.toJSONString(msg));
        sendMes(msms, msg);
    }

    /**
     * Sends the message, then adds it locally as "OUT" and stores it. Without a signed-in
     * connection it is neither sent nor kept.
     */
    private void sendMes(final org.jivesoftware.smack.packet.Message msms, ChatMessage msg) {
        ChatUser chatUserById2 = new ChatUser();
        if (StringUtils.isNotBlank(room_id)) {
            // The contact record is looked up by room id in group mode and by peer id otherwise; a
            // blacklist state of "open" ends the send with nothing shown or stored.
            chatUserById2 = dbManager.getChatUserById(room_id);
        } else {
            chatUserById2 = dbManager.getChatUserById(send_id);
        }

        String isBlack = chatUserById2.getBlacklistState();
        if ("open".equals(isBlack)) {
            return;
        }
        // Without a signed-in chat connection the send fails, so nothing is shown or stored.
        if (!XmppConfig.getInstance(mActivity).isAuthenticated()) {
            Toast.makeText(mActivity, R.string.connect_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isGroup) {
            // The one-to-one send runs on a new thread and errors are only printed, so the row
            // below is added before the send finishes and whether or not it succeeds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        newchat.sendMessage(msms);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            try {
                // Group messages are addressed to the room's conference JID; exceptions are
                // swallowed, and the row is still added.
                send_id = AppPrefs.get(mActivity).getChatLogn().UserId;
                msms.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                msms.setTo(room_id + "@conference." + XmppConfig.SERVER_NAME);
                msms.setFrom(user_Id + "@" + XmppConfig.SERVER_NAME + "/Smack");
                muc.sendMessage(msms);
            } catch (Exception e) {
            }
        }

        // Recorded as "OUT" with the time taken from `dateTime`, then shown, scrolled to and
        // written to history with the JSON body.
        ChatMsg mchat = new ChatMsg(user_Id, send_id, "OUT", "", sdf.format(dateTime), msg, room_id);
        chatMsgList.add(mchat);
        chatAdapter.notifyDataSetChanged();
        chat_list.setSelection(chatMsgList.size() - 1);
        dbManager.addChatHistroyData(mchat, JSON.toJSONString(msg));
    }

    /**
     * Sends `msms` directly to user `uid` on a new thread, ignoring errors. It replaces `chatMan`
     * and `newchat`, so a later one-to-one `sendMes` on this instance goes to `uid`, with no
     * message listener on that chat.
     */
    public void sendGroupNotification(final org.jivesoftware.smack.packet.Message msms, String uid) {
        final String userTo = uid + "@" + XmppConfig.SERVER_NAME;
        chatMan = ChatManager.getInstanceFor(XmppConfig.getInstance(mActivity));
        newchat = chatMan.createChat(userTo, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    newchat.sendMessage(msms);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 文件发送
     *
     * @param resPath
     * @param fileType
     */
    public void uploadFile(final String resPath, final int fileType, final int vioceTime) {
        try {
            File file = new File(resPath);
            RequestParams params = new RequestParams();
            params.put("file", file, "multipart/form-data");
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Authorization", AppPrefs.get(mActivity).getChatLogn().Token);
            AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        if (statusCode == 200) {
                            String result = new String(responseBody, "UTF-8");
                            ChatResponse data = null;
                            ChatResponseBody chatResponseBody = JSON.parseObject(result, ChatResponseBody.class);
                            // An empty Data array throws here; the catch below logs it and nothing
                            // is sent.
                            data = chatResponseBody.Data[0];
                            ChatMessage msg = new ChatMessage();
                            ChatFile file = new ChatFile();
                            msg.type = fileType;
                            dateTime = new Date();
                            msg.sendtime = sdf.format(dateTime);
                            file.PathUrl = data.Path;
                            file.ThumbPathUrl = data.Thumb;
                            file.Size = data.Size;
                            file.FileName = data.Name;
                            file.Ext = data.Ext;
                            file.OldName = data.OldName;
                            file.localPath = resPath;
                            file.voiceTime = vioceTime;
                            msg.data = file;
                            org.jivesoftware.smack.packet.Message msms = new org.jivesoftware.smack.packet.Message();
                            msms.setBody(JSON.toJSONString(msg));
                            sendMes(msms, msg);
                        }
                    } catch (Exception e) {
                        Log.d("file_upload_error", e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("Throwable", error.toString());
                }
            };
            client.post(APIConstant.CHATFILEUPLOAD, params, handler);
        } catch (Exception e) {
            Log.e("uploadFile", e.toString());
        }
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ChatUser chatUserById2 = new ChatUser();
                if (StringUtils.isNotBlank(ChatSendMesUtil.this.room_id)) {
                    chatUserById2 = ChatSendMesUtil.this.dbManager.getChatUserById(ChatSendMesUtil.this.room_id);
                } else {
                    chatUserById2 = ChatSendMesUtil.this.dbManager.getChatUserById(ChatSendMesUtil.this.send_id);
                }

                // Messages in a conversation whose blacklist state is "open" are dropped before
                // any row is built.
                String isBlack = chatUserById2.getBlacklistState();
                if ("open".equals(isBlack)) {
                    return;
                }

                String[] obj = (String[]) msg.obj;
                String sender = obj.length > 2 ? obj[2] : ChatSendMesUtil.this.send_id;
                ChatMessage chatMessage = JSON.parseObject(obj[1], ChatMessage.class);
                ChatMsg chat = new ChatMsg(ChatSendMesUtil.this.user_Id,
                        sender, obj[0],
                        "", ChatSendMesUtil.this.sdf.format(new Date()),
                        chatMessage, ChatSendMesUtil.this.room_id);

                // The sender's contact record supplies the memo name and icon, and every new row
                // starts with its voice marked unread.
                ChatUser chatUserById = ChatSendMesUtil.this.dbManager.getChatUserById(sender);
                chat.setMemoName(chatUserById.getMemoName());
                chat.setIcon(chatUserById.getIcon());
                chat.setVoiceRead("false");

                // Only "OUT" rows are written to history here; "IN" rows instead get display
                // names, Chinese fields when the language is empty or "zh" and English fields
                // otherwise.
                if (obj[0].equals("OUT")) {
                    ChatSendMesUtil.this.dbManager.addChatHistroyData(chat, obj[1]);
                } else {
                    if (!StringUtils.isNotBlank(chat.getName())) {
                        String language = AppPrefs.get(ChatSendMesUtil.this.mActivity).getLanguage();
                        if (StringUtils.isEmpty(language) || language.equals("zh")) {
                            chat.setName(chatUserById.getName());
                            chat.setFirstName(chatUserById.getFirstName());
                        } else {
                            chat.setEnName(chatUserById.getEnName());
                            chat.setFirstNameEng(chatUserById.getFirstNameEng());
                        }
                    }

                }
                ChatSendMesUtil.this.chatMsgList.add(chat);
                ChatSendMesUtil.this.chatAdapter.notifyDataSetChanged();
                ChatSendMesUtil.this.chat_list.setSelection(ChatSendMesUtil.this.chatMsgList.size() - 1);
            } catch (Exception e) {
                // Any failure, such as a body that is not valid JSON, is logged and the row is not
                // added.
                Log.e("ChatSendMesUtil_handler", e.toString());
            }
        }
    };
    public StanzaListener messageListener;
    private String room_id;


    @SuppressLint("HandlerLeak")
    private Handler handlerChatMsgList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] obj = (String[]) msg.obj;
            ChatMessage chatMessage = JSON.parseObject(obj[1], ChatMessage.class);
            ChatMsg chat = new ChatMsg(user_Id,
                    obj.length > 2 ? obj[2] : send_id, "OUT",
                    "", sdf.format(new Date()),
                    chatMessage, room_id);
            chatMsgList.add(chat);
            chatAdapter.notifyDataSetChanged();
            chat_list.setSelection(chatMsgList.size() - 1);
        }
    };
    /**
     * The 24-hour pattern gives the time strings used for both `sendtime` and stored rows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(format);
    private Date dateTime = new Date();

    @Override
    public void processMessage(final Chat chat, final org.jivesoftware.smack.packet.Message message) {
        // Only a sender whose bare JID equals the peer's JID is accepted. Empty or null bodies
        // are dropped.
        if (message.getFrom().split("/")[0].equals(send_id + "@" + XmppConfig.SERVER_NAME)) {
            if (message.getBody() != null && message.getBody().length() > 0) {
                //获取数据
                String[] mconversation = {"IN", message.getBody()};
                //发送到handler
                Message handlerConversation = handler.obtainMessage();
                handlerConversation.what = 1;
                handlerConversation.obj = mconversation;
                handlerConversation.sendToTarget();
            }
        }
    }

    public void toAitActivity() {

        // Opens AitActivity for the current room; in one-to-one mode it does nothing.
        if (isGroup) {
            AitActivity.start(mActivity, room_id);
        }
    }
}
