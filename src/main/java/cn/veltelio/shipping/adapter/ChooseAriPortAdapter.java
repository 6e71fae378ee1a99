/*
 * Shows each AirPort in the list as a three-field row. The airport name goes in txt1, the code in
 * txt2 and the AirPortLang value in txt3. getView takes a recycled row's ViewHolder from its tag,
 * or inflates cell_port_begin and tags it. It then writes the item at the position into that row.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.AirPort;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseAriPortAdapter extends SAFAdapter<AirPort> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseAriPortAdapter(Context context, List<AirPort> list) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is used directly, so its later changes show on the next bind.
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
	 * Each field is set only when non-blank; any blank field is cleared so a recycled row shows
	 * no old text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// ChoosePortAdapter and ChooseSmallPortAdapter inflate this same layout, each
				// putting its own fields into txt1 to txt3.
				view = mInflater.inflate(R.layout.cell_port_begin, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// A null entry skips all three writes. An index out of range throws, and the catch
			// below handles it.
			AirPort ap = mList.get(position);
			if (ap != null) {
				if (StringUtils.isNotBlank(ap.Airport)) {
					holder.txt1.setText(ap.Airport);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(ap.AirportCode)) {
					holder.txt2.setText(ap.AirportCode);
				} else {
					holder.txt2.setText("");
				}
				if (StringUtils.isNotBlank(ap.AirPortLang)) {
					holder.txt3.setText(ap.AirPortLang);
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
