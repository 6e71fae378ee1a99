/*
 * Binds TruckOrderItemListResult entries to three-column rows of the cell_booking_reuslt layout:
 * container type code, container count and fee. Each row's views are inflated once and found again
 * through the ViewHolder stored as the view's tag. The fee string is parsed as a decimal and
 * rounded half-up to two places before display. Any exception while binding, such as a fee that is
 * not a number, is swallowed, and the row is returned filled as far as binding got.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.TruckOrderItemListResult;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

public class TrallerCastResultAdapter extends SAFAdapter<TruckOrderItemListResult> {
	private Context mContext;
	private LayoutInflater mInflater;
	private ShippingApp app;
	private ViewHolder holder;
	
	public TrallerCastResultAdapter( Context context ,List<TruckOrderItemListResult> list ) {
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
			 
			// Local alias of the inherited list; every column reads the entry at position from it,
			// and an out-of-range position ends up in the catch.
			List<TruckOrderItemListResult> mlist = mList;
			
			// Blank fields are cleared, not skipped, so a recycled row does not show the previous
			// row's value.
			if(StringUtils.isNotBlank(mlist.get(position).container_type_code)){
				holder.one_result.setText(mlist.get(position).container_type_code);
			} else {
				holder.one_result.setText("");
			}
			
			if(StringUtils.isNotBlank(mlist.get(position).container_count)){
				holder.two_result.setText(mlist.get(position).container_count);
			} else {
				holder.two_result.setText("");
			}
			
			if(StringUtils.isNotBlank(mlist.get(position).fee)){
				String three = mlist.get(position).fee;
				// Text BigDecimal cannot parse, such as "12a", throws NumberFormatException here;
				// the catch absorbs it, leaving three_result with its earlier text.
				BigDecimal b = new BigDecimal(three);   
				// Rounds half-up to two places, so "12.345" becomes 12.35; converting to double
				// then drops trailing zeros, so "12.5" shows as 12.5 and "12" shows as 12.0.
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
