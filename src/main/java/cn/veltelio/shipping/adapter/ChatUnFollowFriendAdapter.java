/*
 * Lists chat users the current user does not follow in rows of cell_chat_un_follow_common, with a
 * follow button on each row. getView reuses or inflates the row, then sets the name colour from
 * the login flag. It shows the memo name or the user's names, a letter avatar and the company
 * name. A tap that passes AppUtils.isNotFastClick starts a background thread. That thread sends an
 * XMPP subscribe to the user's address and records a log entry with code "101". The tapped button
 * is hidden at once on the UI thread.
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
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChatUnFollowFriendAdapter extends SAFAdapter<ChatUser> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Reassigned on every bind, so it holds the holder of the row bound last.
     */
    private ViewHolder holder;

    public ChatUnFollowFriendAdapter(Context context, List<ChatUser> userList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = userList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_chat_un_follow_common, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry skips binding, including the visibility and colour resets below.
            if (mList.get(position) != null) {
                final ChatUser item = mList.get(position);

                holder.follow_friend.setVisibility(View.VISIBLE);
                holder.follow.setVisibility(View.VISIBLE);
                // After these four calls follow_friend is hidden and follow is shown. A recycled
                // row whose follow view was hidden by an earlier tap therefore shows it again.
                holder.follow_friend.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);
                // The name turns gray only when IsLogin is exactly "N"; a blank value or any other
                // value gives black.
                if (StringUtils.isNotBlank(item.getIsLogin()) && "N".equals(item.getIsLogin())) {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.gray));
                } else {
                    holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
                }

                // A non-blank memo name wins over the English and local names in the name label.
                if (StringUtils.isNotBlank(item.getMemoName())) {
                    Util.getInstance().setShowName(item.getMemoName(), holder.name);
                } else {
                    Util.getInstance().setShowName(item.getEnName(), item.getName(), holder.name, mContext);
                }

                String text = Util.getInstance().setPinYinStr(item.getMemoName(), item.getEnName(),
                        item.getFirstNameEng(), item.getName(), item.getFirstName(), mContext);
                // Only the first character, upper-cased, is used as the avatar letter; for example
                // "zhang" gives "Z".
                text = text.substring(0, 1).toUpperCase();
                Util.getInstance().setChatImg(item.getIcon(), text, holder.friend_img1, holder.friend_img_icon, mContext);
                Util.getInstance().setShowName(item.getCompanyNameLang(), item.getCompanyName(), holder.company_name, mContext);
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppUtils.isNotFastClick()) {
                            // The subscribe and the log call run on their own thread, so the click
                            // handler returns without waiting on them.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds the XMPP address from the user id and server name; id
                                    // 1001 and server S give "1001@S".
                                    String userId = item.getUserId() + "@" + XmppConfig.SERVER_NAME;
                                    try {
                                        XmppConfig.sendSubscribe(userId, mContext);
                                        // The sender id comes from the stored chat login, read at
                                        // the moment the thread runs.
                                        String mUserId = AppPrefs.get(mContext).getChatLogn().UserId;
                                        Util.sendSingleLog(mContext, mUserId, item.getUserId(), "101");
                                    } catch (Exception e) {
                                        // A failure in either the subscribe or the log call is
                                        // logged, and the thread ends.
                                        Log.e("un_follow", e.toString());
                                    }
                                }
                            }).start();
                            // The button is hidden right away, without waiting for the thread's
                            // outcome. Rebinding the row makes it visible again.
                            view.setVisibility(View.GONE);
                        }
                    }
                });

            }
        } catch (Exception e) {
            Log.e("UnFollowFriendAdapter", e.toString());
        }

        return convertView;
    }

    class ViewHolder {

        @InjectView
        ImageView friend_img_icon;
        @InjectView
        TextView company_name;
        @InjectView
        TextView name;
        @InjectView
        TextView friend_img1;
        @InjectView
        TextView follow;
        @InjectView
        TextView follow_friend;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }

}
