/*
 * Shows one BoxType per cell_choose_box_type row. Inflated rows store a ViewHolder in their tag,
 * and recycled rows read it back from there, so the text view is looked up once per row.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.BoxType;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * Lists box types by their description (StatusDesc).
 */
public class ChooseBoxTypeAdapter extends SAFAdapter<BoxType> {
	private LayoutInflater mInflater;
	/**
	 * The holder field is overwritten on every bind and is valid only inside the current getView.
	 */
	private ViewHolder holder;
	private Context mContext;

	public ChooseBoxTypeAdapter(Context context, List<BoxType> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.box_type_txt)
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
				view = mInflater.inflate(R.layout.cell_choose_box_type, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			BoxType bt = mList.get(position);
			// With a null item or blank StatusDesc no text is set, so a recycled row keeps its
			// earlier text.
			if (bt != null && StringUtils.isNotBlank(bt.StatusDesc)) {
				holder.txt.setText(bt.StatusDesc);
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
