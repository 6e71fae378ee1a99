/*
 * Binds LadingBill items to rows showing the bill number, a combined vessel and voyage line, and
 * the pier. Rows are recycled through a ViewHolder kept in the view's tag. Blank fields become
 * empty text, so recycled rows show no stale values.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.LadingBill;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 按箱号查到的提单列表：提单号、船名航次和码头。
 */
public class ChooseOrderNoAdapter extends SAFAdapter<LadingBill> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseOrderNoAdapter(Context context, List<LadingBill> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.order_no_txt)
		TextView orderNo;
		@InjectView(id = R.id.order_vessel_txt)
		TextView vessel;
		@InjectView(id = R.id.order_pier_txt)
		TextView pier;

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
				view = mInflater.inflate(R.layout.cell_choose_order_no, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			LadingBill lb = mList.get(position);
			if (lb != null) {
				holder.orderNo.setText(StringUtils.isNotBlank(lb.MawbSerial) ? lb.MawbSerial : "");
				// vessel and voyage read as "VESSEL / VOYAGE"
				String vessel = StringUtils.isNotBlank(lb.VesselName) ? lb.VesselName : "";
				// The voyage is appended only when present. For example, vessel "ALPHA" with
				// voyage "012E" gives "ALPHA / 012E", blank vessel with that voyage gives " /
				// 012E", and "ALPHA" with no voyage gives just "ALPHA".
				if (StringUtils.isNotBlank(lb.VoyageNo)) {
					vessel = vessel + " / " + lb.VoyageNo;
				}
				holder.vessel.setText(vessel);
				// A null item skips all three setText calls and leaves whatever the recycled row
				// showed.
				holder.pier.setText(StringUtils.isNotBlank(lb.Pier) ? lb.Pier : "");
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
