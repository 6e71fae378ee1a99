/*
 * Binds air-freight quotes to list rows, each showing an airline logo loaded from the server by
 * airline code, three price levels and a summary line of airline, routing and departure days.
 * getView inflates cell_air only when no recycled view is offered, and keeps the row's views in a
 * ViewHolder stored as the view's tag so later calls reuse them. The holder field only refers to
 * the most recently bound row. Every field is either set or cleared, because a recycled row still
 * carries the previous item's values.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.AirFreightListResult;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AirAdapter extends SAFAdapter<AirFreightListResult> {

	private LayoutInflater mInflater;

	private Context mContext;

	private ViewHolder holder;

	private ImageLoader uImageLoad;

	public AirAdapter(Context context, List<AirFreightListResult> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		uImageLoad = ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cell_air, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AirFreightListResult airFreightListResult = mList.get(position);

		if (airFreightListResult != null) {
			// The logo URL is built from the airline code, so with a blank code no image is
			// requested and a recycled row's old logo is cleared.
			if (StringUtils.isNotBlank(airFreightListResult.AirLineCode)) {
				String airCode = APIConstant.URL_HOST + "/AirLine/" + airFreightListResult.AirLineCode + ".png";
				uImageLoad.displayImage(airCode, holder.image);
			} else {
				uImageLoad.displayImage(null, holder.image);
			}

			// Prices are only set when present; a blank level clears the text the recycled row
			// last showed.
			if (StringUtils.isNotBlank(airFreightListResult.Level100)) {
				holder.price_100.setText(Util.subZeroAndDot(airFreightListResult.Level100));
			} else {
				holder.price_100.setText("");
			}

			if (StringUtils.isNotBlank(airFreightListResult.Level500)) {
				holder.price_500.setText(Util.subZeroAndDot(airFreightListResult.Level500));
			} else {
				holder.price_500.setText("");
			}

			if (StringUtils.isNotBlank(airFreightListResult.Level1000)) {
				holder.price_1000.setText(Util.subZeroAndDot(airFreightListResult.Level1000));
			} else {
				holder.price_1000.setText("");
			}

			// The summary is three parts joined by " / ": airline, routing, departure days. For
			// example, with language "en", code "XX", TransSw false and _departDays "1,3,5" the
			// text is "XX / " + the air_direct string + " / 1,3,5". In Chinese the short name
			// comes before the code. A blank name or code leaves only " / " for that part.
			String text = "";

			if (LanguageUtil.getLanguage(mContext).equals("zh")) {
				if (StringUtils.isNotBlank(airFreightListResult.AirlineShortName)) {
					text += airFreightListResult.AirlineShortName + " " + airFreightListResult.AirLineCode + " / ";
				} else {
					text += "" + " / ";
				}
			} else {
				if (StringUtils.isNotBlank(airFreightListResult.AirLineCode)) {
					text += airFreightListResult.AirLineCode + " / ";
				} else {
					text += "" + " / ";
				}
			}

			// TransSw marks a transfer flight, so the transfer port code replaces the
			// direct-flight label.
			if (airFreightListResult.TransSw) {
				text += airFreightListResult.TransPortCode + " / ";
			} else {
				text += mContext.getString(R.string.air_direct) + " / ";
			}

			if (StringUtils.isNotBlank(airFreightListResult._departDays)) {
				text += airFreightListResult._departDays;
			}

			holder.air_txt.setText(text);

		}

		return convertView;
	}

	class ViewHolder {

		@InjectView
		ImageView image;

		@InjectView
		TextView price_100;
		@InjectView
		TextView price_500;
		@InjectView
		TextView price_1000;

		@InjectView
		TextView air_txt;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
