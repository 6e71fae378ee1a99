/*
 * Shows each AirLineCompany in the list as a row of two text fields: the airline name goes in txt1
 * and its code in txt2. getView recycles a row through the ViewHolder kept in its tag, and
 * inflates cell_air_company only when no row is passed in. It then writes the item at the given
 * position into that row.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.AirLineCompany;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseAirCompanyAdapter extends SAFAdapter<AirLineCompany> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseAirCompanyAdapter(Context context, List<AirLineCompany> list) {
		mInflater = LayoutInflater.from(context);
		// The list is shared with the caller, not copied.
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView
		TextView txt1, txt2;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	/**
	 * A blank name or code clears its field, so a recycled row does not show the previous company's
	 * value in that field.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				// Rows this adapter inflates store their ViewHolder as tag, so the cast returns
				// the same two TextViews without searching the view again.
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_air_company, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// A position outside the list throws here. The catch then returns the row without new
			// data.
			AirLineCompany acom = mList.get(position);
			if (acom != null) {
				if (StringUtils.isNotBlank(acom.AirlineName)) {
					holder.txt1.setText(acom.AirlineName);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(acom.AirlineCode)) {
					holder.txt2.setText(acom.AirlineCode);
				} else {
					holder.txt2.setText("");
				}
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
