/*
 * Binds ChatSystemInfo records to rows of the cell_system_info layout for an Android list. getView
 * reuses a recycled row when one is passed in and takes its ViewHolder from the view tag;
 * otherwise it inflates a new row and injects its views. It then fills the row from the record at
 * that position: a "name:message" line, a date, a display name and a letter avatar. The text comes
 * from the Util, ConstantUtil and AppUtils helpers, each given the context passed to the
 * constructor.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatSystemInfo;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChatSystemInfoAdapter extends SAFAdapter<ChatSystemInfo> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Reassigned on every getView call, so it points at the holder of the row bound last, not at
     * per-row state.
     */
    private ViewHolder holder;

    /**
     * Keeps the caller's list object itself in the inherited mList, so getView reads whatever that
     * list holds when it is called.
     */
    public ChatSystemInfoAdapter(Context context, List<ChatSystemInfo> companyList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = companyList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The try covers both inflation and binding. On any exception the method still returns
        // convertView as it stands at that moment.
        try {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_system_info, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry skips all binding for this row.
            if (mList.get(position) != null) {
                ChatSystemInfo chatSystemInfo = mList.get(position);
                String showName = Util.getInstance().setShowName(chatSystemInfo.getUserEn(), chatSystemInfo.getUserName(), mContext);
                String systemInfo = ConstantUtil.getInstance().setSystemInfo(chatSystemInfo.getSend_type(), mContext);
                // The two strings are joined with a colon, so a name "Ann" and a message text M
                // give "Ann:M".
                holder.text_system_info.setText(showName + ":" + systemInfo);
                holder.chat_system_date.setText(AppUtils.setChatMessageDate(chatSystemInfo.getDate(), mContext));

                // A non-blank memo name takes priority over the English and local user names for
                // the user_name label.
                if (StringUtils.isNotBlank(chatSystemInfo.getMemoName())) {
                    Util.getInstance().setShowName(chatSystemInfo.getMemoName(), holder.user_name);
                } else {
                    Util.getInstance().setShowName(chatSystemInfo.getUserEn(), chatSystemInfo.getUserName(), holder.user_name, mContext);
                }

                String text = Util.getInstance().setPinYinStr(chatSystemInfo.getMemoName(), chatSystemInfo.getUserEn(),
                        chatSystemInfo.getFirstNameEN(), chatSystemInfo.getUserName(), chatSystemInfo.getFirstName(), mContext);
                // Only the first character, upper-cased, goes to setChatImg as the avatar letter;
                // a text of "wang" yields "W".
                text = text.substring(0, 1).toUpperCase();
                Util.getInstance().setChatImg(chatSystemInfo.getIcon(), text, holder.chat_user, holder.image_user, mContext);
            }
        } catch (Exception e) {

        }
        // 返回view对象
        return convertView;
    }

    class ViewHolder {

        @InjectView
        TextView chat_system_date;
        @InjectView
        TextView user_name;
        @InjectView
        TextView text_system_info;
        @InjectView
        TextView chat_user;
        @InjectView
        ImageView image_user;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
