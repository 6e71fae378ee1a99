/*
 * Binds ContainerCargo items to three-field rows: container number, container type and the first
 * seal number. New rows get a ViewHolder in their tag, and recycled rows reuse it. Any exception
 * during a bind is swallowed and the row is returned as it stands.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ContainerCargo;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 按柜号选择：每行一个集装箱，显示箱号、箱型和铅封号。
 */
public class ChooseCaseNoAdapter extends SAFAdapter<ContainerCargo> {
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private Context mContext;

	public ChooseCaseNoAdapter(Context context, List<ContainerCargo> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.case_no_txt)
		TextView caseNo;
		@InjectView(id = R.id.case_type_txt)
		TextView caseType;
		@InjectView(id = R.id.case_seal_txt)
		TextView sealNo;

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
				view = mInflater.inflate(R.layout.cell_choose_case_no, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			ContainerCargo cc = mList.get(position);
			if (cc != null) {
				// Each field is set on every bind, with blank values written as an empty string,
				// so a recycled row never shows the previous container's data. Only a null item
				// leaves the old text in place.
				holder.caseNo.setText(StringUtils.isNotBlank(cc.ContainerNo) ? cc.ContainerNo : "");
				holder.caseType.setText(StringUtils.isNotBlank(cc.ContainerType) ? cc.ContainerType : "");
				// Only SealNo1 is displayed, whatever other seal numbers the item holds.
				holder.sealNo.setText(StringUtils.isNotBlank(cc.SealNo1) ? cc.SealNo1 : "");
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
