/*
 * Shows followed users and companies as a checkable list for adding to a chat group, with a search
 * box that queries the local database instead. On the first resume it requests the group's
 * members, fills each member's memo name, blacklist, notification and sign from the local
 * database, and only then requests the follow list. Each list it builds has current members
 * removed before it is clicked. Checking a row adds that user to the static
 * ShippingApp.chatGroupUsers and unchecking removes it. The chatUsers field is shared by the
 * search, the loaders and the click handler, and is replaced on every load or search.
 */
package cn.veltelio.shipping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatAddUsersToGroupActivity;
import cn.veltelio.shipping.adapter.ChatAddUsersToGroupAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAddUsersToGroupFragment extends BaseFragment {
	private ListView listView;
	/**
	 * The rows on screen; the click handler indexes it by position, so it must be the same list
	 * the current adapter was built with.
	 */
	private List<ChatUser> chatUsers;
	private ChatAddUsersToGroupAdapter chatAddUsersToGroupAdapter;
	private DBManager dbManager;
	private List<ChatUser> chatGroupUsersList = new ArrayList<>();
	/**
	 * Becomes true once the follow list request starts, so later resumes do not reload.
	 */
	private boolean isInitData = false;
	private EditText search;
	/**
	 * Raw array from the latest response; the follow list request overwrites what the members
	 * request stored.
	 */
	private ChatFriend[] users;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_chat_add_users_group, null);
		initView(view);
		// Created after initView, which is safe only because the text watcher reads it on later
		// edits, not during setup.
		dbManager = new DBManager(mContext);
		return view;
	}
	private void initView(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		search = (EditText) view.findViewById(R.id.txt_case);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String language = AppPrefs.get(mContext).getLanguage();
				chatUsers = new ArrayList<>();
				if (StringUtils.isNotBlank(editable.toString())){
					// Only entries whose id is longer than 30 characters are kept, the same rule
					// the network path applies; a 36-character id stays, a 10-character one is
					// dropped.
					List<ChatUser> users1 = dbManager.getChatGroupByInput("", "P", editable.toString(), language);
					int size = users1.size();
					for (int i = 0; i < size; i++) {
						users1.get(i).setIsFriends(true);
						if (users1.get(i).getUserId().length() > 30){
							chatUsers.add(new ChatUser(users1.get(i), mContext));
						}
					}
					// Sorts by ChatUser's natural ordering before the adapter is built, so
					// positions match what is shown.
					Collections.sort(chatUsers);
					chatAddUsersToGroupAdapter = new ChatAddUsersToGroupAdapter(mContext, chatUsers);
					listView.setAdapter(chatAddUsersToGroupAdapter);
					// Filters by chatGroupUsersList; if the group-members request has not
					// succeeded yet, that list is empty and nothing is removed.
					initAddedGroupUsers(chatUsers);
					// The listener reads the chatUsers field at click time, so re-attaching it
					// after each rebuild keeps positions aligned.
					initListOnItemClick();
				}else {
					// A blank box sends a fresh network request for the full follow list.
					initAllFollowUserData();
				}
			}
		});
	}

	// 获取关注用户和公司
	private void initAllFollowUserData() {
		// Set before the request, so even a failed follow list request stops onResume from
		// retrying.
		isInitData = true;
		ChatPageDetaill page = new ChatPageDetaill();
		page.type = "1";
		//获取网络好友列表
		ChatCommonList commenList = new ChatCommonList("", APIConstant.CHATFOLLOWANDCOMPANYUSER, mContext,new LoadingDailog(getActivity()));
		commenList.execute(new RxAsyncTask.HttpResponseHandler() {

			@Override
			public void onSuccess(String responseBody) {
				ChatUserResponse response = JSON.parseObject(responseBody, new TypeReference<ChatUserResponse>() {
				});
				// A non-OK reply or an empty array leaves the previous list and adapter on screen.
				if (response.isOkStatus()) {
					users = response.Data;
					if (users.length > 0) {
						chatUsers = new ArrayList<>();
						int userNum = users.length;
						for (int i = 0; i < userNum; i++) {
							//过滤自己
							if (users[i].UserId.length() > 30) {
								chatUsers.add(new ChatUser(users[i], mContext));
							}
						}
						Collections.sort(chatUsers);
						chatAddUsersToGroupAdapter = new ChatAddUsersToGroupAdapter(getActivity(), chatUsers);
						listView.setAdapter(chatAddUsersToGroupAdapter);
						//过滤已经加入的群成员
						initAddedGroupUsers(chatUsers);
						initListOnItemClick();
					}
				}
			}

			@Override
			public void onFail(Throwable error) {
				Log.e("initAllFollowUserData", error.toString());
			}
		});
	}
	private void initListOnItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Ignores taps that come too soon after the previous one, so a double tap does
					// not toggle twice.
					if (AppUtils.isNotFastClick()){
						CheckBox ckb = (CheckBox) view.findViewById(R.id.ckb);
						// The new checkbox state is copied onto the ChatUser as well, so it
						// survives redraws.
						ckb.toggle();
						(chatUsers.get(position)).setfBoolean(ckb.isChecked());
						if (ckb.isChecked()){
							ShippingApp.chatGroupUsers.add(chatUsers.get(position));
						}else {
							// remove(Object) uses ChatUser's equals, so it needs the same object
							// or an equal one.
							ShippingApp.chatGroupUsers.remove(chatUsers.get(position));
						}
						chatAddUsersToGroupAdapter.notifyDataSetChanged();
					}
				}catch(Exception e){
				}
			}
		});
	}
	/**
	 * 含有已加入群的成员不显示在列表
	 */
	private void initAddedGroupUsers(List<ChatUser> chatUsers) {
		//含有该群成员
		int groupSize = chatGroupUsersList.size();
		// For each member, removes the first row with the same id and breaks, so index j never
		// runs past the shrunken list. Example: members [A], rows [B, A, C]; j=1 matches and rows
		// become [B, C]. The parameter is the adapter's own list, so removal changes the screen in
		// place.
		for (int i = 0; i < groupSize; i++) {
			String userId = chatGroupUsersList.get(i).getUserId();
			int size = chatUsers.size();
			for (int j = 0; j < size; j++) {
				if (userId.equals(chatUsers.get(j).getUserId())){
					chatUsers.remove(j);
					chatAddUsersToGroupAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The group members are requested first and the follow list once they have arrived,
		// because initAddedGroupUsers filters the follow list by the member list.
		if (!isInitData){
			// Reads the group id from a static field on the activity, which must be set before
			// this fragment resumes.
			initData(ChatAddUsersToGroupActivity.groupId);
		}
	}

	private void initData(String groupId) {
		dbManager = new DBManager(mContext);
		ChatPageDetaill detaill = new ChatPageDetaill();
		detaill.groupJid =groupId;
		//获取群成员列表
		ChatCommonList commenList = new ChatCommonList(JSON.toJSON(detaill).toString(), APIConstant.CHATGROUPMEMBERS, mContext);
		commenList.execute(new RxAsyncTask.HttpResponseHandler() {

			@Override
			public void onSuccess(String responseBody) {
				// Reset before parsing, so an unsuccessful reply leaves the member list empty and
				// filters nothing.
				chatGroupUsersList = new ArrayList<>();
				ChatUserResponse response = JSON.parseObject(responseBody, new TypeReference<ChatUserResponse>() {
				});
				if (response.Success) {
					users = response.Data;
					if (users.length > 0) {
						int userNum = users.length;
						for (int i = 0; i < userNum; i++) {
							// Each member is looked up in the local database and takes its memo
							// name, blacklist, notification and sign from that stored copy.
							ChatUser chatUser = dbManager.getChatUserById(users[i].UserId);
							users[i].MemoName = chatUser.getMemoName();
							users[i].BlacklistState = chatUser.getBlacklistState();
							users[i].NotificationState = chatUser.getNotificationState();
							users[i].sign = chatUser.getSign();
							chatGroupUsersList.add(new ChatUser(users[i], mContext));
						}
					}
				}
				// Runs on success whatever the reply's flag, and only after the member list is
				// final, so the follow list can be filtered against it.
				initAllFollowUserData();
			}


			@Override
			public void onFail(Throwable error) {
				// A failed members request never starts the follow list; isInitData stays false,
				// so the next onResume repeats the members request.
				Log.e("ChatGroupUsers", error.toString());
			}
		});
	}
}
