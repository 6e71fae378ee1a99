/*
 * Binds a list of Referrer entries to rows of the cell_referrer layout, showing each entry's
 * UserName and UserId and marking at most one row as selected. A caller picks the selected
 * position with setSelect, and getView then paints that row's name blue and checks its box while
 * painting every other row black and unchecked. setSelect only stores the index, so the change
 * appears the next time rows are drawn.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.Referrer;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 推广人员adpter
 */
public class ReferrerAdapter extends SAFAdapter<Referrer> {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	/**
	 * -1 matches no position, so no row starts out selected.
	 */
	private int selectItem = -1;

	public ReferrerAdapter(Context context, List<Referrer> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	public void setSelect(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		try {
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.cell_referrer, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			// A blank UserName or UserId skips setText, so the text view keeps whatever text it
			// already holds.
			String UserName = mList.get(position).UserName;
			if (StringUtils.isNotBlank(UserName)) {
				holder.txt1.setText(UserName);

			}
			String UserId = mList.get(position).UserId;
			if (StringUtils.isNotBlank(UserId)) {
				holder.txt2.setText(UserId);
				
			}
			// Colour and check state are set in both branches because a recycled view still
			// carries the state of the row it showed before.
			if (position == selectItem) {
				holder.txt1.setTextColor(mContext.getResources().getColor(
						R.color.blue));
				holder.checkbox1.setChecked(true);
			} else {
				holder.txt1.setTextColor(mContext.getResources().getColor(
						R.color.black));
				holder.checkbox1.setChecked(false);
			}

		} catch (Exception e) {
		}
		return contentView;
	}

	class ViewHolder {
		@InjectView
		TextView txt1;

		@InjectView
		TextView txt2;

		@InjectView
		CheckBox checkbox1;

		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
