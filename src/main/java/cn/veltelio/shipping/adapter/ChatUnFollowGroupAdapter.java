/*
 * Binds each ChatUser in the list to a row with a checkbox, a display name and an avatar. getView
 * either reuses a recycled row through the ViewHolder stored in its tag or inflates
 * cell_un_follow_group, then fills the row from the user at that position. The name comes from the
 * memo name when one is set, and otherwise from the English and regular names. A one-letter
 * uppercase header is derived from the names and passed to the image helper together with the
 * icon.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChatUnFollowGroupAdapter extends SAFAdapter<ChatUser> {
	private LayoutInflater mInflater;
	/**
	 * Holds the holder of the row bound most recently; every getView call assigns it before using
	 * it.
	 */
	private ViewHolder holder;
	private Context mContext;

	public ChatUnFollowGroupAdapter(Context context, List<ChatUser> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The caller's list is kept by reference, not copied, so later changes to it appear at the
		// next getView.
		mList = list;
	}

	class ViewHolder {
		@InjectView
		CheckBox ckb;
		@InjectView
		ImageView friend_img_icon;
		@InjectView
		TextView name, friend_img1;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				// Rows inflated below carry their ViewHolder as tag, so a recycled row gives back
				// its injected views without another lookup.
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_un_follow_group, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			ChatUser cu = mList.get(position);
			if (cu != null) {
				holder.ckb.setVisibility(View.VISIBLE);
				// The checkbox state is set on every bind, so a recycled row never shows the
				// previous user's check.
				holder.ckb.setChecked(cu.getfBoolean());
				if (StringUtils.isNotBlank(cu.getMemoName())) {
					Util.getInstance().setShowName(cu.getMemoName(), holder.name);
				} else {
					Util.getInstance().setShowName(cu.getEnName(), cu.getName(), holder.name, mContext);
				}

				String headerStr = Util.getInstance().setPinYinStr(cu.getMemoName(), cu.getEnName(),
						cu.getFirstNameEng(), cu.getName(), cu.getFirstName(), mContext);

				// Only the first character is kept, uppercased; for example "li" becomes "L". If
				// the returned string is empty, substring throws and the catch below skips the
				// image step.
				headerStr = headerStr.substring(0, 1).toUpperCase();

				Util.getInstance().setChatImg(cu.getIcon(), headerStr, holder.friend_img1, holder.friend_img_icon,
						mContext);
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}

}
