/*
 * Shows each Station in the list as a four-field row. The station number goes in txt1, the name in
 * txt2, the localized name in txt3 and the country code in txt4. getView reuses a recycled row
 * through the ViewHolder stored in its tag, or inflates cell_station and tags the new row. It then
 * fills the row from the item at that position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.Station;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseStationAdapter extends SAFAdapter<Station> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseStationAdapter(Context context, List<Station> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		// The caller's list is used as is, so changes made to it appear on the next getView.
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView
		TextView txt1, txt2, txt3, txt4;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	/**
	 * Each of the four fields is written when non-blank and cleared otherwise, so a recycled row
	 * keeps no data from the previous station.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				// Rows inflated by this adapter always carry their ViewHolder tag, so the cast
				// yields all four injected TextViews.
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_station, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// A null entry writes none of the four fields. An out-of-range position throws and is
			// caught below, and the row is returned as it was.
			Station sta = mList.get(position);
			if (sta != null) {
				if (StringUtils.isNotBlank(sta.StationNumber)) {
					holder.txt1.setText(sta.StationNumber);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(sta.StationName)) {
					holder.txt2.setText(sta.StationName);
				} else {
					holder.txt2.setText("");
				}
				if (StringUtils.isNotBlank(sta.StationNameLang)) {
					holder.txt3.setText(sta.StationNameLang);
				} else {
					holder.txt3.setText("");
				}
				// Example: a station with number "1001", a blank name, name lang "Nord" and
				// country "DE" shows "1001", "", "Nord" and "DE".
				if (StringUtils.isNotBlank(sta.CountryCode)) {
					holder.txt4.setText(sta.CountryCode);
				} else {
					holder.txt4.setText("");
				}
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
