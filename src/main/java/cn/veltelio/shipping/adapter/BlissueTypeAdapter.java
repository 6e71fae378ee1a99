/*
 * Binds a list of BlIssueType items to cell_blissue_type rows. A new row is inflated and given a
 * ViewHolder in its tag; a recycled row takes its holder from the tag.
 */
package cn.veltelio.shipping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.BlIssueType;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 提单签发方式列表，显示 EnumName。
 */
public class BlissueTypeAdapter extends SAFAdapter<BlIssueType> {
	private LayoutInflater mInflater;
	/**
	 * The holder field is overwritten on every getView and only means something during that call.
	 */
	private ViewHolder holder;
	private Activity mContext;

	public BlissueTypeAdapter(Activity context, List<BlIssueType> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
	}

	class ViewHolder {
		@InjectView(id = R.id.blissue_type_txt)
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
				view = mInflater.inflate(R.layout.cell_blissue_type, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}

			BlIssueType bt = mList.get(position);
			// A null item or blank EnumName skips setText, so the row keeps whatever text its view
			// already held.
			if (bt != null && StringUtils.isNotBlank(bt.EnumName)) {
				holder.txt.setText(bt.EnumName);
			}
		} catch (Exception e) {
			// the row stays as far as it was bound
		}

		return view;
	}
}
