/*
 * Lists saved headline search strings in cell_query_ocean_shipping rows, each with a clean icon
 * that deletes its entry. Deleting removes the entry from the shared mList, redraws the list and
 * writes the whole remaining list back through AppPrefs.setHEADLINE, so stored history matches
 * what is shown.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 时时头条查询历史记录
 */

public class QueryHeadLineAdapter extends SAFAdapter<String> {

    private ShippingApp app;
    private LayoutInflater mInflater;
    private Context mContext;
    private QueryHeadLineAdapter.ViewHolder holder;

    public QueryHeadLineAdapter(Context context, List<String> mList) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
        app = ShippingApp.getInstance();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                holder = (QueryHeadLineAdapter.ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.cell_query_ocean_shipping, null);
                holder = new QueryHeadLineAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            String mQueryHistory = mList.get(position);
            // Null or blank entries are shown as empty text, which also clears a recycled row.
            if (mQueryHistory != null && StringUtils.isNotBlank(mQueryHistory)) {
                holder.queryHistory.setText(mQueryHistory);
            } else {
                holder.queryHistory.setText("");
            }
            //清除历史记录
            holder.clean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is remove, then notify, then save. For example, removing index 1
                    // of [a, b, c] shows and stores [a, c].
                    mList.remove(position);
                    //刷新listView
                    notifyDataSetChanged();
                    //保存信息
                    AppPrefs.get(mContext).setHEADLINE(mList);
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    class ViewHolder {
        @InjectView
        TextView queryHistory;
        @InjectView
        ImageView clean;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
