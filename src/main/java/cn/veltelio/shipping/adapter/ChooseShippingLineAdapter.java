/*
 * Shows each ShippingLine in the list as a two-field row. ShippingLineNameLang goes in txt1 and
 * ShippingLinename in txt2. getView takes a recycled row's ViewHolder from its tag, or inflates
 * cell_boat_company and stores a holder on it. It then binds the item at the given position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ShippingLine;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseShippingLineAdapter extends SAFAdapter<ShippingLine> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseShippingLineAdapter(Context context, List<ShippingLine> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		// The caller's list is kept by reference, not copied.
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
	 * Non-blank fields are written; blank ones are shown empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// ChooseBoatCompanyAdapter inflates this same layout, so both adapters fill txt1
				// and txt2.
				view = mInflater.inflate(R.layout.cell_boat_company, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// A null entry skips both writes and leaves the recycled row's earlier text. A bad
			// index throws and is caught below.
			ShippingLine sl = mList.get(position);
			if (sl != null) {
				if (StringUtils.isNotBlank(sl.ShippingLineNameLang)) {
					holder.txt1.setText(sl.ShippingLineNameLang);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(sl.ShippingLinename)) {
					holder.txt2.setText(sl.ShippingLinename);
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
