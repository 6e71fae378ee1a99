/*
 * Lists incoming friend requests, each with a name, an avatar and follow/unfollow buttons.
 * Following calls XmppConfig.sendSubscribed for the requester's address, then
 * XmppConfig.createUser. Only if createUser succeeds is the user stored through DBManager, the row
 * removed and log code "103" sent. Unfollowing calls sendUnsubscribed, removes the row and sends
 * log code "104". Tapping the avatar opens the requester's detail screen. Listeners are rebuilt on
 * every getView and capture the item and position bound at that moment.
 */
package cn.veltelio.shipping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.ChatFriendDetailActivity;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.util.List;

/**
 * 描述:新的朋友列表
 */
public class ChatFollowApplyAdapter extends SAFAdapter<ChatUser> {
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Context mContext;
    private Activity mActivity;
    /**
     * Created once in the constructor. Used only when a request is accepted.
     */
    private DBManager dbManager;


    public ChatFollowApplyAdapter(Context context,Activity activity, List<ChatUser> datas) {
        // 根据context上下文加载布局
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mActivity = activity;
        this.mList = datas;
        dbManager = new DBManager(mContext);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // 使用自定义的布局作为Item的布局
                view = mInflater.inflate(R.layout.cell_chat_followuserios, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            // Declared final so the click listeners below can capture this row's item.
            final ChatUser item = mList.get(position);

            if (item != null) {
                // The name text uses getName directly, while the avatar goes through setPinYinStr.
                holder.name.setText(item.getName());
                String pinyinStr = Util.getInstance().setPinYinStr(item.getMemoName(), item.getEnName(), item.getFirstNameEng(), item.getName(), item.getFirstName(), mContext);
                // Unlike the other adapters, the whole pinyin string is passed here, not just its
                // first letter.
                Util.getInstance().setChatImg(item.getIcon(), pinyinStr, holder.friend_img1, holder.friend_img, mContext);


                // Setting a new listener replaces the one left from the row this recycled view
                // showed before, so each tap acts on the current item.
                holder.friend_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, ChatFriendDetailActivity.class);
                        intent.putExtra("userId",item.getUserId());
                        mContext.startActivity(intent);
                    }
                });

                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The address is the user id, "@" and XmppConfig.SERVER_NAME, for
                            // example "1001@" followed by the server name. This call runs before
                            // createUser and does not depend on its result.
                            XmppConfig.sendSubscribed(item.getUserId() + "@" + XmppConfig.SERVER_NAME, mContext);

                            boolean createUser = XmppConfig.createUser(item, AppPrefs.get(mContext).getChatLogn().UserId,mContext);
                            // If createUser returns false, nothing is stored and the row stays in
                            // the list.
                            if (createUser){
                                dbManager.addChatUserData(item, "P", "N");
                                // Removes by the position captured at bind time, then
                                // notifyDataSetChanged redraws the whole list.
                                mList.remove(position);
                                notifyDataSetChanged();
                                //发送log
                                String currentUserid = AppPrefs.get(mContext).getChatLogn().UserId;
                                // Sends log code "103" from the current user to the followed user.
                                Util.sendSingleLog(mContext,currentUserid,item.getUserId(), "103");
                            }
                        } catch (Exception e) {
                            // A failure in any step is only logged, and steps not yet reached are
                            // skipped.
                            Log.e("follow", e.toString());
                        }
                    }
                });

                holder.unfollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Rejecting writes nothing to DBManager. The row is dropped right
                            // after the call returns.
                            XmppConfig.sendUnsubscribed(item.getUserId() + "@" + XmppConfig.SERVER_NAME, mContext);
                            mList.remove(position);
                            notifyDataSetChanged();
                            //发送log
                            String currentUserid = AppPrefs.get(mContext).getChatLogn().UserId;
                            // Sends log code "104" for a rejected request.
                            Util.sendSingleLog(mContext,currentUserid,item.getUserId(), "104");

                        } catch (Exception e) {
                            Log.e("unfollow", e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
        }


        return view;
    }

    class ViewHolder {
        @InjectView
        TextView friend_img1;

        @InjectView
        ImageView friend_img;
        @InjectView
        TextView name;
        @InjectView
        TextView follow;
        @InjectView
        TextView unfollow;
        @InjectView
        TextView accpet;


        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
