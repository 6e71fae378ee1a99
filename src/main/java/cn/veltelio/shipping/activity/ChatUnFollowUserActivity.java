/*
 * Lists chat users marked "N" who are not yet followed, first from the local database and then, as
 * the user types in the search box, from a server search. onCreate loads the stored users into
 * chatUsers without showing them, and onResume attaches the adapter, so the list appears once the
 * activity resumes. A non-blank query replaces the list with server results, which are also
 * written to the database. Clearing the query reloads the list from the database by input. Tapping
 * a row opens the user's detail screen for a result, and once it returns the flags stop onResume
 * from rebuilding the adapter.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatUnFollowFriendAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatFriendResponse;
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

/**
 * 描述：还未关注好友界面
 */
public class ChatUnFollowUserActivity extends BaseActivity {
    private ListView listView;
    private ChatUnFollowFriendAdapter chatUnFollowFriendAdapter;
    /**
     * Rows currently shown; both search paths replace it together with a new adapter, so a click
     * position indexes the same list the adapter draws.
     */
    private List<ChatUser> chatUsers;
    private DBManager dbManager;
    private EditText search;
    private List<ChatUser> users;
    /**
     * Users array from the last successful server search.
     */
    private ChatFriend[] users1;
    /**
     * Set true whenever a database or search load starts; onResume reads it so a null list is
     * reloaded only if no load has run yet.
     */
    private boolean isInitData = false;
    /**
     * Set by onActivityResult for request code 1 and never set back to false here, so after a
     * detail screen returns, onResume leaves the current adapter in place instead of rebuilding
     * it.
     */
    private boolean reInitData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_un_follow_common);
        initView();
        dbManager = new DBManager(mContext);
        // Runs after dbManager is created on the line above, since the load reads the database
        // through it.
        initUnFollowFriendData();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        //选项单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isNotFastClick drops rapid repeat taps, and the null check covers the list
                // cleared in onDestroy.
                if (AppUtils.isNotFastClick() && chatUsers != null) {
                    Intent i = new Intent(mContext, ChatFriendDetailActivity.class);
                    i.putExtra("userId", chatUsers.get(position).getUserId());
                    // Tells the detail screen the user is not followed; request code 1 is the one
                    // onActivityResult reacts to.
                    i.putExtra("attention", "no");
                    ((ChatUnFollowUserActivity) mContext).startActivityForResult(i, 1);
                }
            }
        });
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
                // Marks a load as started so onResume does not reload from the database
                // afterwards.
                isInitData = true;
                String language = AppPrefs.get(mContext).getLanguage();
                // Example: typing "ab" sends a server search for "ab"; deleting back to empty
                // takes the else branch and rebuilds the list from the database.
                if (StringUtils.isNotBlank(s.toString())) {
                    initUnFollowFriendDataToInterface(s.toString());
                } else {
                    // With a blank query, the database lookup gets the empty or whitespace-only
                    // text plus the saved language.
                    List<ChatUser> users = dbManager.getChatGroupByInput("N", "P", s.toString(), language);
                    int userNum = users.size();
                    chatUsers = new ArrayList<>();

                    for (int i = 0; i < userNum; i++) {
                        // Same filter as the initial load: only user ids longer than 30 characters
                        // are kept.
                        if (users.get(i).getUserId().length() > 30) {
                            ChatUser chatUser = new ChatUser(users.get(i), mContext);
                            chatUsers.add(chatUser);
                        }
                    }
                    //对数据进行排序
                    Collections.sort(chatUsers);
                    chatUnFollowFriendAdapter = new ChatUnFollowFriendAdapter(mContext, chatUsers);
                    listView.setAdapter(chatUnFollowFriendAdapter);
                }
            }
        });
    }

    /**
     * 从数据库初始化未关注的好友数据
     */
    private void initUnFollowFriendData() {
        isInitData = true;
        chatUsers = new ArrayList<>();
        users = new ArrayList<>();
        // Reads users stored with sign N; no adapter is set here, so the rows are shown only when
        // onResume attaches one.
        users = dbManager.getChatUserBySign("N");
        if (users.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (int i = 0, j = users.size(); i < j; i++) {
                if (users.get(i).getUserId().length() > 30) {
                    chatUsers.add(new ChatUser(users.get(i), mContext));
                    ids.add(chatUsers.get(chatUsers.size() - 1).getUserId());
                }
            }

            //对数据进行排序
            Collections.sort(chatUsers);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After a detail screen has returned, nothing below runs, so the existing list and adapter
        // stay as they were.
        if (!reInitData) {
            if (chatUsers == null) {
                if (!isInitData) {
                    initUnFollowFriendData();
                }
            } else {
                // Normal path after onCreate: wraps the list loaded there in a new adapter.
                chatUnFollowFriendAdapter = new ChatUnFollowFriendAdapter(mContext, chatUsers);
                listView.setAdapter(chatUnFollowFriendAdapter);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both lists; the click listener's null check relies on this.
        chatUsers = null;
        users = null;
    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only request code 1, sent by the row click, sets the flag that onResume reads.
                reInitData = true;
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器初始化未关注的好友数据
     */
    private void initUnFollowFriendDataToInterface(String name) {
        ChatPageDetaill info = new ChatPageDetaill();
        ChatPage param = new ChatPage();
        // Asks for the first page of 15 rows; no later pages are requested here.
        param.rows = 15;
        param.page = 1;
        // Type "1" and the keyword make up the search body, which is serialized to JSON and sent
        // to the all-users endpoint while a loading dialog shows.
        info.type = "1";
        info.keyWord = name;
        info.page = param;
        ChatCommonList unFollowFriend = new ChatCommonList(JSON.toJSON(info).toString()
                , APIConstant.CHATALLUSERS, this, new LoadingDailog(this));

        unFollowFriend.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                ChatFriendResponse response = JSON.parseObject(result, new TypeReference<ChatFriendResponse>() {
                });
                // chatUsers is replaced only with the adapter below, so a failed search keeps
                // the shown list and the list its clicks index.
                boolean isSuccess = response.Success;
                if (isSuccess) {
                    chatUsers = new ArrayList<>();
                    users1 = response.Data.Users;
                    if (users1.length > 0) {
                        int userNum = users1.length;
                        for (int i = 0; i < userNum; i++) {
                            // Only users not already friends are kept; each gets sign N and is
                            // also stored in the database with the same P and N values the
                            // blank-query lookup passes.
                            if (!users1[i].IsFriends) {
                                users1[i].sign = "N";
                                chatUsers.add(new ChatUser(users1[i], mContext));
                                dbManager.addChatUserData(new ChatUser(users1[i], mContext), "P", "N");
                            }
                        }
                    }
                    //对数据进行排序
                    Collections.sort(chatUsers);
                    chatUnFollowFriendAdapter = new ChatUnFollowFriendAdapter(mContext, chatUsers);
                    listView.setAdapter(chatUnFollowFriendAdapter);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Failures are only logged, and the current list stays on screen.
                Log.e("initUnFollowFriendData", error.toString());
            }
        });
    }


}
