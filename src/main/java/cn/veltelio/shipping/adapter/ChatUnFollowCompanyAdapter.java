/*
 * Lists companies the user does not follow in rows of cell_chat_un_follow_common and lets the user
 * follow one from its row. getView binds the name, code and letter avatar, then attaches a click
 * listener to the follow view. A click that passes AppUtils.isNotFastClick calls followCompany.
 * followCompany sends the company id as JSON to the CHATSETFOLLOWCOMPANY endpoint through
 * ChatCommonList while a loading dialog is shown. On a successful response the company is marked
 * followed, stored through DBManager and removed from mList, and the list is refreshed. A failed
 * request is only logged.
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
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatCompany;
import cn.veltelio.shipping.domain.ChatPageDetaill;
import cn.veltelio.shipping.domain.http.HttpResponseChat;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.rxjava.RxAsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class ChatUnFollowCompanyAdapter extends SAFAdapter<ChatCompany> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Reassigned on every bind, so it holds the holder of the row bound last.
     */
    private ViewHolder holder;

    public ChatUnFollowCompanyAdapter(Context context, List<ChatCompany> companyList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = companyList;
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

            if (mList.get(position) != null) {
                final ChatCompany item = mList.get(position);
                // The company name label takes the localized and plain names. The code label gets
                // the company code alone.
                Util.getInstance().setShowName(item.getCompanyNameLang(), item.getCompanyName(), holder.name, mContext);

                // Empty strings fill the memo and first-name slots that setPinYinStr also uses for
                // users, so only the company's two names feed the avatar letter.
                String text = Util.getInstance().setPinYinStr("", item.getCompanyNameLang(), "", item.getCompanyName(), "", mContext);
                text = text.substring(0, 1).toUpperCase();
                Util.getInstance().setChatImg(item.getCompanyIcon(), text, holder.friend_img1, holder.friend_img_icon, mContext);
                // Despite the label's name, it shows the company code.
                Util.getInstance().setShowName(item.getCompanyCode(), holder.company_name);
                // Each bind sets a new listener that replaces the old one, so a recycled row acts
                // on the company it now shows and the position it now has.
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that AppUtils.isNotFastClick rejects do nothing, which keeps a
                        // double tap from sending two follow requests.
                        if (AppUtils.isNotFastClick()) {
                            followCompany(item.getCompanyId(), position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("e", e.toString());
        }

        return convertView;
    }

    /**
     * Sends the follow request for one company. On success it removes the row of the company
     * at the position captured at bind time.
     */
    private void followCompany(String companyId, final int position) {
        // The entry is looked up by position when the tap is handled, before the request goes out.
        // From then on the callback works with this object rather than the index.
        final ChatCompany company = mList.get(position);
        ChatPageDetaill pageDetaill = new ChatPageDetaill();
        pageDetaill.CompanyId = companyId;
        LoadingDailog loadingDailog = new LoadingDailog(mContext);
        // The request body is the JSON of a ChatPageDetaill whose only field set here is
        // CompanyId. The loading dialog is handed to the task along with the context.
        ChatCommonList ChatCommonList = new ChatCommonList(JSON.toJSON(pageDetaill).toString(), APIConstant.CHATSETFOLLOWCOMPANY, mContext, loadingDailog);
        ChatCommonList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                HttpResponseChat httpResponseList = JSON.parseObject(result, new TypeReference<HttpResponseChat>() {
                });
                // Only the Success flag of the parsed response is read; any other outcome leaves
                // the list unchanged.
                if (httpResponseList.Success) {
                    // The flag is set before addCompanyData, so the stored record carries the
                    // followed state.
                    company.setIsFollow("Y");
                    new DBManager(mContext).addCompanyData(company);
                    // Removal is by the company tapped, so changes to the list between the tap
                    // and the response do not affect which row is removed.
                    mList.remove(company);
                    // The refresh makes the list redraw without the removed company's row.
                    ChatUnFollowCompanyAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("unfollowCompany", error.toString());
            }
        });
    }

    /**
     * Holds the row's views, which are looked up once when the row is inflated and then reused
     * through the view tag.
     */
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

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
