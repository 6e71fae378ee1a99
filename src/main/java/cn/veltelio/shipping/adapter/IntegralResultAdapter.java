/*
 * Binds Integral records to three text columns of cell_integral_reuslt: the score source as text,
 * the score, and the formatted creation date. The source code is parsed as an int and turned into
 * display text by ConstantUtil.Settype, and the date goes through Util.SetDate. Row views are
 * recycled through a ViewHolder kept in the view's tag. Any exception during binding is caught, so
 * the view is still returned.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.Integral;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IntegralResultAdapter extends SAFAdapter<Integral> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private ShippingApp app;
	private ImageLoader uImageLoad;
	public IntegralResultAdapter(Context mContext, List<Integral> mList) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
		app=ShippingApp.getInstance();
		uImageLoad=ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_integral_reuslt, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			List<Integral> list=mList;
			if (StringUtils.isNotBlank(list.get(position).scores_source)) {
				// A non-numeric scores_source makes Integer.parseInt throw NumberFormatException.
				// The catch then skips the score and date updates for that row, which keep
				// whatever a recycled view last showed.
				holder.one_result.setText(ConstantUtil.Settype(Integer.parseInt(list.get(position).scores_source)));
			} else {
				holder.one_result.setText("");
			}
			if (StringUtils.isNotBlank(list.get(position).scores)) {
				holder.two_result.setText(list.get(position).scores);
			} else {
				holder.two_result.setText("");
			}
			if (StringUtils.isNotBlank(list.get(position).create_date)) {
				holder.three_result.setText(Util.SetDate(list.get(position).create_date));
			} else {
				holder.three_result.setText("");
			}

		} catch (Exception e) {


		}

		return convertView;
	}


	class ViewHolder {
		@InjectView
		TextView one_result;
		@InjectView
		TextView two_result;
		@InjectView
		TextView three_result;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
