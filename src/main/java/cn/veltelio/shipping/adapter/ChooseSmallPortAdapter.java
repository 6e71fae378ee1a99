/*
 * Shows each SmallPort in the list as a three-field row. TermianlCode goes in txt1, TermianlName
 * in txt2 and TermianlNameLang in txt3. getView reuses a recycled row's ViewHolder from its tag,
 * or inflates cell_port_begin and tags it. It then writes the item at the given position.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.SmallPort;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ChooseSmallPortAdapter extends SAFAdapter<SmallPort> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseSmallPortAdapter(Context context, List<SmallPort> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		// The list is stored by reference, so later edits by the caller show on the next bind.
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
	 * A blank field clears its text; a null item leaves the recycled row's previous text in place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				// This layout is shared with ChooseAriPortAdapter and ChoosePortAdapter. Here txt1
				// gets the code, whereas ChooseAriPortAdapter puts the name there.
				view = mInflater.inflate(R.layout.cell_port_begin, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// An index outside the list throws here. The catch returns the row without new data.
			SmallPort sp = mList.get(position);
			if (sp != null) {
				if (StringUtils.isNotBlank(sp.TermianlCode)) {
					holder.txt1.setText(sp.TermianlCode);
				} else {
					holder.txt1.setText("");
				}
				if (StringUtils.isNotBlank(sp.TermianlName)) {
					holder.txt2.setText(sp.TermianlName);
				} else {
					holder.txt2.setText("");
				}
				if (StringUtils.isNotBlank(sp.TermianlNameLang)) {
					holder.txt3.setText(sp.TermianlNameLang);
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
