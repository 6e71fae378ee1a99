/*
 * Binds TruckOrderSurchargeListResult entries to three-column rows of cell_booking_reuslt, showing
 * the surcharge item name, currency code and value. It shares that row layout with the container
 * fee list, so the one_result, two_result and three_result views carry different fields here. The
 * value is parsed as a decimal and rounded half-up to two places. Blank fields clear their column,
 * and any exception during binding is dropped, returning the row filled only as far as binding
 * got.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.TruckOrderSurchargeListResult;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class TruckOrderSurchargeListAdapter extends SAFAdapter<TruckOrderSurchargeListResult> {
	private Context mContext;
	private LayoutInflater mInflater;
	private ShippingApp app;
	private ViewHolder holder;
	
	public TruckOrderSurchargeListAdapter( Context context ,List<TruckOrderSurchargeListResult> list ) {
		mInflater = LayoutInflater.from( context );
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
    }
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		try {
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.cell_booking_reuslt, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
		 
			// Alias of the inherited list; an out-of-range position throws on the first get and
			// ends up in the catch.
			List<TruckOrderSurchargeListResult> mlist = mList;
			
			// Blank fields are cleared rather than skipped, so a recycled row shows no stale text.
			if(StringUtils.isNotBlank(mlist.get(position).surcharge_item_name)){
				holder.one_result.setText(mlist.get(position).surcharge_item_name);
			} else {
				holder.one_result.setText("");
			}
			
			if(StringUtils.isNotBlank(mlist.get(position).currency_code)){
				holder.two_result.setText(mlist.get(position).currency_code);
			} else {
				holder.two_result.setText("");
			}
			
			if(StringUtils.isNotBlank(mlist.get(position).surcharge_value)){
				String three = mlist.get(position).surcharge_value;
				// A value BigDecimal cannot parse throws here and is swallowed by the catch,
				// leaving three_result with its earlier text.
				BigDecimal b = new BigDecimal(three);   
				// For example, "15.004" becomes 15.0 and "15.005" becomes 15.01; the double's
				// string form drops trailing zeros, so two decimals are not always shown.
				double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				holder.three_result.setText(f1+"");
			} else {
				holder.three_result.setText("");
			}

		} catch (Exception e) {
		}
		return contentView;
	}
	
	class ViewHolder {

		@InjectView
		TextView one_result;
		
		@InjectView
		TextView two_result;
		
		@InjectView
		TextView three_result;

		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
