/*
 * Binds LogisticsManager records to cell_manager rows with a combined name-and-remark title, the
 * remark, the date part of the creation time, a cover image and three counters. The counters come
 * from a second list of InformationStatic records, matched by comparing logistics_managers_id with
 * StataicId. Views are recycled through a ViewHolder in the row tag. Exceptions during binding are
 * caught, so a view is still returned.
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
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class ManagerAdapter extends SAFAdapter<LogisticsManager> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private List<InformationStatic> list2;
	private ShippingApp app;
	public ManagerAdapter(Context mContext, List<LogisticsManager> mList,List<InformationStatic> list) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
		list2=list;
		app=ShippingApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_manager, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			LogisticsManager freight = mList.get(position);
			if (freight != null) {
				if (StringUtils.isNotBlank(freight.Name)) {
					// The title joins name and remark with a hyphen, so Name "A" and remark "B"
					// give "A-B". A null remark appears as the text "null", because string
					// concatenation converts it.
					holder.txt_name.setText(freight.Name+"-"+freight.remark);
				} else {
					holder.txt_name.setText("");
				}	
				if (StringUtils.isNotBlank(freight.remark)) {
					holder.remark.setText(freight.remark);
				} else {
					holder.remark.setText("");
				}
				if (StringUtils.isNotBlank(freight.createtime)) {
					// Only the date part before the first space is shown
					String[] time=freight.createtime.split(" ");
					// A value "X Y" shows "X"; a value without spaces is shown whole.
					holder.txt_date.setText(time[0]);
				} else {
					holder.txt_date.setText("");
				}				
				String url = null;
				if (StringUtils.isNotBlank(freight.ConverPicAzureUrl)) {
					url = freight.ConverPicAzureUrl;
					app.imageLoader.displayImage(url, holder.image, R.drawable.manager1);

				} else {
					url = null;
					app.imageLoader.displayImage(url, holder.image, R.drawable.manager1);
				}
				// The counters are reset to 0 before the lookup, so a recycled row never keeps
				// another manager's numbers when no match is found.
				holder.check_txt.setText("0");
				holder.share_txt.setText("0");
				holder.reply_txt.setText("0");
				if (Preconditions.isNotBlank(list2)) {
					for (int i = 0; i < list2.size(); i++) {
						// The first case-insensitive id match wins; a null logistics_managers_id
						// throws, is swallowed, and the counts stay 0.
						if (freight.logistics_managers_id.equalsIgnoreCase(list2.get(i).StataicId)) {
							holder.check_txt.setText(list2.get(i).OpenNum);
							holder.share_txt.setText(list2.get(i).ShareNum);
							holder.reply_txt.setText(list2.get(i).DiscussNum);
							break;
						}
					}
				}
			}			
			

		} catch (Exception e) {
			
			
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		@InjectView
		ImageView image;
		@InjectView
		TextView txt_name;
		@InjectView
		TextView remark;
		@InjectView
		TextView txt_date;
		@InjectView
		TextView check_txt;
		@InjectView
		TextView share_txt;
		@InjectView
		TextView reply_txt;
		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
