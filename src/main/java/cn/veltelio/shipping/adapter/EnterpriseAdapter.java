/*
 * Binds a list of Company records to cell_company rows, showing a cover picture, a logo, the
 * title, remark, creation time, a fixed label, and three counters. The counters come from a second
 * list of InformationStatic records, matched by comparing each company's enterprise_id with
 * StataicId. Row views are recycled through a ViewHolder stored as the view's tag. Any exception
 * thrown while binding is caught, and the view is returned as far as it was filled.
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
import cn.veltelio.shipping.domain.Company;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EnterpriseAdapter extends SAFAdapter<Company> {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it carries no state
	 * from one call to the next.
	 */
	private ViewHolder holder;
	private ImageLoader uImageLoader;
	/**
	 * Per-company counter records, matched against each Company's enterprise_id while binding; the
	 * constructor stores the caller's list reference, not a copy.
	 */
	private List<InformationStatic> list2;
	private ShippingApp app;
	public EnterpriseAdapter(Context mContext, List<Company> mList,List<InformationStatic> list) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
		list2=list;
		app=ShippingApp.getInstance();
		uImageLoader=ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			// A new row is inflated only when no recycled view is offered. Its ViewHolder is
			// stored as the tag so later calls reuse the child views already looked up.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_company, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Company freight = mList.get(position);
			if (freight != null) {
				String url;
				// With no cover URL the image view is cleared, so a recycled row does not keep the
				// previous company's picture.
				if (StringUtils.isNotBlank(freight.ConverPicAzureUrl)) {
					url = freight.ConverPicAzureUrl;
					uImageLoader.displayImage(url, holder.image);
				} else {
					uImageLoader.displayImage(null, holder.image);
				}
				holder.company_name.setText(freight.title);
				holder.superiority_head.setText(" "+ freight.remark);
				holder.txt_date.setText(" " +freight.createtime);
				holder.sign.setText("上海");
				if (StringUtils.isNotBlank(freight.logoPic)) {
					// Relative logo paths are made absolute. For example "../../img/a.png" becomes
					// URL_HOST followed by "/img/a.png", and surrounding whitespace is then
					// trimmed.
					url = freight.logoPic.replace("../..", APIConstant.URL_HOST).trim();
					app.imageLoader.displayImage(url,holder.company_logo, R.drawable.logo);
				} else {
					// A blank logoPic is passed through unchanged, so the loader receives null or
					// a blank string.
					url = freight.logoPic;
					app.imageLoader.displayImage(url,holder.company_logo, R.drawable.logo);
				}
				// Linear scan per row; the first statistics entry whose StataicId matches,
				// ignoring case, wins. A null enterprise_id throws and is swallowed, leaving the
				// counts at 0.
				holder.check_txt.setText("0");
				holder.share_txt.setText("0");
				holder.reply_txt.setText("0");
				if (Preconditions.isNotBlank(list2)) {
					for (int i = 0; i <list2.size(); i++) {
						if (freight.enterprise_id.equalsIgnoreCase(list2.get(i).StataicId)) {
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
		ImageView company_logo;
		@InjectView
		TextView company_name;
		@InjectView
		TextView superiority_head;
		@InjectView
		TextView txt_date;
		@InjectView
		TextView sign;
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
