/*
 * Binds each RailwayList search result to a cell_railway_result row. Each row shows shortened load
 * and discharge station names and a three-part price line for 20 GP, 40 GP and 40 HQ. It also
 * shows a line joining transit time, transfer station, moveName and voyageName, plus a call icon.
 * The icon dials the result's company_tel, or the app-wide phoneNum read once at construction when
 * that is blank. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package cn.veltelio.shipping.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.RailwayList;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 国际铁运搜索结果
 */

public class RailwayResultAdapter extends SAFAdapter<RailwayList> {

    private ShippingApp app;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder holder;
    /**
     * Copied from ShippingApp.phoneNum when the adapter is built, so later reassignments of
     * phoneNum do not reach this adapter.
     */
    private String phoneNumber;//默认联系电话
    private ImageLoader uImageLoad;

    public RailwayResultAdapter(Context context, List<RailwayList> mList) {
        phoneNumber=ShippingApp.getInstance().phoneNum;
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mContext = context;
        app = ShippingApp.getInstance();
        uImageLoad = ImageLoader.getInstance();
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        try {
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.cell_railway_result, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            RailwayList mRailwayList = mList.get(i);
            if (mRailwayList != null) {
                if (StringUtils.isNotBlank(mRailwayList.load_station_name_lang)) {
                    // Names longer than 9 characters are cut to their first 8, while a 9-character
                    // name is shown whole; for example, a 12-character name shows characters 0 to
                    // 7.
                    if (mRailwayList.load_station_name_lang.length() > 9) {
                        holder.portBegin.setText(mRailwayList.load_station_name_lang.substring(0, 8));
                    }else{
                        holder.portBegin.setText(mRailwayList.load_station_name_lang);
                    }
                } else {
                    // Reset to empty so a recycled row does not keep the previous station.
                    holder.portBegin.setText("");
                }
                if (StringUtils.isNotBlank(mRailwayList.discharge_station_name_lang)) {
                    if (mRailwayList.discharge_station_name_lang.length() > 9) {
                        // Same cut as the load station, followed by ",,,".
                        holder.portEnd.setText(mRailwayList.discharge_station_name_lang.substring(0, 8)+",,,");
                    }else{
                        holder.portEnd.setText(mRailwayList.discharge_station_name_lang);
                    }
                } else {
                    holder.portEnd.setText("");
                }

                //-- - 20 GP / - 40 GP / - 40 HQ
                StringBuffer priceTransport = new StringBuffer();
                // Each missing price becomes "-"; for example, D_20 1200, a blank D_40 and D_40H
                // 2500 give "1200 / - / 2500".
                priceTransport.append(StringUtils.isNotBlank(mRailwayList.D_20) ? mRailwayList.D_20 : "-");
                priceTransport.append(" / ");
                priceTransport.append(StringUtils.isNotBlank(mRailwayList.D_40) ? mRailwayList.D_40 : "-");
                priceTransport.append(" / ");
                priceTransport.append(StringUtils.isNotBlank(mRailwayList.D_40H) ? mRailwayList.D_40H : "-");
                holder.price1.setText(priceTransport);

                //时效 | 中转站 | moveName | voyageName
                StringBuffer sb = new StringBuffer();

                if (StringUtils.isNotBlank(mRailwayList.full_time)) {
                    // full_time is split into whole days, then remaining hours: 50 gives 2 days
                    // and 2 hours, 48 gives only 2 days, and values under 24 give only hours.
                    if ((mRailwayList.full_time / 24) > 0) {
                        sb.append((mRailwayList.full_time / 24) + mContext.getString(R.string.ocean_day));
                    }
                    if ((mRailwayList.full_time % 24) > 0) {
                        //计算小时
                        sb.append((mRailwayList.full_time % 24) + mContext.getString(R.string.app_hour));
                    }
                }
                // Separators are always appended, so the line keeps four slots; with no moveName
                // or voyageName it still ends in " |  | ".
                sb.append(" | ");
                //中转港
                if (StringUtils.isNotBlank(mRailwayList.tranship1_station_name)) {
                    sb.append(mRailwayList.tranship1_station_name);
                }else{
                    // Without a first transfer station the ocean_direct label is shown instead.
                    sb.append(mContext.getString(R.string.ocean_direct));
                }
                sb.append(" | ");
                if (StringUtils.isNotBlank(mRailwayList.moveName)) {
                    sb.append(mRailwayList.moveName);
                }
                sb.append(" | ");
                if (StringUtils.isNotBlank(mRailwayList.voyageName)) {
                    sb.append(mRailwayList.voyageName);
                }
                holder.week.setText(sb);

                //电话，无公司电话时用默认电话
                final String callNumber = StringUtils.isNotBlank(mRailwayList.company_tel)
                        ? mRailwayList.company_tel : phoneNumber;
                // callNumber is fixed for this bind: company_tel when present, otherwise the
                // default phoneNumber; each new listener replaces the one from the row's earlier
                // bind.
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call directly instead of opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                        //没有拨号权限时不拨打
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Without CALL_PHONE the tap does nothing; no permission request is
                            // made here.
                            return;
                        }
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Thrown when no activity handles the call intent; it is only logged.
                            Log.i("error", e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

        // Exceptions during binding are caught above, so the possibly partly filled row is still
        // returned.
        return convertView;
    }

    class ViewHolder {
        @InjectView
        TextView portBegin;//起运站
        @InjectView
        TextView portEnd;//目的站
        @InjectView
        TextView price1;//价格
        @InjectView
        TextView week;//周期
        @InjectView
        ImageView call;//电话

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }
}
