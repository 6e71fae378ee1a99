/*
 * Shows one chat contact's profile and its settings, reloading the contact from the local database
 * by the "userId" extra every time the screen resumes. The "isGroup" and "attention" extras, read
 * once in onCreate, decide which buttons and rows initDate shows, together with the stored
 * contact's sign. Deletion runs in three steps: a confirmation dialog, a worker thread calling
 * XmppConfig.deleteUser, then the handler on the main thread, which cleans local tables, updates
 * the badge, logs the action, posts a system notice and closes the screen. Following sends its
 * subscription and log from a background thread.
 */
package cn.veltelio.shipping.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.NotificationUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatFriendDetailActivity extends BaseActivity {

	@InjectView
	TextView display_memoname, memoName,phone;
	@InjectView
	Button add_follow,send_message;
	@InjectView
	TextView user_img1,companyName_text;

	@InjectView
	ImageView user_img;

	@InjectView
	RelativeLayout show_memoName,show_blacklist,show_group_no,show_concerns,show_phone,show_chatMsg;
	
	/**
	 * Raw intent extras: isGroup only counts when it is exactly "true" and attention only when it
	 * is exactly "no", so null or any other value falls to the other branch.
	 */
	private String userId,isGroup,attention;

	private ChatUser chatUser;
	private DBManager dbManager;
	private ImageView addBlacklist;
	/**
	 * In-memory copies of the stored "open"/"close" strings. initDate resets them from the
	 * database and the toggle listeners flip them.
	 */
	private boolean blacklistState = false,notNotificationState = false;
	private ImageView msgNotNotification;

	private String format = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Formats the timestamp of the system info rows written by showMsgForSystem, using a 24-hour
	 * clock.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(format);
	private Date dateTime  = new Date();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_friend_detail);
		dbManager = new DBManager(this);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		isGroup = intent.getStringExtra("isGroup");
		// chatUser is not loaded here but in onResume, so edits made in screens started from here
		// show up on return.
		attention = intent.getStringExtra("attention");
	}

	@OnClick(id = R.id.two_back)
	public void clickBack() {
		// Gives whatever started this screen for a result RESULT_OK with no extras.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}
	@OnClick(id = R.id.message_user)
	public void clickSendMessage(){
		// isNotFastClick gates rapid repeated taps, here and in the other click handlers.
		if(AppUtils.isNotFastClick()){
			if(chatUser != null && !chatUser.getUserId().equals("") && chatUser.getUserId() != null){
				Intent intentMsg = new Intent(mContext, ChatActivity.class);
				intentMsg.putExtra("toUserID", chatUser.getUserId());
				intentMsg.putExtra("toUserName", chatUser.getName());
				// An empty roomId matches the room_id value used for direct-chat history rows,
				// which are deleted in the handler below.
				intentMsg.putExtra("roomId", "");
				intentMsg.putExtra("sign", "chat");
				intentMsg.putExtra("enName", chatUser.getEnName());
				startActivity(intentMsg);
				// Closing here means going back from the chat does not return to this profile.
				finish();
			}
		}
	}
	@OnClick(id = R.id.setMemoName)
	public void setMemoName() {
		if (AppUtils.isNotFastClick()) {		
			Intent setMemoName = new Intent(this,	ChangeMemoNameActivity.class);
			// Uses the chatUser loaded by the most recent onResume.
			setMemoName.putExtra("userId", chatUser.getUserId());
			startActivity(setMemoName);
			
		}
	}

	@OnClick(id = R.id.delte_friend)
	public void delteUser() {
		if (AppUtils.isNotFastClick()) {		
			exitDialog();
		
		}
	}

	/**
	 * 添加关注
	 */
	@OnClick(id = R.id.add_follow)
	public void addFollow() {
		if (AppUtils.isNotFastClick()) {	
			
			// The subscription and log are sent off the main thread. finish() runs at once and
			// does not wait for them.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					XmppConfig.sendSubscribe(chatUser.getUserId()+"@"+XmppConfig.SERVER_NAME,
							mContext);
					// This local userId is the logged-in account's id and shadows the field
					// holding the contact's id.
					String userId = AppPrefs.get(mContext).getChatLogn().UserId;
					Util.sendSingleLog(mContext, userId,	chatUser.getUserId(),"101");
					
				}
			}).start();//启动线程
			
			
			finish();
		}
	}
	
	/**
	 * 展示聊天记录
	 * 
	 */
	@OnClick(id = R.id.chatMsg)
	public void showMsg() {
		if (AppUtils.isNotFastClick()) {		
			Intent getNewFriend = new Intent(this,
					ChatMsgHistoryNearRecordsActivity.class);
			// Passes the id from the intent extra, and a boolean false for isGroup, unlike this
			// activity's string extra.
			getNewFriend.putExtra("getMsgUserId", userId);
			getNewFriend.putExtra("isGroup", false);
			startActivity(getNewFriend);
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the shown name and toggles in line with the database
		// after a child screen edits them.
		initDate();
	}

	private void initDate() {
		// Returns the stored contact for the id. A null result skips only the name, avatar and
		// company block below.
		chatUser = dbManager.getChatUserById(userId);
		
		if (chatUser != null) {
			// A non-blank memo name takes priority. Otherwise setShowName chooses between the
			// English and native names.
			if (StringUtils.isNotBlank(chatUser.getMemoName())) {
				Util.getInstance().setShowName(chatUser.getMemoName(), memoName);
				Util.getInstance().setShowName(chatUser.getMemoName(),	display_memoname);
			} else {
				Util.getInstance().setShowName(chatUser.getEnName(),chatUser.getName(), memoName, mContext);
				Util.getInstance().setShowName(chatUser.getEnName(),chatUser.getName(), display_memoname, mContext);
			}
			String pinYin = Util.getInstance().setPinYinStr(chatUser.getMemoName(), chatUser.getEnName(),
					chatUser.getFirstNameEng(), chatUser.getName(),	chatUser.getFirstName(), mContext);
			Util.getInstance().setChatImg(
					chatUser.getIcon(),
					pinYin.substring(0,1).toUpperCase()
					, user_img1, user_img,
					mContext);
			Util.getInstance().setShowName(chatUser.getCompanyNameLang(), chatUser.getCompanyName(), companyName_text, mContext);
		}
		
		addBlacklist = (ImageView) this.findViewById(R.id.blacklist);
		if ("open".equals(chatUser.getBlacklistState())) {
			addBlacklist.setImageResource(R.drawable.open);
			blacklistState = true;
		} else {
			addBlacklist.setImageResource(R.drawable.close1);
			blacklistState = false;
		}
		// Each onResume sets a new listener on the same view, replacing the previous one. Each tap
		// flips the icon and flag and writes the whole chatUser's blacklist state to the database.
		addBlacklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!blacklistState) {
					addBlacklist.setImageResource(R.drawable.open);
					blacklistState = true;
					chatUser.setBlacklistState("open");
				} else {
					
					addBlacklist.setImageResource(R.drawable.close1);
					blacklistState = false;
					chatUser.setBlacklistState("close");
					
				}
				
				dbManager.updateBlacklistStateByChatUser(chatUser);
			}
		});
		
		
		msgNotNotification = (ImageView) this.findViewById(R.id.msg_not_pester);
		
		if ("open".equals(chatUser.getNotificationState())) {
			msgNotNotification.setImageResource(R.drawable.open);
			notNotificationState = true;
		} else {
			msgNotNotification.setImageResource(R.drawable.close1);
			notNotificationState = false;
		}
		// Same toggle pattern as the blacklist, persisted through
		// updateNotificationStateByChatUser.
		msgNotNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!notNotificationState) {
					msgNotNotification.setImageResource(R.drawable.open);
					notNotificationState = true;
					chatUser.setNotificationState("open");
				} else {
					msgNotNotification.setImageResource(R.drawable.close1);
					notNotificationState = false;
					chatUser.setNotificationState("close");
				}
				
				dbManager.updateNotificationStateByChatUser(chatUser);
			}
		});
		
		// send_message stays visible only when the isGroup extra equals "true".
		if(!"true".equals(isGroup)){
			send_message.setVisibility(View.GONE);
		}
		
		
		// Sign "F" shows the friend rows. The blacklist and do-not-disturb rows are hidden in both
		// branches, so their toggles are not reachable from this layout.
		if("F".equals(chatUser.getSign())){ //好友
			
			show_memoName.setVisibility(View.VISIBLE);//备注
			show_blacklist.setVisibility(View.GONE);//黑名单
			show_group_no.setVisibility(View.GONE);//免打扰
			show_concerns.setVisibility(View.VISIBLE);
			show_chatMsg.setVisibility(View.VISIBLE);//聊天记录
		}else{//非好友
			show_memoName.setVisibility(View.GONE);//备注
			show_blacklist.setVisibility(View.GONE);//黑名单
			show_group_no.setVisibility(View.GONE);//免打扰
			show_concerns.setVisibility(View.GONE);
			show_chatMsg.setVisibility(View.GONE);//聊天记录
		}
		// attention "no" shows the phone row and follow button and hides send_message, regardless
		// of isGroup.
		if("no".equals(attention)){
			send_message.setVisibility(View.GONE);
			show_phone.setVisibility(View.VISIBLE);
			add_follow.setVisibility(View.VISIBLE);
			phone.setText(chatUser.getPhone());
			
		}else{
			show_phone.setVisibility(View.GONE);
			add_follow.setVisibility(View.GONE);
		}

	}

	/**
	 * Posts a "System info" notification joining the localized text for systemSign with the
	 * contact's display name. It then stores a system info row with empty content and the current
	 * time, and adds a message-count row under the system GUID string.
	 */
	private void showMsgForSystem(String userId,String systemSign){
		dateTime = new Date();
		ChatUser createUser= dbManager.getChatUserById(userId);
		NotificationUtils notificationUtil = new NotificationUtils(mContext);
		notificationUtil.sendNotification("System info",
				ConstantUtil.getInstance().setSystemInfo(systemSign,mContext) + ":"
						+ Util.getInstance().setShowName(createUser.getEnName(),createUser.getName(),mContext), -1);
		

		
		dbManager.addChatSystemInfo(AppPrefs.get(mContext).getChatLogn().UserId,
				userId, "", sdf.format(dateTime),systemSign);
		
		
		dbManager.addChatMessageCountData(
				mContext.getString(R.string.systemGUID),
				userId);
		
	}
	
	/**
	 * This handler is created on the main thread, so handleMessage runs there.
	 * XmppConfig.deleteUser runs on a worker thread and its result arrives in arg1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerDeteleUser = new Handler() {
		public void handleMessage(Message paramAnonymousMessage) {
			// obj is the ChatUser captured when the dialog was confirmed. arg1 is 1 only when
			// deleteUser returned true.
			ChatUser chatUser = (ChatUser) paramAnonymousMessage.obj;
			boolean isDelete = paramAnonymousMessage.arg1 == 1;

			if (isDelete) {
				// On success the contact row is kept but marked "N" with its memo name cleared, so
				// the friend-only rows disappear if it is shown again.
				chatUser.setSign("N");
				chatUser.setMemoName("");
				dbManager.updateChatUser(chatUser);
				// Removes the direct-chat history between the logged-in user and this contact
				// (empty room_id), then its unread-count rows. The badge is then recomputed from
				// the remaining total.
				dbManager.delById(
						"chatHistory",
						"user_id=? and send_id=? and room_id=?",
						new String[] {
								AppPrefs.get(mContext).getChatLogn().UserId,
								chatUser.getUserId(), "" });
				
				dbManager.delById("chatMessageCount", "send_user_id=?",
						new String[] { chatUser.getUserId() });
				
				int AllCount = dbManager.getChatMessageAllCount();
				Util.getInstance().setBadgeNum(AllCount, mContext);
				

				String userId = AppPrefs.get(mContext).getChatLogn().UserId;
				String getUserId = chatUser.getUserId();
				Util.sendSingleLog(mContext, userId, getUserId,"102");
				
				ToastUtils.showShort(mContext,R.string.delete_friend_success);
				// Runs after the count rows are deleted, so the system count row it adds survives
				// the cleanup.
				showMsgForSystem(chatUser.getUserId(),"unsubscribe");
				ChatFriendDetailActivity.this.finish();
				
			} else {
				ToastUtils.showShort(mContext,R.string.delete_friend_fail);
			}

		}
	};
	
	private void exitDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_Dialog_Alert);
		localBuilder.setTitle(R.string.dialog_header);
		localBuilder.setMessage(
				mContext.getResources().getString(R.string.is_delete_friend)
						+ " " + memoName.getText() + " ?")
				.setIcon(R.drawable.fankui)
				.setPositiveButton(R.string.app_done,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Captures the current chatUser so the worker thread and handler
								// act on the contact shown when the user confirmed.
								final ChatUser deleteTarget = chatUser;
								new Thread(new Runnable() {
									@Override
									public void run() {
										Message msg = handlerDeteleUser
												.obtainMessage();
										msg.obj = deleteTarget;
										msg.arg1 = XmppConfig.deleteUser(deleteTarget,
												mContext) ? 1 : 0;
										handlerDeteleUser.sendMessage(msg);
									}
								}).start();

							}

						})
				.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond the dialog's default dismissal.
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		localBuilder.create().show();
	}

}
