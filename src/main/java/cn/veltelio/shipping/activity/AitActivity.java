/*
 * Shows the members of one chat group, minus the logged-in user, and lets the user pick one to
 * mention. The caller opens it for a result through start. On resume, if no member list is held
 * yet, a background thread posts to a main-thread handler, which requests the group's members from
 * the server, drops the current user, sorts the rest and binds them to the list. Tapping a row
 * sends the chosen ChatUser back with result code 2 and closes the screen.
 */
package cn.veltelio.shipping.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChatAitSelectAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AitActivity extends BaseActivity {

	private ListView listView;
	private TextView back;
	private List<ChatUser> userList;
	private ChatFriend[] users;
	private ChatUser chatUser;
	private String groupId;
	private ChatAitSelectAdapter chatAitSelectAdapter;

	/**
	 * Casts context to Activity, so callers must pass an Activity; the request code here and the
	 * result code set on selection are both 2, and when groupId is null the extra is left out, so
	 * the screen reads null back.
	 */
	public static void start(Context context, String groupId) {
		Intent intent = new Intent();
		if(groupId != null) intent.putExtra("groupId", groupId);
		intent.setClass(context, AitActivity.class);
		((Activity) context).startActivityForResult(intent, 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ait);

		groupId = getIntent().getStringExtra("groupId");

		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions map straight onto userList because the adapter is built over that same
				// list wherever it is set.
				chatUser = (ChatUser) userList.get(position);
				intent.putExtra("chatUser", chatUser);
				intent.putExtra("aitSelect", "aitSelect");
				setResult(2, intent);
				finish();
			}

		});

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		//没有成员数据时才重新加载
		if (userList == null) {
			// Only the message send runs on the new thread; the handler was created with the
			// activity on the main thread, so initData and its list updates run there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handlerGroupUser.sendEmptyMessage(1);
				}
			}).start();
		} else {
			// A held list is rebound without another request, so members load once per activity
			// instance unless an unsuccessful or failed response left userList null.
			chatAitSelectAdapter = new ChatAitSelectAdapter(mContext, userList);
			listView.setAdapter(chatAitSelectAdapter);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userList = null;
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerGroupUser = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initData(groupId);
		}
	};

	//获取群成员列表
	private void initData(String groupJid) {
		// Read once before the request so the callback can compare each member's UserId with the
		// current user's.
		final String loginUserId = AppPrefs.get(mContext).getChatLogn().UserId;
		ChatPageDetaill chatPageDetaill = new ChatPageDetaill();
		chatPageDetaill.groupJid = groupJid;
		new ChatCommonList(JSON.toJSON(chatPageDetaill).toString(), APIConstant.CHATGROUPMEMBERS,this).execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				ChatUserResponse chatUserResponse = JSON.parseObject(response,
						new TypeReference<ChatUserResponse>() {
				});
				if (chatUserResponse.Success) {
					// The list is created as soon as Success is true, even when Data is empty, so
					// an empty group still counts as loaded and onResume will not ask again; with
					// Success false it stays null.
					userList = new ArrayList<ChatUser>();
					users = chatUserResponse.Data;
					if (users != null && users.length > 0) {
						for (int i = 0, length = users.length; i < length; i++) {
							// Example: a group of five members that includes the current user
							// yields four rows.
							if (!loginUserId.equals(users[i].UserId)) {
								userList.add(new ChatUser(users[i],mContext));
							}
						}
						// Ordering comes from ChatUser's own comparison.
						Collections.sort(userList);
						chatAitSelectAdapter = new ChatAitSelectAdapter(mContext,
								userList);
						listView.setAdapter(chatAitSelectAdapter);
					}
				}
			}
			
			@Override
			public void onFail(Throwable error) {
				Log.e("ChatService initData",error.toString());
			}
		});		
	}
}
