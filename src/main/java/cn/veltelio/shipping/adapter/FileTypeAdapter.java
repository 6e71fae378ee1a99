/*
 * Shows a list of ZzzStatusKeyValue pairs in cell_file_type rows, with one key view and one value
 * view per row. Row views are reused through a ViewHolder kept in the view's tag, and any
 * exception during binding is caught so a view is still returned.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.ZzzStatusKeyValue;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class FileTypeAdapter extends SAFAdapter<ZzzStatusKeyValue> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;

	private int selectItem = -1;

	public FileTypeAdapter(Context mContext, List<ZzzStatusKeyValue> mList) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
	}

	public void setSelect(int position){
		selectItem = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_file_type, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both fields are read before any view is touched. An out-of-range position or a null
			// element throws here, and the catch returns the view unchanged.
			String key = mList.get(position).key;
			String value = mList.get(position).value;

			// Rows with a blank key still reset both text views, so a recycled view never shows the
			// previous row's key and value.
			if (StringUtils.isNotBlank(key)) {
				holder.key.setText(key);
				holder.value.setText(value);
			} else {
				holder.key.setText("");
				holder.value.setText(value);
			}

		} catch (Exception e) {


		}
		return convertView;
	}

	class ViewHolder {
		@InjectView
		TextView key;
		@InjectView
		TextView value;	

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
