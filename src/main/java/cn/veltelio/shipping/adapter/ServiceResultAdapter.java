/*
 * Binds Service entries to rows of the cell_ocean_list layout, each showing a picture and the
 * service type name. Each row's view is inflated once, and its ViewHolder is stored as the view's
 * tag so recycled rows reuse the looked-up child views. Pictures go through the shared ImageLoader
 * instance, using a URL built from APIConstant.URL_HOST followed by the entry's ImageUrl.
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
import cn.veltelio.shipping.domain.Service;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceResultAdapter extends SAFAdapter<Service>{
	private Context mContext;
	private LayoutInflater mInflater;
	private ShippingApp app;
	private ViewHolder holder;
	/**
	 * Fetched once in the constructor and shared by every row; getView only calls displayImage on
	 * it.
	 */
	private ImageLoader uImageLoad;
	
	public ServiceResultAdapter( Context context ,List<Service> list ) {
		mInflater = LayoutInflater.from( context );
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
		uImageLoad = ImageLoader. getInstance();
    }
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		try {
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.cell_ocean_list, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			 
			Service service = mList.get(position);
			// A null entry leaves the recycled row showing whatever it displayed before.
			if(service != null){
				if(StringUtils.isNotBlank(service.ImageUrl)){
					// ImageUrl is appended directly after the host constant, with no separator
					// added between them.
					String url = APIConstant.URL_HOST + service.ImageUrl;
					// A blank ImageUrl clears the picture instead, so a recycled row does not keep
					// the previous row's picture.
					uImageLoad.displayImage(url, holder.image);
				} else {
					uImageLoad.displayImage(null, holder.image);
				}
				
				if(StringUtils.isNotBlank( service.ServiceTypeName)){
					holder.txt_name.setText(service.ServiceTypeName);
				} else {
					// The name is set to an empty string rather than skipped, so a reused row
					// drops the previous entry's name.
					holder.txt_name.setText("");
				}
			}

		} catch (Exception e) {
		}
		return contentView;
	}
	
	class ViewHolder {

		@InjectView
		ImageView image;
		
		@InjectView
		TextView txt_name;


		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
