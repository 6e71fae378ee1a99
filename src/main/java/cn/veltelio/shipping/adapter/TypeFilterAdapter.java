/*
 * Shows a list of plain strings, one per cell_type_filter row. New rows are inflated with a
 * ViewHolder in their tag, recycled rows reuse it, and an exception during a bind is swallowed.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import java.util.List;

/**
 * Lists plain text choices, one per row (the provinces of the railway query).
 */
public class TypeFilterAdapter extends SAFAdapter<String> {
	private LayoutInflater mInflater;
	/**
	 * Reassigned on each getView and meaningful only within that call.
	 */
	private ViewHolder holder;
	private Context mContext;

	public TypeFilterAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.type_filter_txt)
		TextView txt;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.cell_type_filter, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// The text is set on every bind, so a recycled row never keeps another row's label.
			holder.txt.setText(mList.get(position));
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
