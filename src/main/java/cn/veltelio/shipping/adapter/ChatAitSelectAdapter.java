/*
 * Lists chat users to choose for an @ mention. Each bind hides the row's confirm button and online
 * indicator, then fills the name and avatar through Util, preferring a memo name. Failures while
 * binding are logged with the exception text, and the view is returned as it stands.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 
  * ClassName: ChatAitSelectAdapter 
  * @Description: @ 选择人
 */
public class ChatAitSelectAdapter extends SAFAdapter<ChatUser> {
	
	private LayoutInflater mInflater;
	
	private ViewHolder holder;
	
	private Context mContext;
	
	private DBManager dbManager;

	public ChatAitSelectAdapter(Context context, List<ChatUser> list) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		dbManager = new DBManager(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_chat_follow_common, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ChatUser chatUser = mList.get(position);
			
			if (chatUser != null) {
				// Both are hidden on every bind, not only on inflation, so a recycled view never
				// shows them.
				holder.confirmBtn.setVisibility(View.GONE);
				holder.isOnline.setVisibility(View.GONE);
				
				if (StringUtils.isNotBlank(chatUser.getMemoName())) {
					Util.getInstance().setShowName(chatUser.getMemoName(), holder.name);
				} else {
					Util.getInstance().setShowName(chatUser.getEnName(), chatUser.getName(), holder.name, mContext);
				}
				
				String word = Util.getInstance().setPinYinStr(chatUser.getMemoName(), chatUser.getEnName(), chatUser.getFirstNameEng(),
						 chatUser.getName(), chatUser.getFirstName(), mContext);
				
				// The avatar gets the upper-cased first letter of the pinyin word along with the
				// icon. An empty word throws, and the exception is only logged.
				Util.getInstance().setChatImg(chatUser.getIcon(), word.substring(0, 1).toUpperCase(),
						holder.friend_img1, holder.friend_img, mContext);
				
			}
		} catch (Exception e) {
			Log.e("ChatFollowFriendAdapter", e.toString());
		}
		
		return convertView;
	}
	
	/**
	 * The SAF Injector fills these fields from the inflated cell.
	 */
	class ViewHolder {
		@InjectView
		TextView friend_img1, name, isOnline;
		
		@InjectView
		ImageView confirmBtn, friend_img;
		
		public ViewHolder(View convertView) {
			Injector.injectInto(this, convertView);
		}
	}

}
