/*
 * Shows the user's followed friends, merged from a server list, local database fields, the chat
 * roster's nicknames and an online-status request. On resume, a null static chatUsers triggers
 * initFollowFriendData. That method fetches the list, keeps entries whose Sub is "3", copies local
 * fields onto them and saves them. It then updates memo names from the roster and calls
 * initIsOnline, which marks each user online or offline, sorts, and finally displays. Typing in
 * the search box rebuilds chatUsers from the database and goes through initIsOnline too. So in
 * both paths the list is only redrawn after the online-status call succeeds.
 */
package cn.veltelio.shipping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatGroupListActivity;
import cn.veltelio.shipping.adapter.ChatFollowFriendAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatIsOnline;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatFriendResponse;
import cn.veltelio.shipping.domain.http.response.ChatIsOnlineResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;

public class ChatFollowFriendFragment extends BaseFragment{

    private PopupWindow pwindow;

    private RelativeLayout groupChat;
    private EditText search;

    private ListView listView;

    /**
     * Shared across instances and reset in onDestroy; a null value tells onResume to fetch from
     * the server again.
     */
    private static List<ChatUser> chatUsers;

    private ChatFriend[] users;
    private ChatFollowFriendAdapter chatFollowFriendAdapter;
    public DBManager dbManager;


    public ChatFollowFriendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat_follow_common, null);
        // initView can run before dbManager is set because its watcher only queries the database
        // on later text changes.
        initView(view);
        dbManager = new DBManager(getActivity());
        return view;
    }

    private void initView(View mView) {
        listView = (ListView) mView.findViewById(R.id.listView);

        // 添加聊天小组
        groupChat = (RelativeLayout) mView.findViewById(R.id.group_chat);
        groupChat.setVisibility(View.VISIBLE);
        groupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppUtils.isNotFastClick()) {
                        Intent intent = new Intent(getActivity(), ChatGroupListActivity.class);
                        intent.putExtra("hide_Create_btn","true");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });


		search = (EditText) mView.findViewById(R.id.txt_case);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String Lan =  AppPrefs.get(mContext).getLanguage();

				List<ChatUser> chatFriends = new ArrayList<ChatUser>();
                // Reads the matching friend rows for the typed text and current language with the
                // "F" and "P" arguments as given.
                chatFriends = dbManager.getChatGroupByInput("F", "P", s.toString(),Lan);
                chatUsers = new ArrayList<>();
                List<String> Ids = new ArrayList<String>();
                for (int i = 0; i < chatFriends.size(); i++) {

                    // Each row is marked as a friend before it is wrapped, so the wrapped ChatUser
                    // carries that flag.
                    chatFriends.get(i).setIsFriends(true);
                    ChatUser chatUser = new ChatUser(chatFriends.get(i),mContext);
                    chatUsers.add(chatUser);
                    Ids.add(chatFriends.get(i).getUserId());
                }
                // The filtered rows are not shown here; they appear only if the online-status
                // request succeeds.
                initIsOnline(Ids);
			}
		});

    }

    /**
     * 获取关注好友数据
     */
    private void initFollowFriendData() {

        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        ChatPage chatPage = new ChatPage();
        // One request for page 1 with up to 2000 rows, so friends beyond that count are not
        // fetched.
        chatPage.page = 1;
        chatPage.rows = 2000;
        chatPageDetaill.page = chatPage;
        new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATFOLLWOUSERS,
                mContext, new LoadingDailog(getActivity())).execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                ChatFriendResponse chatFriendResponse;
                chatFriendResponse = JSON.parseObject(s, new TypeReference<ChatFriendResponse>() {
                });
                // When Success is false nothing changes, and a still-null chatUsers makes the next
                // resume request again.
                if (chatFriendResponse.Success) {
                    users = chatFriendResponse.Data.Users;
                    // An empty Users array also leaves chatUsers untouched, so a first load with
                    // no friends repeats on every resume.
                    if (users.length > 0) {
                        chatUsers = new ArrayList<>();
                        List<String> userIds = new ArrayList<>();

                        for (int i = 0, len = users.length; i < len; i++) {
                            if (users[i].Sub.equals("3")) {
                                // Local sign, memo name, blacklist and notification state are
                                // copied onto the server record, then the merged user is saved
                                // with "P" and "F".
                                ChatUser friendById = dbManager.getChatUserById(users[i].UserId);
                                users[i].sign = friendById.getSign();
                                users[i].MemoName = friendById.getMemoName();
                                users[i].BlacklistState = friendById.getBlacklistState();
                                users[i].NotificationState = friendById.getNotificationState();
                                ChatUser chatUser = new ChatUser(users[i],mContext);
                                chatUsers.add(chatUser);
                                userIds.add(users[i].UserId);
                                dbManager.addChatUserData(chatUser,"P","F");
                            }
                        }
                        // 获取更新friend 备注名字
                        getFriendList(chatUsers);
                        initIsOnline(userIds);

                    }

                }
            }

            @Override
            public void onFail(Throwable e) {
                // A failure is only logged; the list keeps its previous content or stays empty.
                Log.e("initFollowFriendData", e.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, or any resume after a failed or empty load, fetches; otherwise the
        // cached rows are redisplayed.
        if(null == chatUsers){
            initFollowFriendData();
        }else{
            showChatUsers();
        }
    }

    /** Shows chatUsers; a tap opens the chat of that row of the list just shown. */
    private void showChatUsers() {
        chatFollowFriendAdapter = new ChatFollowFriendAdapter(getActivity(), chatUsers);
        listView.setAdapter(chatFollowFriendAdapter);
        final List<ChatUser> shown = chatUsers;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (AppUtils.isNotFastClick()) {
                    Intent intent = new Intent(mContext, ChatActivity.class);

                    // The click handler indexes the list the adapter was built
                    // from, so positions match what is shown.
                    intent.putExtra("toUserID", shown.get(i).getUserId());
                    intent.putExtra("toUserName", shown.get(i).getName());
                    intent.putExtra("roomId", "");
                    intent.putExtra("sign", "chat");
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatUsers = null;
    }

    /**
     * 获取用户的在线状态
     */
    private void initIsOnline(List<String> userIds) {
        ChatPageDetaill detaill = new ChatPageDetaill();
        detaill.userIds = userIds;
        // Unlike the friend-list request, this call passes no loading dialog.
        new ChatCommonList(JSON.toJSONString(detaill), APIConstant.CAHTISUSERLISTONLINE, mContext)
                .execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String s) {
                        ChatIsOnlineResponse chatIsOnlineResponse;
                        chatIsOnlineResponse = JSON.parseObject(s, new TypeReference<ChatIsOnlineResponse>() {
                        });
                        // Stops if onDestroy cleared the list while the request was in flight, so
                        // no view is updated after teardown.
                        if (null == chatUsers) return;
                        if (chatIsOnlineResponse.isOkStatus()) {
                            // Each status is matched by a linear scan over chatUsers. Only the
                            // first row with that UserId is updated, to "Y" or "N", before the
                            // scan stops.
                            for (ChatIsOnline isOnline : chatIsOnlineResponse.Data) {
                                int len = chatUsers.size();
                                for (int i = 0; i < len; i++) {
                                    if (chatUsers.get(i).getUserId().equals(isOnline.UserId)) {
                                        if (isOnline.Online) {
                                            chatUsers.get(i).setIsLogin("Y");
                                            break;
                                        } else if (!isOnline.Online) {
                                            chatUsers.get(i).setIsLogin("N");
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                        // Sorting happens after the statuses are set, using ChatUser's natural
                        // ordering, and showChatUsers then rebuilds the adapter and click handler
                        // over the sorted list.
                        Collections.sort(chatUsers);
                        showChatUsers();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.e("initIsOnline_", e.toString());
                    }
                });
    }



    private void getFriendList(List<ChatUser> users) {
        XmppConfig xmppConfig = XmppConfig.getInstance(mContext);
        // Without a connection config the memo names stay as loaded from the database.
        if (null == xmppConfig) return;
        List<RosterEntry> entries = new ArrayList<RosterEntry>();// 好友列表集合
        try {
            Roster roster = Roster.getInstanceFor(xmppConfig);
            Collection<RosterEntry> rosterEntries = roster.getEntries();

            Iterator<RosterEntry> iter = rosterEntries.iterator();
            while (iter.hasNext())// 用循环将全部好友添加进一个list集合
            {
                RosterEntry en = iter.next();
                // Only mutual ("both") roster entries whose name is non-null and under 20
                // characters can supply a memo name.
                if ("both".equals(en.getType().toString())) {
                    if (en.getName() != null && en.getName().length() < 20) {
                        entries.add(en);
                    }
                }
            }// 双方互相添加的联系人
            if(users.size() > 0 && entries.size() > 0){
                for (int i = 0; i < users.size(); i++) {
                    for (int j = 0; j < entries.size(); j++) {
                        // The roster JID is cut at the first '@' and the part before it is
                        // compared with the user id: "1234@host" yields "1234" and matches user
                        // 1234.
                        if(users.get(i).getUserId().equals(entries.get(j).getUser().split("@")[0])){
                            users.get(i).setMemoName(entries.get(j).getName());
                            // Each matched name is also written to the database, so later searches
                            // through getChatGroupByInput see it.
                            dbManager.updateMemoNameByChatUser(users.get(i));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
