/*
 * Shows the members of one chat group in a RecyclerView, each row with an avatar and a display
 * name, and decides what a tap on a row opens. A row whose icon equals "add_icon" opens the
 * add-users screen and passes along the group id and name held by this adapter. Any other row
 * opens the friend detail screen for that member, except the logged-in user's own row, which does
 * nothing. Taps go through AppUtils.isNotFastClick first. The caller's list is read by position on
 * every bind and every tap.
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
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.utils.StringUtils;

import java.util.ArrayList;

public class ChatAllGroupUsersAdapter extends RecyclerView.Adapter<ChatAllGroupUsersAdapter.ViewHolder> {

    /**
     * The caller's list, held as given. getItemCount, binding and the click handler all index into
     * it, so the list must not change without the adapter being notified.
     */
    private ArrayList<ChatUser> chatLists;
    private Context context;
    /**
     * Group id and name are used only as extras when the "add_icon" entry is tapped.
     */
    private String mGroupId;
    private String mGroupName;

    static class ViewHolder extends RecyclerView.ViewHolder {
        View chatView;
        ImageView chatImageId;
        TextView chatName;
        /**
         * Avatar text view that shows an initial letter. setChatImg gets it together with
         * chat_image.
         */
        TextView friend_img;

        public ViewHolder(View view) {
            super(view);
            chatView = view;
            chatImageId = (ImageView) view.findViewById(R.id.chat_image);
            chatName = (TextView) view.findViewById(R.id.chat_name);
            friend_img = (TextView) view.findViewById(R.id.friend_img);
        }
    }

    public ChatAllGroupUsersAdapter(Context context, ArrayList<ChatUser> chatLists, String groupId, String groupName) {
        this.chatLists = chatLists;
        this.context = context;
        this.mGroupId = groupId;
        this.mGroupName = groupName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_group_list_detail, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached once, when the holder is created, and the holder is reused for
        // other positions. It therefore reads the position when tapped instead of keeping the one
        // from bind time.
        holder.chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotFastClick()) {
                    // This can be NO_POSITION (-1) while the list is being changed, in which case
                    // the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ChatUser data = chatLists.get(position);
                    // An icon value of "add_icon" marks the add-member entry rather than a real
                    // member, so no user id is read for it.
                    if ("add_icon".equals(data.getIcon())) {
                        Intent intent = new Intent(context, ChatAddUsersToGroupActivity.class);
                        intent.putExtra("groupId", mGroupId);
                        intent.putExtra("groupName", mGroupName);
                        context.startActivity(intent);
                    } else {
                        // Id of the logged-in chat user. Compared with the tapped member's id, it
                        // stops the user from opening a detail page for themselves.
                        String userId = AppPrefs.get(context).getChatLogn().UserId;
                        if (!data.getUserId().equals(userId)) {
                            Intent intent = new Intent(context, ChatFriendDetailActivity.class);
                            intent.putExtra("userId", data.getUserId());
                            // "isGroup" is sent as the string "true", not as a boolean extra.
                            intent.putExtra("isGroup", "true");
                            context.startActivity(intent);
                        }

                    }
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both branches below build the avatar the same way: setPinYinStr picks a name from the
        // memo, English and Chinese fields, and its first character becomes the avatar text.
        ChatUser data = chatLists.get(position);

        if (StringUtils.isNotBlank(data.getFirstNameEng())) {
            //获取头像名称

            String pinyinStr = Util.getInstance().setPinYinStr(data.getMemoName(), data.getEnName(), data.getFirstNameEng(), data.getName(), data.getFirstName(), context);
            // For example, "zhang" gives "Z". substring(0, 1) needs setPinYinStr to return at
            // least one character, and no exception handling wraps it here.
            String friendImg = pinyinStr.substring(0, 1).toUpperCase();
            Util.getInstance().setChatImg(data.getIcon(), friendImg, holder.friend_img, holder.chatImageId, context);
        } else {
            String pinyinStr = Util.getInstance().setPinYinStr(data.getMemoName(), data.getEnName(), data.getFirstNameEng(), data.getName(), data.getFirstName(), context);
            String friendImg = pinyinStr.substring(0, 1).toUpperCase();
            Util.getInstance().setChatImg(data.getIcon(), friendImg, holder.friend_img, holder.chatImageId, context);
        }

        //如果有备注先显示备注，备注和备注英文显示统一
        if (StringUtils.isNotBlank(data.getMemoName())) {
            // A memo name is shown as it is, whatever the app language.
            Util.getInstance().setShowName(data.getMemoName(), holder.chatName);

        } else {
            //如果没有备注，根据app语言切换对应的语言名称
            Util.getInstance().setShowName(data.getEnName(), data.getName(), holder.chatName, context);

        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's current size.
        return chatLists.size();
    }
}
