/*
 * Lists filter options and highlights at most one of them. setSelect records a position. Each
 * getView compares its own position with it and paints that row blue with the check visible, and
 * every other row black with the check hidden. Rows are recycled through a ViewHolder kept in the
 * view's tag.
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
 * 筛选条件列表：每行一个条件，选中的一行以蓝字和勾标出。
 * The caller keeps the chosen position and hands it back with setSelect after rebuilding the
 * adapter; -1 marks no row.
 */
public class OceanFilterAdapter extends SAFAdapter<String> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;
	/**
	 * Position of the chosen row; -1 means none.
	 */
	private int selectItem = -1;

	public OceanFilterAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	/**
	 * Takes effect on the next getView pass; the caller refreshes the list.
	 */
	public void setSelect(int selectItem) {
		// No bounds check is made. A value outside the list, such as -1 or one past the end,
		// matches no row. For example, setSelect(2) on five options highlights the third once the
		// list redraws.
		this.selectItem = selectItem;
	}

	class ViewHolder {
		@InjectView(id = R.id.ocean_filter_txt)
		TextView txt;
		@InjectView(id = R.id.ocean_filter_check)
		TextView check;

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
				view = mInflater.inflate(R.layout.cell_ocean_filter, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			// The option text is rewritten on every bind, so recycled rows always show their own
			// option.
			holder.txt.setText(mList.get(position));
			// Both branches are set because a recycled row may carry the other state.
			if (position == selectItem) {
				holder.txt.setTextColor(mContext.getResources().getColor(R.color.blue));
				holder.check.setVisibility(View.VISIBLE);
			} else {
				holder.txt.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.check.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
