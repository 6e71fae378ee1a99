/*
 * Shows each Country in the list as a three-field row. The code goes in txt1, the name in txt2 and
 * the short name in txt3. getView reuses a recycled row through the ViewHolder stored in its tag,
 * or inflates cell_railway for a new one. It then fills the row from the item at the given
 * position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.Country;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseCountryAdapter extends SAFAdapter<Country> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseCountryAdapter(Context context, List<Country> list) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is stored as is; it is not copied.
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView
		TextView txt1, txt2, txt3;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	/**
	 * Blank fields are cleared, so a reused row does not keep an earlier country's
	 * value.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				// Rows created below always carry a ViewHolder tag, which is what makes this cast
				// hold for rows this adapter made.
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_railway, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// When the item is null, none of the three fields is written. The row keeps its
			// earlier text.
			Country c = mList.get(position);
			if (c != null) {
				if (StringUtils.isNotBlank(c.Code)) {
					holder.txt1.setText(c.Code);
				} else {
					holder.txt1.setText("");
				}
				// Example: a country with code "FR", a blank name and short name "Fra" shows "FR",
				// "" and "Fra".
				if (StringUtils.isNotBlank(c.Name)) {
					holder.txt2.setText(c.Name);
				} else {
					holder.txt2.setText("");
				}
				if (StringUtils.isNotBlank(c.ShortName)) {
					holder.txt3.setText(c.ShortName);
				} else {
					holder.txt3.setText("");
				}
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
