/*
 * Binds MallOrder records to cell_mall_order rows: cover image, order sequence, status text,
 * commodity name, quantity and creation date. Cover paths are joined to APIConstant.URL_HOST, and
 * a fixed fallback image URL is used when an order has none. The status code is parsed as an int
 * and mapped to text through ConstantUtil.SetMallOrderStatus. Each text field is cleared when
 * blank, so recycled rows show nothing stale.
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
import cn.veltelio.shipping.domain.MallOrder;
import cn.veltelio.shipping.utils.ConstantUtil;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class MallOrderAdapter extends SAFAdapter<MallOrder> {
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private ShippingApp app;
	public MallOrderAdapter(Context mContext, List<MallOrder> mList) {
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.mContext = mContext;
		app=ShippingApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_mall_order, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MallOrder freight = mList.get(position);
			if (freight != null) {
				String url = null;
				if (StringUtils.isNotBlank(freight.CoverImgStr)) {
					// CoverImgStr is treated as a host-relative path: it is trimmed, then appended
					// to URL_HOST with no separator added. For example, host "H" and "/a.png" give
					// "H/a.png".
					url = APIConstant.URL_HOST + freight.CoverImgStr.trim();
					app.imageLoader.displayImage(url, holder.CoverImgStr);
				} else {
					url = "http://www.cargo-mall.example/Upload/Integral/20170301/a4183af35ed14379b4c51e1830d6dca0.png";
					app.imageLoader.displayImage(url, holder.CoverImgStr);
				}
				if (StringUtils.isNotBlank(freight.OrderSeq)) {
					holder.OrderSeq.setText(freight.OrderSeq);
				} else {
					holder.OrderSeq.setText("");
				}
				if (StringUtils.isNotBlank(freight.StatusId)) {
					// A non-numeric StatusId throws NumberFormatException. The catch then leaves
					// the commodity name, quantity and date unset for this bind.
					holder.StatusId.setText(ConstantUtil.SetMallOrderStatus(Integer.parseInt(freight.StatusId)));
				} else {
					holder.StatusId.setText("");
				}
				if (StringUtils.isNotBlank(freight.CommodityName)) {
					holder.CommodityName.setText(freight.CommodityName);
				} else {
					holder.CommodityName.setText("");
				}				
				if (StringUtils.isNotBlank(freight.qty)) {
					// Quantity is shown with an X prefix, so qty "3" displays as "X3".
					holder.qty.setText("X"+freight.qty);
				} else {
					holder.qty.setText("");
				}
				if (StringUtils.isNotBlank(freight.CreateDate)) {
					holder.CreateDate.setText(freight.CreateDate);
				} else {
					holder.CreateDate.setText("");
				}
			}			
			

		} catch (Exception e) {
			
			
		}
		
		return convertView;
	}
	
	
	class ViewHolder {
		@InjectView
		TextView OrderSeq;
		@InjectView
		TextView CommodityName;
		@InjectView
		TextView StatusId;
		@InjectView
		TextView qty;
		@InjectView
		TextView CreateDate;
		@InjectView
		ImageView CoverImgStr;

		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
