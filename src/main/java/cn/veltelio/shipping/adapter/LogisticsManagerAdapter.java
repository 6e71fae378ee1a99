/*
 * Shows LogisticsManager entries in cell_logistics_manager rows with a name, the remark as
 * introduction text, and a cover image. Images are loaded through the shared image loader held by
 * ShippingApp, with R.drawable.manager1 passed alongside the URL. Views are reused through a
 * ViewHolder stored as the row's tag. A null element leaves a recycled row's contents as they
 * were.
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
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class LogisticsManagerAdapter extends SAFAdapter<LogisticsManager> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private ShippingApp app;
	public LogisticsManagerAdapter(Context mContext, List<LogisticsManager> mList) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
		app=ShippingApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				// Inflated with a null parent, so the layout params declared on the row's root
				// element are not applied.
				convertView = mInflater.inflate(R.layout.cell_logistics_manager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LogisticsManager freight = mList.get(position);
			if (freight != null) {
				// Blank fields are cleared, not skipped, so recycled rows do not show the previous
				// item's text.
				if (StringUtils.isNotBlank(freight.Name)) {
					holder.name.setText(freight.Name);
				} else {
					holder.name.setText("");
				}
				if (StringUtils.isNotBlank(freight.remark)) {
					holder.introduce.setText(freight.remark);
				} else {
					holder.introduce.setText("");
				}				
				String url = null;
				if (StringUtils.isNotBlank(freight.ConverPicAzureUrl)) {
					url = freight.ConverPicAzureUrl;
					app.imageLoader.displayImage(url, holder.image, R.drawable.manager1);
				} else {
					// With no cover URL the loader is still called with null rather than skipped,
					// so the image view is not left untouched from an earlier row.
					app.imageLoader.displayImage(null, holder.image, R.drawable.manager1);
				}
			}			
			

		} catch (Exception e) {
			
			
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		@InjectView
		TextView name;
		@InjectView
		TextView introduce;
		@InjectView
		ImageView image;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
