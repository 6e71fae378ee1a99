/*
 * A RecyclerView adapter that lists group members, each with an avatar and a display name. A
 * single click listener per holder resolves the current adapter position when tapped. An entry
 * whose icon is "add_icon" acts as an add-member button that opens ChatAddUsersToGroupActivity
 * with the group id and name. Any other member opens the friend detail screen, except the
 * logged-in user, whose tap does nothing.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatAddUsersToGroupActivity;
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.utils.StringUtils;

import java.util.ArrayList;

/**
 * 群组的适配器
 * */

public class ChatGroupDetailAdapter extends RecyclerView.Adapter<ChatGroupDetailAdapter.ViewHolder> {
	/**
	 * Kept by reference, not copied. It may include an entry whose icon is "add_icon", which
	 * stands for the add-member button rather than a real member.
	 */
	private ArrayList<ChatUser> chatLists;
	private Context context;
	private String mGroupId;
	private String mGroupName;

	/**
	 * Caches the row's views once, so binding does not look them up again.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		View chatView;
		ImageView chatImageId;
		TextView chatName;
		TextView friend_img;

		public ViewHolder(View view) {
			super(view);
			chatView = view;
			chatImageId = (ImageView) view.findViewById(R.id.chat_image);
			chatName = (TextView) view.findViewById(R.id.chat_name);
			friend_img = (TextView) view.findViewById(R.id.friend_img);
		}
	}

	public ChatGroupDetailAdapter(Context context, ArrayList<ChatUser> chatList, String groupId, String groupName) {
		this.chatLists = chatList;
		this.context = context;
		this.mGroupId = groupId;
		this.mGroupName = groupName;
	}

	@Override
	public ChatGroupDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with attachToRoot false, because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_group_list_detail, parent, false);
		final ViewHolder holder = new ViewHolder(view);
		// The listener is set once per holder, not per bind, so it must look up the position at
		// tap time instead of capturing one.
		holder.chatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Can be NO_POSITION (-1) during a layout change, in which case the tap is ignored.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}
				final ChatUser chatUser = chatLists.get(position);
				// The "add_icon" marker is checked before the user id, so this entry never reaches
				// the friend detail branch.
				if ("add_icon".equals(chatUser.getIcon())) {
					// 添加群成员
					Intent intent = new Intent(context, ChatAddUsersToGroupActivity.class);
					intent.putExtra("groupId", mGroupId);
					intent.putExtra("groupName", mGroupName);
					context.startActivity(intent);
				} else {
					String userId = AppPrefs.get(context).getChatLogn().UserId;
					// 跳转到某个群成员信息
					if (!chatUser.getUserId().equals(userId)) {
						Intent intent = new Intent(context, ChatFriendDetailActivity.class);
						intent.putExtra("userId", chatUser.getUserId());
						intent.putExtra("isGroup", "true");
						context.startActivity(intent);
					}
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull ChatGroupDetailAdapter.ViewHolder holder, int position) {
		ChatUser chatUser = chatLists.get(position);
		String chineseStr;
		// Both branches make the same calls: the first character of setPinYinStr's result,
		// upper-cased, becomes the avatar letter for setChatImg. An empty result throws here,
		// because nothing in onBindViewHolder catches the exception.
		if (StringUtils.isNotBlank(chatUser.getFirstNameEng())) {
			chineseStr = Util.getInstance().setPinYinStr(chatUser.getMemoName(), chatUser.getEnName(), chatUser.getFirstNameEng(), chatUser.getName(), chatUser.getFirstName(), context);
			Util.getInstance().setChatImg(chatUser.getIcon(), chineseStr.substring(0, 1).toUpperCase(), holder.friend_img, holder.chatImageId, context);
		} else {
			chineseStr = Util.getInstance().setPinYinStr(chatUser.getMemoName(), chatUser.getEnName(), chatUser.getFirstNameEng(), chatUser.getName(), chatUser.getFirstName(), context);
			Util.getInstance().setChatImg(chatUser.getIcon(), chineseStr.substring(0, 1).toUpperCase(), holder.friend_img, holder.chatImageId, context);
		}
		// A non-blank memo name is shown as is; otherwise setShowName chooses between the English
		// and Chinese names.
		if (StringUtils.isNotBlank(chatUser.getMemoName())) {
			Util.getInstance().setShowName(chatUser.getMemoName(), holder.chatName);
		} else {
			Util.getInstance().setShowName(chatUser.getEnName(), chatUser.getName(), holder.chatName, context);
		}

	}

	@Override
	public int getItemCount() {
		// Counts every entry, including the add-member entry when it is present.
		return chatLists.size();
	}
}
