/*
 * Binds each PhoneCode entry to a cell_phone_code row, showing its NameLang, CurrencyName and
 * TelPrefix in three text views, with rows recycled through a ViewHolder kept as the view's tag.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.PhoneCode;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 国际手机区号适配器
 */

public class PhoneCodeAdapter extends SAFAdapter<PhoneCode> {

    private ShippingApp app;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;

    public PhoneCodeAdapter(Context context, List<PhoneCode> mList) {
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
        app = ShippingApp.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView != null) {
                // A recycled row already holds its injected ViewHolder as tag, so only new rows
                // are inflated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.cell_phone_code, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // A null entry skips binding, so a recycled row keeps whatever the previous entry
            // showed.
            PhoneCode mPhoneCode = mList.get(position);
            if (mPhoneCode != null) {
                // Each field is set to an empty string when blank, so a recycled row never shows
                // text from an earlier entry; for example, a blank TelPrefix clears the prefix
                // view.
                if (StringUtils.isNotBlank(mPhoneCode.NameLang)) {
                    holder.txt_NameLang.setText(mPhoneCode.NameLang);
                } else {
                    holder.txt_NameLang.setText("");
                }
                if (StringUtils.isNotBlank(mPhoneCode.CurrencyName)) {
                    holder.txt_CurrencyName.setText(mPhoneCode.CurrencyName);
                } else {
                    holder.txt_CurrencyName.setText("");
                }
                if (StringUtils.isNotBlank(mPhoneCode.TelPrefix)) {
                    holder.txt_TelPrefix.setText(mPhoneCode.TelPrefix);
                } else {
                    holder.txt_TelPrefix.setText("");
                }
            }
        } catch (Exception e) {

        }
        // Exceptions while binding are caught, and the row is returned in whatever state it
        // reached.
        return convertView;
    }

    class ViewHolder {
        @InjectView
        TextView txt_NameLang;
        @InjectView
        TextView txt_CurrencyName;
        @InjectView
        TextView txt_TelPrefix;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
