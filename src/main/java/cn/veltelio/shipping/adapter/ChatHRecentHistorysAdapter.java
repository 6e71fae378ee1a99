package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatLogin;
import cn.veltelio.shipping.domain.ChatMessage;
import cn.veltelio.shipping.domain.ChatMsg;
import cn.veltelio.shipping.domain.ChatSystemInfo;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * List adapter for the recent-chats screen. Each row is one of three layouts inside the same cell:
 * the system-info summary, the help-desk entry, or an ordinary chat (single or group). Whichever
 * branch runs must set all three sections' visibility, because recycled views keep the previous
 * row's state.
 */
public class ChatHRecentHistorysAdapter extends SAFAdapter<ChatMsg> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, yet reassigned by every constructor call, so all instances share whichever DBManager
     * was built last.
     */
    private static DBManager dbManager;

    public ChatHRecentHistorysAdapter(Context context, List<ChatMsg> chatMsgList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = chatMsgList;
        this.dbManager = new DBManager(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_customer, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves the recycled view showing whatever row it held before.
        if (mList.get(position) != null) {
            ChatMsg chatMsg = mList.get(position);

            // The rows named "sys_msg" and "help_desk" are fixed entries. Only the remaining rows
            // read chat-message fields.
            if ("sys_msg".equals(chatMsg.getName())) {
                holder.system_linearlayout.setVisibility(View.VISIBLE);
                initSysteInfo(holder);
                holder.historyListView.setVisibility(View.GONE);
                holder.help_linearlayout.setVisibility(View.GONE);
            } else if ("help_desk".equals(chatMsg.getName())) {
                holder.help_linearlayout.setVisibility(View.VISIBLE);
                holder.historyListView.setVisibility(View.GONE);
                holder.system_linearlayout.setVisibility(View.GONE);
            } else {
                holder.system_linearlayout.setVisibility(View.GONE);
                holder.help_linearlayout.setVisibility(View.GONE);
                holder.historyListView.setVisibility(View.VISIBLE);
                ChatMessage chatMessage = chatMsg.getChatMessage();
                // With an icon set, the image is shown; otherwise a letter avatar takes its place.
                // Both views are toggled so a recycled cell shows only one.
                if (chatMsg.getIcon() != null && !"".equals(chatMsg.getIcon())) {
                    holder.image_icon.setVisibility(View.VISIBLE);
                    holder.friend_img1.setVisibility(View.GONE);
                    Util.getInstance().setChatImg(chatMsg.getIcon(), holder.image_icon, mContext);
                } else {
                    holder.image_icon.setVisibility(View.GONE);
                    holder.friend_img1.setVisibility(View.VISIBLE);
                    String EnName = "";
                    String FirstName = "";
                    EnName = chatMsg.getEnName();
                    FirstName = chatMsg.getFirstNameEng();
                    String text = "";
                    // For a group ("G"), the avatar letter is the first character of the group
                    // name. An empty name throws here, and so does a null getIsGroup().
                    if (chatMsg.getIsGroup().equals("G")) {
                        String name = chatMsg.getName();
                        text = name.substring(0, 1).toUpperCase();
                    } else {
                        text = Util.getInstance().setPinYinStr(chatMsg.getMemoName(), EnName, FirstName, chatMsg.getName(), chatMsg.getFirstName(), mContext);
                    }
                    // Takes the first character again, so a pinyin string of several letters, e.g.
                    // "ZS", shows as "Z". An empty result throws.
                    holder.friend_img1.setText(text.substring(0, 1).toUpperCase());
                }

                if (chatMsg.getIsGroup().equals("G")) {
                    holder.NaturalName.setText(chatMsg.getName());
                } else {
                    if (StringUtils.isNotBlank(chatMsg.getMemoName())) {
                        Util.getInstance().setShowName(chatMsg.getMemoName(), holder.NaturalName);
                    } else {
                        Util.getInstance().setShowName(chatMsg.getEnName(), chatMsg.getName(), holder.NaturalName, mContext);
                    }
                }

                if (StringUtils.isNotBlank(chatMessage)) {
                    String ShowName = "";
                    // In a group, the preview is prefixed with the sender's name and a colon. If
                    // the sender is the logged-in user, the login's own name replaces the database
                    // lookup.
                    if (chatMsg.getIsGroup().equals("G")) {
                        ChatUser chatSendUser = dbManager.getChatUserById(chatMsg.getSend_id());
                        ChatLogin chatLogin = AppPrefs.get(mContext).getChatLogn();
                        if (StringUtils.isNotBlank(chatSendUser.getMemoName())) {
                            ShowName = Util.getInstance().setShowName(chatSendUser.getMemoName(), mContext);
                        } else {
                            ShowName = Util.getInstance().setShowName(chatSendUser.getEnName(), chatSendUser.getName(), mContext);
                        }
                        if (StringUtils.isNotBlank(chatMsg.getSend_id()) && chatMsg.getSend_id().equals(chatLogin.UserId)) {
                            ShowName = Util.getInstance().setShowName(chatLogin.EnName, chatLogin.UserName, mContext);
                        }
                        ShowName += ":";
                    }
                    String mUserId=AppPrefs.get(mContext).getChatLogn().UserId;
                    // The "@" marker is shown only when the current user is in the At list and the
                    // message text contains that user's matching name. It is reset to GONE first,
                    // so recycled rows don't keep it.
                    if(StringUtils.isNotBlank(chatMsg.getChatMessage().At)){
                        holder.aitData.setVisibility(View.GONE);
                        List<String> mAtUserId= Util.getAtUserId(chatMsg.getChatMessage().At);//at的人员集合
                        List<String> mAtUserName=Util.getAtUserName(chatMsg.getChatMessage().At);//at的人员中文名集合
                        if(mAtUserId!=null&&mAtUserId.size()>0){
                            for(int index=0;index<mAtUserId.size();index++){
                                String saveUserId=mAtUserId.get(index);
                                if(mUserId.equals(saveUserId)){
                                    // Index-aligned lookup. It assumes the id list and the name
                                    // list returned for the same At string have equal length and
                                    // order.
                                    int b=chatMsg.getChatMessage().data.toString().indexOf(mAtUserName.get(index));
                                    if(b!=-1){
                                        holder.aitData.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }else{
                        holder.aitData.setVisibility(View.GONE);
                    }

                    // Only types 1, 2, 3, 9, 10, 11 and 12 set the preview text. Any other type
                    // leaves the recycled text in place.
                    if (chatMessage.type == 1) {
                        // Text containing "@(" is passed through changeStrStyle to render
                        // mentions; plain text is shown as is.
                        if(chatMsg.getChatMessage().data.toString().contains("@(")){
                            CharSequence charSequence=Util.changeStrStyle(chatMsg.getChatMessage().data.toString());
                            holder.MessageData.setText(ShowName + charSequence);
                        }else {
                            holder.MessageData.setText(ShowName + chatMessage.data);
                        }
                    }
                    if (chatMessage.type == 2)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.chat_img));
                    if (chatMessage.type == 3)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.listmessage_file));
                    if (chatMessage.type == 9)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.chat_voice));
                    if (chatMessage.type == 10)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.order_consulting));
                    if (chatMessage.type == 11)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.sku_consulting));
                    if (chatMessage.type == 12)
                        holder.MessageData.setText(ShowName + mContext.getString(R.string.push_msg));

                }
                if (StringUtils.isNotBlank(chatMsg.getChatMessage().sendtime))
                    holder.Data.setText(AppUtils.setChatMessageDate(chatMsg.getChatMessage().sendtime, mContext));

                // Unread count. It is first computed by sender id, then replaced by the room-based
                // count for groups. The first query is wasted for group rows.
                int Count = dbManager.getChatMessageCount(mContext, chatMsg.getSend_id(), false);
                if (StringUtils.isNotBlank(chatMsg.getIsGroup()) && chatMsg.getIsGroup().equals("G"))
                    Count = dbManager.getChatMessageCount(mContext, chatMsg.getRoom_id(), true);
                // A zero count hides the badge rather than showing "0".
                if (Count != 0) {
                    holder.chatCount.setText(Count + "");
                    holder.chatCount.setVisibility(View.VISIBLE);
                } else {
                    holder.chatCount.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    /**
     * Fills the system-info row from the latest stored entry for the logged-in user. Any exception
     * is logged and leaves the views partly updated.
     */
    private void initSysteInfo(ViewHolder holder) {
        try {
            ChatSystemInfo chatSystemInfo = dbManager.getChatSystemInfo(AppPrefs.get(mContext).getChatLogn().UserId);

            //SystemInfo
            if (StringUtils.isNotBlank(chatSystemInfo.getChatSystemInfo_id())) {
                int Count = dbManager.getChatMessageCount(mContext, mContext.getResources().getString(R.string.systemGUID));
                if (Count > 0) {
                    holder.chatCount1.setText(Count + "");
                    holder.chatCount1.setVisibility(View.VISIBLE);
                } else {
                    holder.chatCount1.setVisibility(View.GONE);
                }
                holder.system_data.setText(AppUtils.setChatMessageDate(chatSystemInfo.getDate(), mContext));
                String showName = Util.getInstance().setShowName(chatSystemInfo.getUserEn(), chatSystemInfo.getUserName(), mContext);
                String content = ConstantUtil.getInstance().setSystemInfo(chatSystemInfo.getSend_type(), mContext);
                holder.system_name.setText(showName + ":" + content);
            } else {
                // With no system info stored, every field is cleared so a recycled cell shows
                // nothing stale.
                holder.chatCount1.setVisibility(View.GONE);
                holder.chatCount1.setText("");
                holder.system_data.setText("");
                holder.system_name.setText("");
            }
        } catch (Exception e) {
            Log.e("initSysteInfo", e.toString());
        }
    }

    /**
     * Field names must match view ids in the layout, because Injector binds them by name.
     */
    class ViewHolder {
        @InjectView
        RelativeLayout historyListView;
        @InjectView()
        ImageView image_icon;
        @InjectView
        TextView friend_img1;
        @InjectView
        TextView NaturalName;
        @InjectView
        TextView Data;
        @InjectView
        TextView MessageData;
        @InjectView
        TextView chatCount;
        @InjectView
        TextView chatCount1;
        @InjectView
        RelativeLayout system_linearlayout;
        @InjectView
        RelativeLayout help_linearlayout;
        @InjectView
        TextView system_name;
        @InjectView
        TextView system_data;
        @InjectView
        TextView aitData;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
