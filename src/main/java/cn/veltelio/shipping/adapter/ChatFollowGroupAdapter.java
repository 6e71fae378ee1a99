/*
 * Shows chat groups as list rows using the same row layout as the friend list, with each group's
 * natural name and an avatar. The visible avatar view opens the group detail screen for a result
 * with request code 1. That screen is started through the context cast to ChatGroupListActivity,
 * so the adapter only works when it is created with that activity as its context.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatGroupDetailActivity;
import cn.veltelio.shipping.activity.ChatGroupListActivity;
import cn.veltelio.shipping.domain.ChatGroup;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.util.List;

/**
 * 群列表的适配器
 *
 */
public class ChatFollowGroupAdapter extends SAFAdapter<ChatGroup> {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Overwritten on every getView call, so it is only meaningful inside that call.
	 */
	private ViewHolder holder;

	public ChatFollowGroupAdapter(Context context, List<ChatGroup> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions while binding are swallowed silently and the row is returned as far as it was
		// filled. A null or empty natural name ends the bind at the substring call.
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.cell_chat_follow_common, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			final ChatGroup item = mList.get(position);
			// A null entry returns the recycled row unchanged, so it may still show the previous
			// group.
			if (item == null)
				return convertView;
			holder.name.setText(item.getNaturalName());

			// The upper-cased first character of the natural name is the avatar letter. Afterwards
			// only the visible one of the two avatar views is given the click listener.
			Util.getInstance().setChatImg(item.getIcon(), item.getNaturalName().substring(0, 1).toUpperCase(), holder.friend_img1, holder.friend_img, mContext);
			//第一个顶替名字     第二个是图片
			if (holder.friend_img1.getVisibility() == View.VISIBLE) {
				holder.friend_img1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNotFastClick()) {
							Intent intent = new Intent(mContext, ChatGroupDetailActivity.class);
							// The group's name travels as "toUserID" and its natural name as
							// "toUserName".
							intent.putExtra("toUserID", item.getName());
							intent.putExtra("toUserName", item.getNaturalName());
							((ChatGroupListActivity) mContext).startActivityForResult(intent, 1);
						}
					}
				});
			} else if (holder.friend_img.getVisibility() == View.VISIBLE) {
				holder.friend_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppUtils.isNotFastClick()) {
							Intent intent = new Intent(mContext, ChatGroupDetailActivity.class);
							intent.putExtra("toUserID", item.getName());
							intent.putExtra("toUserName", item.getNaturalName());
							((ChatGroupListActivity) mContext).startActivityForResult(intent, 1);
						}
					}
				});
			}

		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Fields are injected from the row view. friend_img1 is the text avatar and friend_img the
	 * image avatar.
	 */
	class ViewHolder {

		@InjectView
		ImageView friend_img;
		
		@InjectView
		TextView friend_img1;
		
		@InjectView
		TextView name;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
