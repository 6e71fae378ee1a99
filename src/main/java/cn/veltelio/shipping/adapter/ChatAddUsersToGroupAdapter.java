/*
 * Lists chat users who can be picked to join a group; each row has a checkbox, a display name and
 * an avatar. getView reuses the row's ViewHolder and ticks the checkbox from the user's fBoolean
 * flag. It then hands the name and avatar to Util. Exceptions are caught, so a row that fails to
 * bind keeps whatever it had been given.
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

/**
 * 
  * ClassName: ChatAddUsersToGroupAdapter 
  * @Description: 加人入群
 */
public class ChatAddUsersToGroupAdapter extends SAFAdapter<ChatUser> {
	
	private LayoutInflater mInflater;
	
	private ViewHolder holder;
	
	private Context mContext;
	
	public ChatAddUsersToGroupAdapter(Context context, List<ChatUser> list) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_un_follow_group, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ChatUser chatUser = mList.get(position);
			
			if (chatUser != null) {
				holder.ckb.setVisibility(View.VISIBLE);
				// The tick is read from the item on every bind. For a recycled row to show a
				// change, the change has to be stored in the ChatUser's flag.
				holder.ckb.setChecked(chatUser.getfBoolean());
				
				holder.name.setText(chatUser.getName());
				
				// A memo name takes precedence. Otherwise Util is given the English and Chinese
				// names together with the context.
				if (StringUtils.isNotBlank(chatUser.getMemoName())) {
					Util.getInstance().setShowName(chatUser.getMemoName(), holder.name);
				} else {
					Util.getInstance().setShowName(chatUser.getEnName(), chatUser.getName(), holder.name, mContext);
				}
				
				// The first character of the chosen pinyin word, upper-cased, is passed to
				// setChatImg with both image views. An empty word throws, and the catch ends the
				// bind for that row.
				String word = Util.getInstance().setPinYinStr(
						chatUser.getMemoName(), chatUser.getEnName(), chatUser.getFirstNameEng(),
						chatUser.getName(), chatUser.getFirstName(), mContext);
				
				Util.getInstance().setChatImg(chatUser.getIcon(), word.substring(0, 1).toUpperCase(),
						holder.friend_img1, holder.friend_img_icon, mContext);
			}
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		@InjectView
		ImageView friend_img_icon;
		
		@InjectView
		TextView friend_img1;
		
		@InjectView
		TextView name;
		
		@InjectView
		CheckBox ckb;
		
		public ViewHolder(View convertView) {
			Injector.injectInto(this, convertView);
		}
	}

}
