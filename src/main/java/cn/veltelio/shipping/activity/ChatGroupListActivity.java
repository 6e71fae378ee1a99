/*
 * Shows the chat groups, which are fetched from the server and cached in a local database, and
 * opens a group chat when one is tapped. chatGroups backs both the adapter and item clicks. The
 * server load, the text filter and onResume each set chatGroups and the adapter together, so a tap
 * position indexes the list on screen. onResume fetches from the server only when chatGroups is
 * null or onActivityResult has flagged a refresh; otherwise it rebuilds the adapter from the
 * cached list. Each fetched room is also stored under the "G" sign, and the search box queries
 * those stored rows.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatFollowGroupAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatGroup;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatGroupResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatGroupListActivity extends BaseActivity {
    private ListView listView;
    private EditText search;
    private List<ChatGroup> chatGroups;
    private ChatFollowGroupAdapter chatFollowGroupAdapter;
    private PopupWindow pwindow;
    /**
     * Static, so all instances of this activity share it; each onCreate replaces it with a
     * DBManager bound to that instance's context.
     */
    private static DBManager dbManager;
    private Button create_group;
    /**
     * Holds the "hide_Create_btn" intent extra. Only the exact string "true" hides the
     * create-group button; a missing extra leaves the button visible.
     */
    private String hide_Create_btn;
    /**
     * Rooms from the last successful server response; blank natural names in this array are filled
     * in place before use.
     */
    private ChatGroup[] Rooms;
    /**
     * Set by onActivityResult for request code 1, so the next onResume drops the cached list and
     * refetches.
     */
    private boolean flashGroupList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_follow_group);
        hide_Create_btn = getIntent().getStringExtra("hide_Create_btn");
        initView();
        dbManager = new DBManager(mContext);
        // Null means no list has been loaded yet, so the onResume that follows onCreate triggers
        // the first server fetch.
        chatGroups = null;
    }

    private void initView() {
        create_group = (Button) findViewById(R.id.chat_create_group);
        if ("true".equals(hide_Create_btn)) {
            create_group.setVisibility(View.GONE);
        }

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(mOnItemClickListener);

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
                // The stored language value is what gets passed as the last query argument below.
                String userName = AppPrefs.get(mContext).getLanguage();
                // Filters the groups cached locally with sign "G" by the typed text. Search needs
                // no server call, but it only finds groups already stored by initFollowGroupData.
                List<ChatUser> followGroupList = dbManager.getChatGroupByInput("G", "G", s.toString(), userName);
                // A new list replaces chatGroups and the adapter together, which keeps item-click
                // positions aligned with the filtered rows shown.
                chatGroups = new ArrayList<>();
                for (int i = 0; i < followGroupList.size(); i++) {
                    chatGroups.add(new ChatGroup(followGroupList.get(i)));
                }
                // Sorting uses ChatGroup's natural ordering, the same as the server path, so both
                // views order groups alike.
                Collections.sort(chatGroups);
                chatFollowGroupAdapter = new ChatFollowGroupAdapter(mContext, chatGroups);
                listView.setAdapter(chatFollowGroupAdapter);
            }
        });
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int pos, long id) {

            // Opens the chat only when AppUtils.isNotFastClick allows it, guarding against
            // repeated taps.
            if (AppUtils.isNotFastClick()) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The logged-in user's own id is passed as toUserID; the group itself is
                // identified by roomId together with isGroup.
                intent.putExtra("toUserID", AppPrefs.get(mContext).getChatLogn().UserId);
                intent.putExtra("toUserName", chatGroups.get(pos).getNaturalName());
                intent.putExtra("isGroup", true);
                intent.putExtra("roomId", chatGroups.get(pos).getName());
                intent.putExtra("sign", "chat");
                startActivity(intent);
            }
        }
    };

    private void initFollowGroupData() {
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        ChatPage chatPage = new ChatPage();
        chatPage.page = 1;
        // Requests a single page of up to 2000 rooms; no further pages are fetched.
        chatPage.rows = 2000;
        chatPageDetaill.page = chatPage;
        // 搜索所有群
        ChatCommonList chatCommonList = new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATGETROOMS, mContext, new LoadingDailog(mContext));
        chatCommonList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                ChatGroupResponse chatGroupSearchResponse = JSON.parseObject(result, new TypeReference<ChatGroupResponse>() {
                });
                if (chatGroupSearchResponse.Success) {
                    Rooms = chatGroupSearchResponse.Data.Rooms;
                    // With no rooms, the list, adapter and chatGroups stay unchanged; if
                    // chatGroups was still null, the next onResume fetches again.
                    if (Rooms.length > 0) {
                        chatGroups = new ArrayList<>();
                        for (int i = 0, len = Rooms.length; i < len; i++) {
                            ChatUser chatUser = new ChatUser();
                            // A blank natural name is replaced on the room itself, e.g. room name
                            // 1001 becomes "room_1001". The stored ChatUser and the ChatGroup
                            // built below then show the same label.
                            if (StringUtils.isNotBlank(Rooms[i].getNaturalName())) {
                                chatUser.setName(Rooms[i].getNaturalName());
                            } else {
                                Rooms[i].setNaturalName("room_" + Rooms[i].getName());
                                chatUser.setName(Rooms[i].getNaturalName());
                            }
                            chatUser.setUserId(Rooms[i].getName()); // roomId 保存在 userId 中
                            chatGroups.add(new ChatGroup(Rooms[i]));
                            // Each room is written to the local database with sign "G", which is
                            // what the search box queries.
                            dbManager.addChatUserData(chatUser, "G", "G");
                        }
                        Collections.sort(chatGroups);
                        chatFollowGroupAdapter = new ChatFollowGroupAdapter(mContext, chatGroups);
                        listView.setAdapter(chatFollowGroupAdapter);
                    }
                }
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("initFollowGroupData", error.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a result with request code 1 takes effect on
        // this same resume.
        if (flashGroupList) chatGroups = null;
        if (chatGroups == null) {
            initFollowGroupData();
        } else {
            // With a cached list, the adapter is rebuilt from it without a network call.
            chatFollowGroupAdapter = new ChatFollowGroupAdapter(this, chatGroups);
            listView.setAdapter(chatFollowGroupAdapter);
        }
    }

    @OnClick(id = R.id.titleBack)
    public void clickBack() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chatGroups = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only result that marks the list for refetching; other results are
        // ignored.
        if (requestCode == 1) {
            flashGroupList = true;
        }
    }
}
