/*
 * Renders bargain shipping offers: cover image, route title, vessel, direct or transit with day
 * count, remaining count, validity dates and container prices. Each row also has a phone button
 * that calls the offer's number. getView reuses views through a ViewHolder kept as the row tag.
 * Every bind installs a fresh click listener capturing that row's item, so a recycled row never
 * dials an earlier offer. Exceptions while binding are caught and the partly filled view is
 * returned.
 */
package cn.veltelio.shipping.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.BargainBuying;
import cn.veltelio.shipping.utils.AppBehavior;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class BargainAdapter extends SAFAdapter<BargainBuying> {
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private ShippingApp app;
	
	private ViewHolder holder;
	
	public BargainAdapter(Context context, List<BargainBuying> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_bargain, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final BargainBuying item = mList.get(position);
			
			if (item != null) {
				if (StringUtils.isNotBlank(item.coverPic)) {
					// The "../.." prefix of a relative coverPic is replaced by URL_HOST, and
					// surrounding spaces are trimmed; for example "../../pic/a.jpg" becomes host +
					// "/pic/a.jpg".
					String url = item.coverPic.replace("../..", APIConstant.URL_HOST).trim();
					app.imageLoader.displayImage(url, holder.bargain_price_image);
				} else {
					// Without a cover, null is passed to the loader and the drawable is removed,
					// so the recycled view shows no earlier picture.
					app.imageLoader.displayImage(null, holder.bargain_price_image);
					holder.bargain_price_image.setImageDrawable(null);
				}
				
				StringBuffer title = new StringBuffer();
				// The title reads loading port, its code in brackets, a fixed separator, then
				// discharge port and code, e.g. "A ( AAA ) 一 B ( BBB )". A null name or code is
				// appended as "null".
				title.append(item.loading_port_name)
					 .append(" ( ").append(item.loading_port_code).append(" ) ")
					 .append("一 ")
					 .append(item.discharge_port_name)
					 .append(" ( ").append(item.discharge_port_code).append(" )");
				holder.bargain_price_title.setText(title.toString());
				
				holder.bargain_price_company_name.setText(item.vessel_name);
				String parms = "";
				// Any first transshipment port marks the route as transit. The label is followed
				// by a full-width comma, the day count and the day label, e.g. direct + "，" + "25"
				// + day label.
				if(StringUtils.isNotBlank(item.tranship_port_name1)){
					parms = mContext.getString(R.string.ocean_transit);
				} else {
					parms = mContext.getString(R.string.ocean_direct);
				}
				holder.bargain_price_arrive_type.setText(parms+ "，"+item.days +mContext.getString(R.string.ocean_day));
				holder.bargain_price_num.setText(mContext.getString(R.string.app_only)+ item.count +mContext.getString(R.string.app_share));
				
				if (StringUtils.isNotBlank(item.begin_date) && StringUtils.isNotBlank(item.end_date)
						&& item.begin_date.length() >= 10 && item.end_date.length() >= 10) {
					// Takes characters 5 to 9 of each date, e.g. "2000-03-15 ..." gives "03-15";
					// dates shorter than 10 characters leave the text empty.
					String date = item.begin_date.substring(5, 10) + "-" + item.end_date.substring(5, 10);
					holder.net_time.setText(date);
				} else {
					holder.net_time.setText("");
				}
				
				StringBuffer price = new StringBuffer();
				// These hold the 20', 40' and 40' HQ prices, each shown as "-" when blank; for
				// example only 20' at 1200 and HQ at 2400 gives "1200 / - / 2400".
				String twe = "-", feet = "-", feetHs = "-";
				if (StringUtils.isNotBlank(item.ctn_20_int)) {
					twe = item.ctn_20_int;
				}
				
				if (StringUtils.isNotBlank(item.ctn_40_int)) {
					feet = item.ctn_40_int;
				}
				
				if (StringUtils.isNotBlank(item.ctn_40_hq_int)) {
					feetHs = item.ctn_40_hq_int;
				}
				
				price.append(twe).append(" / ").append(feet).append(" / ").append(feetHs);
				
				holder.bargain_price_price.setText(price);
				
				holder.btn_phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.phone));
						
						// Without the CALL_PHONE permission the click does nothing: no behavior is
						// recorded and no call is placed.
						if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					         return;
					     }
						
						// The click is recorded under "Phone" with the offer id before the dial
						// activity starts. If no activity handles the call, the error is only
						// logged.
						AppBehavior.getAppBehavior().saveBehavior("Phone", "Bargain_buying_id", item.Bargain_buying_id);
						
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Log.i("error", e.toString());
						}
					}
				});
			}
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		
		@InjectView
		ImageView bargain_price_image, btn_phone;

		@InjectView
		TextView bargain_price_title, bargain_price_company_name, bargain_price_arrive_type, bargain_price_num,
		bargain_price_price, net_time;
		
		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
