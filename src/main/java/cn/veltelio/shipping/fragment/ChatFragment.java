/*
 * Shows the chat home list: recent conversations read from the local database, with two fixed rows
 * on top (system messages and help desk), plus header buttons that open the follow, unfollow,
 * pricing, pallet and friend-application screens. On each resume a background thread posts to
 * handlerInit. If a chat login with a user ID is stored, handlerInit fetches pending friend
 * applications, schedules initData one second later, and registers an XMPP message listener. Each
 * incoming message stanza posts to handlerInit again, so the list and the application badge are
 * rebuilt after every message. onDestroy removes the listener and any pending handler work.
 */
package cn.veltelio.shipping.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.BargainActivity;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatFollowActivity;
import cn.veltelio.shipping.activity.ChatFollowApplyActivity;
import cn.veltelio.shipping.activity.ChatSystemInfoActivity;
import cn.veltelio.shipping.activity.ChatUnFollowActivity;
import cn.veltelio.shipping.activity.ChatUnFollowGroupListActivity;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.PalletActivity;
import cn.veltelio.shipping.activity.PushMsgActivity;
import cn.veltelio.shipping.adapter.ChatHRecentHistorysAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatFriend;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.http.response.ChatApplyFriendResponse;
import cn.veltelio.shipping.domain.http.response.ChatTemporaryUserResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.NotificationUtils;
import cn.veltelio.shipping.utils.SDPathUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Stanza;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ChatFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Rows the adapter shows. Indexes 0 and 1 hold the placeholder rows named "sys_msg" and
	 * "help_desk", and the click and delete handlers look rows up by adapter position in this same
	 * list.
	 */
	private List<ChatMsg> chatMsgAllList;
	private ListView resultListView;
	private TextView chatFollow;
	private TextView chatUnFollow;
	private TextView chatFollowusersios;
	private TextView topPrice;
	private TextView topPallet;
	private TextView circular;
	private DBManager dbManager;
	private PopupWindow pwindow;
	private ChatHRecentHistorysAdapter customerServiceResultAdapter;
	private StanzaListener packetListener;
	/**
	 * Sorted friend applications from the last non-empty fetch. The list is set to null after it
	 * is handed to ChatFollowApplyActivity, so tapping the friend button again does nothing until
	 * a later fetch refills it.
	 */
	private List<ChatUser> chatUsers;
	private LinearLayout image_Delete;
	/**
	 * True while the delete view of a long-pressed row is visible. The next item click only hides
	 * it, and the next long press hides it before revealing another.
	 */
	private boolean showDelete;
	private ChatUser chatUser;
	private ChatFriend[] users;

	/**
	 * Bound to the looper of the thread that constructed the fragment. The message content is
	 * ignored, so any message triggers a full refresh. Nothing loads without a stored chat UserId,
	 * because initData reads that ID.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerInit = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (AppPrefs.get(mContext).getChatLogn() != null
					&& StringUtils.isNotBlank(AppPrefs.get(mContext).getChatLogn().UserId)) {
				initChatFollowUser();
				// The list is rebuilt one second later through task, not within this call.
				handlerInitData.postDelayed(task, 1000);
				initPacket();
			}
		}
	};

	/**
	 * Has no handleMessage of its own and only runs task, so onDestroy can cancel a pending reload
	 * with removeCallbacks(task).
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerInitData = new Handler() {
	};

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};

	/**
	 * Returning true consumes the long press, so the item click listener does not also fire for
	 * the same gesture.
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
			if (showDelete) {
				image_Delete.setVisibility(View.GONE);
				showDelete=false;
			}
			showChatImgPopupWindos(i, view);
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		View view = inflater.inflate(R.layout.fragment_customer_service, null);
		try {
			// The app is logged in but has no chat login, so handlerInit will never load the list.
			// The toast reports this to the user.
			if (Util.isLogin() && AppPrefs.get(mContext).getChatLogn() == null) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_fail), Toast.LENGTH_SHORT).show();
			}
			resultListView = (ListView) view.findViewById(R.id.resultListView);
			resultListView.setOnItemLongClickListener(onItemLongClickListener);
			chatFollow = (TextView) view.findViewById(R.id.chat_follow);
			chatUnFollow = (TextView) view.findViewById(R.id.chat_un_follow);
			chatFollowusersios = (TextView) view.findViewById(R.id.listmessage_top_friend);
			topPrice = (TextView) view.findViewById(R.id.listmessage_top_price);
			topPallet = (TextView) view.findViewById(R.id.listmessage_top_pallet);
			circular = (TextView) view.findViewById(R.id.circular);

			chatFollow.setOnClickListener(this);
			chatUnFollow.setOnClickListener(this);
			chatFollowusersios.setOnClickListener(this);
			topPrice.setOnClickListener(this);
			topPallet.setOnClickListener(this);
			// initData and the delete handler both use dbManager, so they rely on this method
			// having run. Any exception here is logged, and the possibly half-wired view is still
			// returned.
			dbManager = new DBManager(getActivity());
		} catch (Exception error) {
			Log.e("onCreateView", error.toString());
		}
		return view;
	}

	/**
	 * Fetches pending friend applications from CHATFOLLWAPPLY, wraps each one in a ChatUser, sorts
	 * them by ChatUser's own ordering, and shows the count on circular. For example, three
	 * applicants make circular read "3". A non-OK status or an empty array hides the badge but
	 * leaves chatUsers as it was. A failed request only logs and leaves the badge unchanged.
	 */
	private void initChatFollowUser() {
		ChatCommonList chatCommonList = new ChatCommonList("", APIConstant.CHATFOLLWAPPLY, mContext);
		chatCommonList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String body) {
				ChatApplyFriendResponse response = JSON.parseObject(body, new TypeReference<ChatApplyFriendResponse>() {
				});
				if (response.isOkStatus()) {
					users = response.Data;
					int userCount = 0;
					if (users.length > 0) {
						chatUsers = new ArrayList<ChatUser>();
						for (ChatFriend tmp : users) {
							userCount++;
							chatUsers.add(new ChatUser(tmp, mContext));
						}
						if (userCount > 0) {
							circular.setText(userCount + "");
							circular.setVisibility(View.VISIBLE);
						} else {
							circular.setVisibility(View.GONE);
						}
						Collections.sort(chatUsers);
					}else {
						circular.setVisibility(View.GONE);
					}
				}else {
					circular.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFail(Throwable error) {
				Log.e("initChatFollowUser", error.toString());
			}
		});
	}

	/**
	 * Registers the listener on a new thread, filtered to message stanzas. The same listener
	 * instance is reused on every refresh, because it is created only while packetListener is
	 * null.
	 */
	public void initPacket() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (packetListener == null) {
						packetListener = new StanzaListener() {
							@Override
							public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
								setProcessPacket(packet);
							}
						};
					}
					XmppConfig.getInstance(mContext).addAsyncStanzaListener(packetListener, StanzaTypeFilter.MESSAGE);
				}
			}).start();
		} catch (Exception error) {
			Log.e("initPacket", error.toString());
		}
	}

	/**
	 * Runs on Smack's listener thread. The packet content is not read; the method only posts to
	 * handlerInit so the refresh runs on that handler's looper.
	 */
	private void setProcessPacket(Stanza packet) {
		try {
			handlerInit.sendEmptyMessage(1);
		} catch (Exception error) {
			Log.e("setProcessPacket", error.toString());
		}
	}

	/**
	 * Reads every stored message for the logged-in user, sorts them by ChatMsg's ordering, then
	 * inserts the two placeholder rows at the front. For example, three stored conversations
	 * become five rows: sys_msg, help_desk, then the three. A new adapter and click listener
	 * replace the old ones on each call. Any exception is logged, and the previous adapter stays.
	 */
	private void initData() {
		try {
			String userId = AppPrefs.get(getActivity()).getChatLogn().UserId;
			chatMsgAllList = dbManager.getChatMegAllByUserId(userId);
			Collections.sort(chatMsgAllList);
			ChatMsg chatMsg1 = new ChatMsg();
			chatMsg1.setName("sys_msg");
			chatMsgAllList.add(0,chatMsg1);
			ChatMsg chatMsg2 = new ChatMsg();
			chatMsg2.setName("help_desk");
			chatMsgAllList.add(1,chatMsg2);
			customerServiceResultAdapter = new ChatHRecentHistorysAdapter(mContext, chatMsgAllList);
			resultListView.setAdapter(customerServiceResultAdapter);
			resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap while a delete view is showing only hides that view and opens nothing.
					if(showDelete){
						showDelete=false;
						image_Delete.setVisibility(View.GONE);
					}else{
						// Each step here is skipped when isNotFastClick returns false.
						if(AppUtils.isNotFastClick()){
							// Rows are matched by placeholder name first. Next, a row whose
							// send_id equals the push_id resource (ignoring case) opens
							// PushMsgActivity. Any other row opens ChatActivity.
							if("sys_msg".equals(chatMsgAllList.get(position).getName())){
								NotificationUtils notificationUtils=new NotificationUtils(getActivity());
								// Clears the notification with id -1 when the system info screen
								// opens.
								notificationUtils.cancelNotification(-1);
								Intent intent=new Intent(mContext, ChatSystemInfoActivity.class);
								startActivity(intent);
							}else if("help_desk".equals(chatMsgAllList.get(position).getName())){
								goToHelpDesk();
							}else if(chatMsgAllList.get(position).getSend_id().equalsIgnoreCase(getResources().getString(R.string.push_id))){
								Intent intent= new Intent(mContext, PushMsgActivity.class);
								intent.putExtra("send_id",chatMsgAllList.get(position).getSend_id());
								intent.putExtra("pushclick",true);
								startActivity(intent);

								// The push sender's ChatUser is looked up by the lowercased
								// push_id. Its chat user ID, parsed as an int, is the notification
								// id to cancel.
								ChatUser chatUser=dbManager.getChatUserById(getResources().getString(R.string.push_id).toLowerCase());
								NotificationUtils notificationUtils=new NotificationUtils(getActivity());
								if(StringUtils.isNotBlank(chatUser.getChatUserId())){
									notificationUtils.cancelNotification(Integer.parseInt(chatUser.getChatUserId()));
								}
							}else{
								Boolean isGroup = false;
								Intent intent=new Intent(mContext,ChatActivity.class);
								String toUserName= chatMsgAllList.get(position).getName();
								String toUserID = chatMsgAllList.get(position).getSend_id();
								String roomID = chatMsgAllList.get(position).getRoom_id();
								// isGroup is true only when the row's flag equals "G". This also
								// decides whether the ChatUser used for the notification id is
								// found by room ID or by sender ID.
								isGroup = chatMsgAllList.get(position).getIsGroup().equals("G") ? true : false;
								intent.putExtra("toUserID", toUserID);
								intent.putExtra("toUserName",toUserName);
								intent.putExtra("isGroup", isGroup);
								intent.putExtra("roomId",roomID);
								intent.putExtra("sign", "chat");
								startActivity(intent);

								NotificationUtils notificationUtils=new NotificationUtils(getActivity());
								ChatUser chatUser=new ChatUser();
								if(isGroup){
									chatUser=dbManager.getChatUserById(roomID);
								}else{
									chatUser=dbManager.getChatUserById(toUserID);
								}
								if(StringUtils.isNotBlank(chatUser.getChatUserId())){
									notificationUtils.cancelNotification(Integer.parseInt(chatUser.getChatUserId()));
								}

							}
						}
					}
				}
			});
		} catch (Exception error) {
			Log.e("initData", error.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting from a new thread still delivers the message on handlerInit's looper, so the
		// list refreshes every time the fragment resumes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handlerInit.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (packetListener != null) {
			XmppConfig.getInstance(mContext.getApplicationContext()).removeAsyncStanzaListener(packetListener);
		}
		// A null token removes every pending message and callback on handlerInit.
		handlerInit.removeCallbacksAndMessages(null);
		handlerInitData.removeCallbacks(task);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.listmessage_top_price:
				if(AppUtils.isNotFastClick()){
					startActivity(new Intent(mContext, BargainActivity.class));
				}

				break;
			case R.id.listmessage_top_pallet:
				if(AppUtils.isNotFastClick()){
					if(Util.isLogin()){
						startActivity(new Intent(mContext, PalletActivity.class));
					}else {
						toast(R.string.no_login);
						// When not logged in, the toast shows first. After 1000 ms on the main
						// thread, LoginActivity opens and the host activity finishes.
						Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
							@Override
							public Object call(Long aLong) {
								// Nothing opens once the fragment has left its activity.
								if (getActivity() == null) {
									return null;
								}
								Intent intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
								getActivity().finish();
								return null;
							}
						}).subscribe();
					}
				}

				break;
			case R.id.listmessage_top_friend:
				if(AppUtils.isNotFastClick()){
					if (chatUsers != null && chatUsers.size() > 0) {
						Intent intent = new Intent(mContext, ChatFollowApplyActivity.class);
						// The application list is passed whole as a Serializable extra.
						intent.putExtra("chatUser", (Serializable) chatUsers);
						startActivity(intent);
						chatUsers=null;
					}
				}

				break;
			case R.id.chat_follow:
				if(AppUtils.isNotFastClick()){
					startActivity(new Intent(mContext, ChatFollowActivity.class));
				}

				break;
			case R.id.chat_un_follow:
				if(AppUtils.isNotFastClick()){
					showChoiceUnfollow();
				}

				break;
			default:
				break;
		}

	}

	/**
	 * Despite the method name, no popup is shown. The method reveals the pressed row's own delete
	 * view and binds its click to delete the conversation at the position captured at long-press
	 * time.
	 */
	private void showChatImgPopupWindos(final int position, View view) {
		try {
			image_Delete = (LinearLayout) view.findViewById(R.id.delete);
			image_Delete.setVisibility(View.VISIBLE);
			showDelete=true;
			image_Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mMyUserId = chatMsgAllList.get(position).getUser_id();  //登录用户
					String send_id = chatMsgAllList.get(position).getSend_id();
					String room_id = chatMsgAllList.get(position).getRoom_id();

					NotificationUtils notificationUtils=new NotificationUtils(getActivity());
					// Builds a path under the app root from the row's user ID and sender ID.
					// SDPathUtils.deleteDir is called on this path after the database rows are
					// removed.
					String fileNamePath = "/AppFileCrash/" + mMyUserId + "/" + send_id + "/OI报文测试.docx";
					String savefileNamePath = AppUtils.getAppRootPath(fileNamePath, mContext);
					ChatUser chatUser;
					// Group rows delete history and unread counts by room_id. The badge is
					// recomputed from the counts that remain, and the group's ChatUser gets its
					// operation date set to now.
					if (chatMsgAllList.get(position).getIsGroup().equals("G")) {
						dbManager.delById("chatHistory", "room_id=?", new String[]{room_id});
						dbManager.delById("chatMessageCount", "room_id=?", new String[]{room_id});
						// 修改徽章数

						int count = dbManager.getChatMessageAllCount();
						Util.getInstance().setBadgeNum(count, mContext);
						chatUser = dbManager.getChatUserById(room_id);
						chatUser.setOperation_date(Util.getInstance().setDateNowStr(""));
						dbManager.updateChatUser(chatUser);
					} else {
						// Direct rows delete only history with an empty room_id for this user and
						// sender pair, plus the unread counts for that sender.
						dbManager.delById("chatHistory", "user_id=? and send_id=? and room_id=?", new String[]{mMyUserId, send_id, ""});
						dbManager.delById("chatMessageCount", "send_user_id=?", new String[]{send_id});
						// 修改徽章数
						int count = dbManager.getChatMessageAllCount();
						Util.getInstance().setBadgeNum(count, mContext);
						chatUser = dbManager.getChatUserById(send_id);
					}
					if (StringUtils.isNotBlank(chatUser.getChatUserId())) {
						notificationUtils.cancelNotification(Integer.parseInt(chatUser.getChatUserId()));
					}
					SDPathUtils.deleteDir(savefileNamePath);
					// The row is removed and the adapter notified, then initData re-reads the
					// database and builds a new adapter with the placeholder rows. That replaces
					// the list assigned just before the call.
					chatMsgAllList.remove(position);
					customerServiceResultAdapter.notifyDataSetChanged();
					chatMsgAllList = dbManager.getChatMegAllByUserId(AppPrefs.get(getActivity()).getChatLogn().UserId);
					initData();
				}
			});
		} catch (Exception error) {
			Log.e("showChatImgPopupWindos", error.toString());
		}
	}

	/**
	 * Opens a full-screen, focusable popup below chatUnFollow with two options. Each option starts
	 * its activity with a "show" extra and then dismisses the popup. The third option only
	 * dismisses.
	 */
	private void showChoiceUnfollow() {
		try {
			View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_choice_unfollow, null);
			pwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

			LinearLayout create_group = (LinearLayout) view.findViewById(R.id.create_group);
			LinearLayout add_follow = (LinearLayout) view.findViewById(R.id.add_follow);
			LinearLayout close_pwindow = (LinearLayout) view.findViewById(R.id.close_pwindow);

			create_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AppUtils.isNotFastClick()){
						Intent intent = new Intent(mContext, ChatUnFollowGroupListActivity.class);
						intent.putExtra("show", "onlyShowGroup");
						startActivity(intent);
						pwindow.dismiss();
					}
				}
			});
			add_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AppUtils.isNotFastClick()){
						Intent intent = new Intent(mContext, ChatUnFollowActivity.class);
						intent.putExtra("show", "onlyShowUnFriend");
						startActivity(intent);
						pwindow.dismiss();
					}
				}
			});
			close_pwindow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pwindow.dismiss();
				}
			});
			pwindow.setFocusable(true);
			pwindow.setOutsideTouchable(true);
			// Android's PopupWindow needs a background drawable for outside touches and the back
			// key to dismiss it.
			pwindow.setBackgroundDrawable(new BitmapDrawable());
			pwindow.showAsDropDown(chatUnFollow);
			pwindow.update();
		} catch (Exception error) {
			Log.e("showChoiceUnfollow", "Exception: " + error);
		}
	}

	/**
	 * Asks HELPDESK for a temporary help-desk user. On success with data, ChatActivity opens with
	 * that user and an empty roomId. Success without data shows the customer_online dialog only
	 * when Code is 30001; other codes show nothing. An unsuccessful response or a failed request
	 * shows data_load_fail.
	 */
	public void goToHelpDesk() {
		ChatCommonList chatCommonList = new ChatCommonList("", APIConstant.HELPDESK, mContext);
		chatCommonList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String body) {
				ChatTemporaryUserResponse response = JSON.parseObject(body, new TypeReference<ChatTemporaryUserResponse>() {
				});
				if (response.Success) {
					chatUser = response.Data;
					if (chatUser != null) {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("toUserID", chatUser.getUserId());
						intent.putExtra("toUserName", chatUser.getUserName());
						intent.putExtra("roomId", "");
						intent.putExtra("sign", "chat");
						startActivity(intent);
					} else {
						if (30001 == response.Code) {
							Util.showBuilderDialog(getResources().getString(R.string.dialog_header), getResources().getString(R.string.customer_online), mContext);
						}
					}
				} else {
					Util.showBuilderDialog(getResources().getString(R.string.dialog_header), getResources().getString(R.string.data_load_fail), mContext);
				}

			}

			@Override
			public void onFail(Throwable error) {
				Util.showBuilderDialog(getResources().getString(R.string.dialog_header), getResources().getString(R.string.data_load_fail), mContext);
			}
		});
	}
}
