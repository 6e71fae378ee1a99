/*
 * Shows each PortInfo in the list as a three-field row. The location name goes in txt1, the
 * localized name in txt2 and the unLocationCodeId in txt3. getView reuses a recycled row's
 * ViewHolder from its tag, or inflates cell_port_begin and tags the new row. It then writes the
 * item at the position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.PortInfo;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChoosePortAdapter extends SAFAdapter<PortInfo> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChoosePortAdapter(Context context, List<PortInfo> list) {
		mInflater = LayoutInflater.from(context);
		// The list is shared with the caller, so edits made to it there appear on the next
		// getView.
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
	 * A blank field is shown empty; a null item leaves
	 * the whole row unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// ChooseAriPortAdapter and ChooseSmallPortAdapter use this same layout with their
				// own field order in txt1 to txt3.
				view = mInflater.inflate(R.layout.cell_port_begin, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// An index outside the list throws here. The catch then returns the row without
			// binding it.
			PortInfo pi = mList.get(position);
			if (pi != null) {
				if (StringUtils.isNotBlank(pi.locationName)) {
					holder.txt1.setText(pi.locationName);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(pi.locationNameLang)) {
					holder.txt2.setText(pi.locationNameLang);
				} else {
					holder.txt2.setText("");
				}
				if (StringUtils.isNotBlank(pi.unLocationCodeId)) {
					holder.txt3.setText(pi.unLocationCodeId);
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
