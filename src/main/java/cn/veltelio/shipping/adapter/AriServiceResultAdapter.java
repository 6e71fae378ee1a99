/*
 * Shows air service types as rows with an icon and a name, reusing the ocean-list cell layout.
 * getView takes a recycled row's ViewHolder from its tag, or inflates and tags a new one, then
 * fills both views. Exceptions during binding are caught and the view is returned as it stands.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.AirServiceTypeAdjuestReuslt;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AriServiceResultAdapter extends SAFAdapter<AirServiceTypeAdjuestReuslt> {

	private LayoutInflater mInflater;

	private Context mContext;

	private ShippingApp app;

	private ViewHolder holder;
	
	private ImageLoader uImageLoad;
	
	public AriServiceResultAdapter(Context context, List<AirServiceTypeAdjuestReuslt> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
		uImageLoad = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			
		try {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_ocean_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AirServiceTypeAdjuestReuslt airServiceTypeAdjuestReuslt = mList.get(position);
			
			// A null item leaves the recycled row's previous image and name in place.
			if (airServiceTypeAdjuestReuslt != null) {
				// ImageUrl is appended directly to URL_HOST with no separator, so any leading
				// slash must come with ImageUrl; for example "/img/a.png" gives host +
				// "/img/a.png". A blank URL passes null to the loader so the old image is not
				// kept.
				if (StringUtils.isNotBlank(airServiceTypeAdjuestReuslt.ImageUrl)) {
					String imgUrl = APIConstant.URL_HOST + airServiceTypeAdjuestReuslt.ImageUrl;
					uImageLoad.displayImage(imgUrl, holder.image);
				} else {
					uImageLoad.displayImage(null, holder.image);
				}
				
				// A blank name clears the previous text of a recycled row.
				if (StringUtils.isNotBlank(airServiceTypeAdjuestReuslt.ServiceTypeName)) {
					holder.txt_name.setText(airServiceTypeAdjuestReuslt.ServiceTypeName);
				} else {
					holder.txt_name.setText("");
				}
			}
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	/**
	 * The SAF Injector binds these views from the inflated cell when the holder is constructed.
	 */
	class ViewHolder {
		
		@InjectView
		ImageView image;
		
		@InjectView
		TextView txt_name;
		
		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}
	
	

}
