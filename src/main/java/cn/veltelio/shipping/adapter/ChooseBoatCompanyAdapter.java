/*
 * Shows each BoatCompany in the list as a two-field row. The oceanCarrierNameLang value goes in
 * txt1 and the short name in txt2. getView reuses a recycled row's ViewHolder from its tag, or
 * inflates cell_boat_company and stores a new holder there. It then binds the item at the given
 * position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseBoatCompanyAdapter extends SAFAdapter<BoatCompany> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseBoatCompanyAdapter(Context context, List<BoatCompany> list) {
		mInflater = LayoutInflater.from(context);
		// The list is held by reference, so the adapter sees later changes the caller makes to it.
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
	 * A blank field clears the text that this view showed for a previous row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// ChooseShippingLineAdapter inflates this same layout and also fills txt1 and
				// txt2.
				view = mInflater.inflate(R.layout.cell_boat_company, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// A null entry leaves whatever text the recycled row held. An out-of-range position
			// throws and ends binding in the catch.
			BoatCompany bc = mList.get(position);
			if (bc != null) {
				if (StringUtils.isNotBlank(bc.oceanCarrierNameLang)) {
					holder.txt1.setText(bc.oceanCarrierNameLang);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(bc.shortName)) {
					holder.txt2.setText(bc.shortName);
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
