/*
 * Shows a chat's recent message history for the peer or group named in the intent, one server page
 * of 15 rows at a time. pageCurNum is the shared page cursor: pull-to-refresh moves it back one
 * page, never below 1, and load-more moves it forward; both then call initHistoryMsg. On success,
 * the screen shows only the page just fetched rather than appending it to earlier pages. The
 * load-more footer is enabled only when rows remain beyond the current page, and the indicators
 * are cleared after every response.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatMsgHistoryNearRecordAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatPage;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatPara;
import cn.veltelio.shipping.domain.ChatSearchNearRecords;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatSearchaNearRecordesResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.veltelio.shipping.utils.DBManager;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgHistoryNearRecordsActivity extends BaseActivity {
    private List<ChatSearchNearRecords> chatSearchNearRecords;
    private List<ChatSearchNearRecords> chatNearHistoryMsgList;
    private ListView listView;
    private ChatMsgHistoryNearRecordAdapter adapter;
    private String sendUserId, UserId;
    private DBManager dbManager;
    private boolean isGroup;
    /**
     * 1-based page number sent to the server; it is changed just before each fetch.
     */
    private int pageCurNum = 1;
    /**
     * Total row count taken from the first record of a page; it keeps its previous value when a
     * page comes back empty.
     */
    private int msgTotal;
    @InjectView
    RefreshLayout swipeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg_history_near_records);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.chat_msg_list);
        Intent intent = getIntent();
        // Id of the other chat party or group, sent as SendUserName; the current user's own id is
        // sent as UserName.
        sendUserId = intent.getStringExtra("getMsgUserId");
        isGroup = intent.getBooleanExtra("isGroup", false);
        UserId = AppPrefs.get(this).getChatLogn().UserId;

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 开始刷新，设置当前为刷新状态
                        swipeContainer.setRefreshing(true);
                        // Pulling down steps back one page, e.g. from page 3 to page 2. At page 1
                        // it stays there, so refreshing the first page just reloads it.
                        if (pageCurNum > 1) {
                            pageCurNum -= 1;
                        } else {
                            pageCurNum = 1;
                        }
                        initHistoryMsg(sendUserId, UserId, isGroup);
                    }
                }, 300);
            }
        });

        // First load, of page 1; it completes asynchronously.
        initHistoryMsg(sendUserId, UserId, isGroup);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple,
                android.R.color.holo_orange_light);
    }

    /**
     * The parameters shadow the fields of the same names; every caller passes those fields, so the
     * values match.
     */
    public void initHistoryMsg(String sendUserId, String UserId, boolean isGroup) {
        ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
        ChatPage chatPage = new ChatPage();
        ChatPara chatPara = new ChatPara();
        chatPage.page = pageCurNum;
        // This page size of 15 must match the constant in the load-more test below.
        chatPage.rows = 15;
        chatPageDetaill.page = chatPage;
        chatPara.SendUserName = sendUserId;
        chatPara.UserName = UserId;
        chatPara.IsMucMsg = isGroup;
        chatPageDetaill.para = chatPara;
        ChatCommonList chat = new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.NEARCHATHISTORYMSG, this, new LoadingDailog(this));
        chat.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                ChatSearchaNearRecordesResponse searchResponse = JSON.parseObject(result, new TypeReference<ChatSearchaNearRecordesResponse>() {
                });
                if (searchResponse.Success) {
                    chatSearchNearRecords = new ArrayList<>();
                    chatNearHistoryMsgList = new ArrayList<>();
                    chatSearchNearRecords = searchResponse.Data;
                    dbManager = new DBManager(mContext);
                    if (chatSearchNearRecords.size() > 0) {
                        msgTotal = chatSearchNearRecords.get(0).RowsTotal;
                        for (int i = 0; i < chatSearchNearRecords.size(); i++) {
                            // Looks up each message owner among locally stored users with sign
                            // "F". A non-blank memo name found there overrides the record's
                            // MemoName for display.
                            ChatUser chatUser = dbManager.getChatUserByIdForSign(chatSearchNearRecords.get(i).OwnerId, "F");
                            if (StringUtils.isNotBlank(chatUser.getMemoName())) {
                                chatSearchNearRecords.get(i).MemoName = chatUser.getMemoName();
                            }
                            chatNearHistoryMsgList.add(chatSearchNearRecords.get(i));
                        }
                    }
                    // The new adapter holds only this page's records, so each page replaces the
                    // previous one on screen.
                    adapter = new ChatMsgHistoryNearRecordAdapter(ChatMsgHistoryNearRecordsActivity.this, chatNearHistoryMsgList, ChatMsgHistoryNearRecordsActivity.this.isGroup);
                    listView.setAdapter(adapter);


                    // 设置加载更多
                    if (msgTotal > 15 && chatSearchNearRecords.size() == 15 && msgTotal > (15 * pageCurNum)) { // 分页显示
                        swipeContainer.setMoreData(true);
                        // 设置加载数据的listener
                        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {

                            @Override
                            public void onLoadMore() {
                                // 开始加载数据
                                swipeContainer.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        swipeContainer.setLoading(true);
                                        // Advances the cursor before fetching, so the response is
                                        // the following page.
                                        pageCurNum += 1;
                                        initHistoryMsg(ChatMsgHistoryNearRecordsActivity.this.sendUserId, ChatMsgHistoryNearRecordsActivity.this.UserId, ChatMsgHistoryNearRecordsActivity.this.isGroup);
                                    }
                                }, 300);

                            }
                        });
                    } else {
                        swipeContainer.setMoreData(false);
                        swipeContainer.hideFooterView();
                    }
                }
                // Runs whether or not Success was set, so the indicators are cleared even when the
                // server reports failure.
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }

            @Override
            public void onFail(Throwable error) {
                // 完成加载
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
                Log.e("initHistoryMsg", error.toString());
            }
        });
    }

    @OnClick(id = R.id.titleBack)
    public void clickBack() {
        finish();
    }
}
