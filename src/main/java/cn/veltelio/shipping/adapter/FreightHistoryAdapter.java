/*
 * Lists saved freight queries (port name and freight number) in cell_freight_history rows, each
 * with a clean image that deletes its entry. Deleting changes the shared mList, refreshes the
 * list, and writes the remaining entries back through AppPrefs, so the screen and the stored
 * history match. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.FreightHistory;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class FreightHistoryAdapter extends SAFAdapter<FreightHistory> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	public FreightHistoryAdapter(Context mContext, List<FreightHistory> mList) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
	}

	/**
	 * position is final so the click listener below can capture it. The listener is replaced on
	 * every bind, so a recycled row deletes the entry it currently shows.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_freight_history, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FreightHistory freight = mList.get(position);
			if (freight != null) {
				if (StringUtils.isNotBlank(freight.portName)) {
					holder.portName.setText(freight.portName);
				} else {
					holder.portName.setText("");
				}
				if (StringUtils.isNotBlank(freight.freightNo)) {
					holder.freightNo.setText(freight.freightNo);
				} else {
					holder.freightNo.setText("");
				}				

			}
			// Removes the entry and persists the shortened history
			holder.clean.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The list is shortened before notifyDataSetChanged rebinds the rows and
					// before it is persisted, so both see the same remaining entries.
					mList.remove(position);
					notifyDataSetChanged();
					AppPrefs.get(mContext).setQueryFreightTradeHistory(mList);
				}
			});

		} catch (Exception e) {


		}

		return convertView;
	}


	class ViewHolder {
		@InjectView
		TextView portName;
		@InjectView
		TextView freightNo;
		@InjectView
		ImageView clean;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
