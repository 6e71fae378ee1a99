/*
 * Fills ListView rows for companies with a localized company name and an avatar. The avatar comes
 * from the company icon, or from the initial of the chosen name. Views are recycled through a
 * holder stored in each view's tag. Any exception while binding is caught and ignored.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.util.List;

/**
 * 描述:公共列表（关注，联系人）
 */
public class ChatFollowCompanyAdapter extends SAFAdapter<ChatCompany> {
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private Context mContext;

    public ChatFollowCompanyAdapter(Context context, List<ChatCompany> datas) {
        // 根据context上下文加载布局
        this.mInflater = LayoutInflater.from(context);

        this.mContext = context;
        this.mList = datas;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // 使用自定义的布局作为Item的布局
                view = mInflater.inflate(R.layout.cell_chat_follow_common, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            // Applied on every bind, new or recycled, so long company names stay on one line.
            holder.name.setSingleLine(true);

            ChatCompany item = mList.get(position);

            if (item != null) {
                //换成用户多语言标准名称
                Util.getInstance().setShowName(item.getCompanyNameLang(),item.getCompanyName(),holder.name,mContext);

                // Empty strings are passed for the memo, English first name and first name, so the
                // choice is only between the language-specific name and the company name.
                String pinyinStr = Util.getInstance().setPinYinStr("", item.getCompanyNameLang(), "", item.getCompanyName(), "" , mContext);

                // Takes the first character in upper case, for example "acme" gives "A". An empty
                // result throws here, and the catch below ends the bind before the avatar is set.
                String friendImg=pinyinStr.substring(0,1).toUpperCase();
                Util.getInstance().setChatImg(item.getCompanyIcon(),friendImg,holder.friend_img1,holder.friend_img,mContext);
            }
        } catch (Exception e) {
        }


        return view;
    }

    /**
     * Its three fields are filled by Injector.injectInto from the inflated row view.
     */
    class ViewHolder {
        @InjectView
        TextView name;
        @InjectView
        TextView friend_img1;

        @InjectView
        ImageView friend_img;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
