/*
 * Binds AirFlightResult rows to list cells for a SAFAdapter list. Each cell is inflated from
 * cell_ocean_list once and its text views are cached in a ViewHolder stored as the view tag.
 * getView then turns seven boolean flags into lines of the form "label:yes", shown when the flag
 * is true and hidden when it is false. Any exception while binding is swallowed and the view is
 * returned as it stands.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.AirFlightResult;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AirFlightResultAdapter extends SAFAdapter<AirFlightResult> {
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, and only read within that call.
     */
    private ViewHolder holder;
    private ImageLoader uImageLoad;
    private ShippingApp app;
    private Context mContext;

    class ViewHolder {
        @InjectView
        TextView txt_IsFreezer;
        @InjectView
        TextView txt_IsTray;
        @InjectView
        TextView txt_IsLithiumBattery;
        @InjectView
        TextView IsSuperTall;
        @InjectView
        TextView txt_IsLiquid;
        @InjectView
        TextView txt_IsDangerousGoods;
        @InjectView
        TextView txt_IsDisportAgencyservice;

        public ViewHolder(View view) {
            Injector.injectInto(this, view);
        }
    }

    public AirFlightResultAdapter(Context context, List<AirFlightResult> list) {
        mInflater = LayoutInflater.from(context);
        // Only the reference is kept, so getView reads whatever the caller's list holds at the
        // time.
        mList = list;
        mContext = context;
        app = ShippingApp.getInstance();
        uImageLoad = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled view already carries its ViewHolder as its tag, so only a fresh view is
            // inflated and injected.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cell_ocean_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An out-of-range position throws here and is swallowed by the catch below, returning
            // the unbound view.
            AirFlightResult result = mList.get(position);

            // For a null row nothing is updated, so a recycled cell keeps the previous row's texts
            // and visibility.
            if (result != null) {
                // Each flag sets visibility in both branches, so a recycled cell never keeps an
                // earlier row's lines. For example, a row with only IsTray true shows one line,
                // the IsTray label followed by ":" and the yes string, and the other six views are
                // GONE.
                if (result.IsFreezer) {
                    holder.txt_IsFreezer.setVisibility(View.VISIBLE);
                    holder.txt_IsFreezer.setText(mContext.getString(R.string.AirFlightList_lbl_IsFreezer) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsFreezer.setVisibility(View.GONE);
                }
                if (result.IsTray) {
                    holder.txt_IsTray.setVisibility(View.VISIBLE);
                    holder.txt_IsTray.setText(mContext.getString(R.string.AirFlightList_lbl_IsTray) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsTray.setVisibility(View.GONE);
                }
                if (result.IsLithiumBattery) {
                    holder.txt_IsLithiumBattery.setVisibility(View.VISIBLE);
                    holder.txt_IsLithiumBattery.setText(mContext.getString(R.string.AirFlightList_lbl_IsLithiumBattery) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsLithiumBattery.setVisibility(View.GONE);
                }
                //IsSuperTall
                if (result.IsSuperTall) {
                    holder.IsSuperTall.setVisibility(View.VISIBLE);
                    holder.IsSuperTall.setText(mContext.getString(R.string.AirFlightList_lbl_IsSuperTall) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.IsSuperTall.setVisibility(View.GONE);
                }
                //IsLiquid
                if (result.IsLiquid) {
                    holder.txt_IsLiquid.setVisibility(View.VISIBLE);
                    holder.txt_IsLiquid.setText(mContext.getString(R.string.AirFlightList_lbl_IsLiquid) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsLiquid.setVisibility(View.GONE);
                }
                //IsDangerousGoods
                if (result.IsDangerousGoods) {
                    holder.txt_IsDangerousGoods.setVisibility(View.VISIBLE);
                    holder.txt_IsDangerousGoods.setText(mContext.getString(R.string.AirFlightList_lbl_IsDangerousGoods) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsDangerousGoods.setVisibility(View.GONE);
                }
                //IsDisportAgencyservice
                if (result.IsDisportAgencyservice) {
                    holder.txt_IsDisportAgencyservice.setVisibility(View.VISIBLE);
                    holder.txt_IsDisportAgencyservice.setText(mContext.getString(R.string.AirFlightList_lbl_IsDisportAgencyservice) + ":" + mContext.getString(R.string.yes));
                } else {
                    holder.txt_IsDisportAgencyservice.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
        // Returns null only when inflation itself failed on a fresh view.
        return convertView;
    }
}
