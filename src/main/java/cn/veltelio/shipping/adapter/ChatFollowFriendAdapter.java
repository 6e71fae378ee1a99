/*
 * Shows chat contacts as list rows and lets the user delete a friend after confirming. getView
 * reuses or inflates a row and fills in the online state, display name and avatar. It then wires
 * the clicks: the visible avatar view opens the friend detail screen, the name opens a chat, and
 * the delete button, shown only for friends, opens a confirmation dialog. Confirming posts a
 * Message holding the user and row position to handlerDeteleUser. If XmppConfig.deleteUser
 * succeeds, the handler updates local storage, removes the row and records a system notice through
 * showMsgForSystem.
 */
package cn.veltelio.shipping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatActivity;
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.NotificationUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;
import cn.salesuite.saf.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 好友列表的适配器,可删除好友
 *
 */
public class ChatFollowFriendAdapter extends SAFAdapter<ChatUser> {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holder of the row most recently bound; it is overwritten on every getView call, so it is
	 * only meaningful inside that call.
	 */
	private ViewHolder holder;
	private DBManager dbManager;
	private View showView;
	private String format = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Formats the timestamp stored with each system-info record: four-digit year, month, day, then
	 * 24-hour time with seconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(format);
	/**
	 * Replaced with the current time in showMsgForSystem just before it is formatted.
	 */
	private Date dateTime = new Date();

	public ChatFollowFriendAdapter(Context context, List<ChatUser> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The list is kept by reference, so removing a deleted friend in the handler changes the
		// caller's list as well.
		mList = list;
		dbManager = new DBManager(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is logged and the row is returned as far as it was filled,
		// for example when the avatar letter source is an empty string.
		try {
			if (convertView != null) {
				// A recycled row already carries its holder as its tag, so its views are not
				// looked up again.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.cell_chat_follow_common, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			final ChatUser item = mList.get(position);
			// A null entry returns the recycled row unchanged, so it may still show the previous
			// contact.
			if (item == null) return convertView;

			// The button is shown only for friends; other rows hide it and drop its listener.
			if (item.getIsFriends()) {
				holder.confirmBtn.setVisibility(View.VISIBLE);
				// 删除好友按钮
				holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showView = v;
						String language = AppPrefs.get(mContext).getLanguage();
						// The buffer starts with a space, so the prompt reads as the question
						// text, two spaces, the name and " ?".
						StringBuffer userName = new StringBuffer(" ");
						// A non-blank memo name wins; otherwise an empty or "zh" language picks
						// the Chinese name and any other language picks the English name. For
						// example, language "en" with no memo shows getEnName().
						if (StringUtils.isNotBlank(item.getMemoName())) {
							userName.append(item.getMemoName());
						} else {
							if (StringUtils.isEmpty(language) || language.equals("zh")) {
								userName.append(item.getName());
							} else {
								userName.append(item.getEnName());
							}
						}
						// The position is the one captured when this row was bound, and it later
						// becomes the index that is removed from mList.
						exitDialog(item, position, mContext.getResources().getString(R.string.is_delete_friend) + " " + userName + " ?");
					}
				});
			} else {
				holder.confirmBtn.setVisibility(View.GONE);
				holder.confirmBtn.setOnClickListener(null);
			}
			
			holder.isOnline.setVisibility(View.VISIBLE);
			// Only an exact "N" shows offline; null, blank or any other value shows online.
			if (StringUtils.isNotBlank(item.getIsLogin())&&"N".equals(item.getIsLogin())) {
				holder.isOnline.setText(mContext.getString(R.string.chat_off_line));
			} else {
				holder.isOnline.setText(mContext.getString(R.string.chat_on_line));
			}
			
			if (StringUtils.isNotBlank(item.getMemoName())) {
				Util.getInstance().setShowName(item.getMemoName(), holder.name);
			} else {
				Util.getInstance().setShowName(item.getEnName(), item.getName(), holder.name, mContext);
			}
			// The first character of this string, upper-cased, is handed to setChatImg as the
			// letter for the avatar.
			String chineseStr = Util.getInstance().setPinYinStr(item.getMemoName(), item.getEnName(), item.getFirstNameEng(), item.getName(), item.getFirstName(),
					mContext);

			Util.getInstance().setChatImg(item.getIcon(), chineseStr.substring(0, 1).toUpperCase(), holder.friend_img1, holder.friend_img, mContext);
			// Only whichever of the two avatar views is visible after setChatImg gets the
			// detail-screen listener.
			if (holder.friend_img1.getVisibility() == View.VISIBLE) {
				holder.friend_img1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNotFastClick()) {
							Intent intent = new Intent(mContext, ChatFriendDetailActivity.class);
							intent.putExtra("userId", item.getUserId());
							intent.putExtra("isGroup", "true");
							mContext.startActivity(intent);
						}
					}
				});
			} else if (holder.friend_img.getVisibility() == View.VISIBLE) {
				holder.friend_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNotFastClick()) {
							Intent intent = new Intent(mContext, ChatFriendDetailActivity.class);
							intent.putExtra("userId", item.getUserId());
							intent.putExtra("isGroup", "true");
							mContext.startActivity(intent);
						}
					}
				});
			}
			// Tapping the name opens a one-to-one chat: the room id is empty and the sign is
			// "chat".
			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AppUtils.isNotFastClick()) {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("toUserID", item.getUserId());
						intent.putExtra("toUserName", item.getName());
						intent.putExtra("roomId", "");
						intent.putExtra("sign", "chat");
						mContext.startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			Log.e("ChatFollowFriendAdapter", e.toString());
		}
		return convertView;
	}

	/**
	 * 系统消息提醒
	 *
	 * @param userId
	 * @param statusInfo
	 */
	private void showMsgForSystem(String userId, String statusInfo) {
		dateTime = new Date();
		// Reads the stored user back to build the notification text as "display name:system info
		// text".
		ChatUser chatUserById = dbManager.getChatUserById(userId);
		new NotificationUtils(mContext).sendNotification("System info",
				Util.getInstance().setShowName(chatUserById.getEnName(), chatUserById.getName(), mContext) + ":"
						+ ConstantUtil.getInstance().setSystemInfo(statusInfo, mContext), -1);
		// Stores the notice under the logged-in user and the other user, with an empty third
		// argument and the formatted current time.
		dbManager.addChatSystemInfo(AppPrefs.get(mContext).getChatLogn().UserId, userId, "", sdf.format(dateTime), statusInfo);
		// Adds a message-count entry keyed by the systemGUID string resource for this user.
		dbManager.addChatMessageCountData(mContext.getString(R.string.systemGUID), userId);

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerDeteleUser = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final ChatUser obj = (ChatUser) msg.obj;
			if (XmppConfig.deleteUser(obj, mContext)) {
				// 更新状态
				obj.setSign("N");
				obj.setMemoName("");
				dbManager.updateChatUser(obj);
				// 删除聊天记录
				dbManager.delById("chatHistory", "user_id=? and send_id=? and room_id=?", new String[] {
						AppPrefs.get(mContext).getChatLogn().UserId, obj.getUserId(), "" });
				// 删除消息推送条数记录
				dbManager.delById("chatMessageCount", "send_user_id=?", new String[] { obj.getUserId() });
				// 更新界面
				mList.remove(msg.what);
				notifyDataSetChanged();
				String userId = AppPrefs.get(mContext).getChatLogn().UserId;
                Util.sendSingleLog(mContext, userId, obj.getUserId(), "102");
				ToastUtils.showShort(mContext, R.string.delete_friend_success);
				showMsgForSystem(obj.getUserId(), "unsubscribe");
			} else {
				ToastUtils.showShort(mContext, R.string.delete_friend_fail);
			}
		}
	};

	/**
	 * 删除好友
	 * 
	 * @param position
	 * @param dialogBody
	 *            对话框中间信息
	 */
	private void exitDialog(final ChatUser item, final int position, String dialogBody) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Light_Dialog_Alert);
		builder.setTitle(R.string.dialog_header);
		
		builder.setMessage(dialogBody);
		builder.setIcon(R.drawable.fankui);
		builder.setPositiveButton(R.string.app_done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Deletion runs later, when the handler processes the message, not inside the
				// dialog's click callback.
				Message msgMessage = handlerDeteleUser.obtainMessage();
				msgMessage.obj = item;
				msgMessage.what = position;
				handlerDeteleUser.sendMessage(msgMessage);
			}
		});
		// Cancel only closes the dialog; nothing is sent.
		builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
			}
		});
		builder.create().show();

	}

	/**
	 * Fields are filled from the row view by Injector.injectInto. friend_img1 is a TextView and
	 * friend_img is an ImageView, matching the order setChatImg receives them in getView.
	 */
	class ViewHolder {
		@InjectView
		ImageView confirmBtn;

		@InjectView
		TextView name;
		
		@InjectView
		TextView isOnline;
		
		@InjectView
		ImageView friend_img;

		@InjectView
		TextView friend_img1;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
