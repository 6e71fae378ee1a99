/*
 * Binds TruckOrderListResult entries to rows of cell_traller_list, each showing an order's status,
 * pick-up date, document numbers, service, operation, trucking company and total amount. Labels
 * come from string resources of the Context passed in, and each value passes through
 * Util.strIsNotNull before display. The total is the base amount plus the surcharge, each parsed
 * from text and rounded half-up to two decimals first. getView catches no exceptions, so a number
 * that BigDecimal cannot parse propagates to the list's caller.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

public class TrallerListAdapter extends SAFAdapter<TruckOrderListResult> {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private ImageLoader uImageLoad;
	
	public TrallerListAdapter( Context context ,List<TruckOrderListResult> list ) {
		mInflater = LayoutInflater.from( context );
		this.mList = list;
		this.mContext = context;
		uImageLoad = ImageLoader. getInstance();
    }
	
	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.cell_traller_list, null);
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		  
		TruckOrderListResult ticketList = mList.get(position);
		// A null entry returns the recycled row unchanged, so it keeps showing its previous data.
		if(ticketList != null ){
			
			// Each label is followed by a colon here and in the amount line, while the other lines
			// append the value straight after the resource string.
			holder.left_text_1.setText(mContext.getString(R.string.order_orderState) +":"+ Util.strIsNotNull(ticketList.StatusStr));
			// The raw pick_up_date is passed through strIsNotNull first, and Util.SetDatepattern
			// then formats it for display.
			holder.right_text_1.setText(Util.SetDatepattern(Util.strIsNotNull( ticketList.pick_up_date)));
			holder.left_text1.setText(mContext.getString(R.string.traller_order_number)+Util.strIsNotNull( ticketList.ShowDocCode));
			
			//设置金额
			double amount = 0.0;
			if(StringUtils.isNotBlank(ticketList.amount)){
			String three = ticketList.amount;
				BigDecimal b = new BigDecimal(three);   
				// For example, "100.005" rounds half-up to 100.01; text BigDecimal cannot parse
				// throws NumberFormatException, which is not caught in this method.
				amount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			
			//设置附加费金额
			double surchargeamount = 0.0;
			if(StringUtils.isNotBlank( ticketList.surchargeAmount)){
			String three = ticketList.surchargeAmount;
				BigDecimal b = new BigDecimal(three);   
				surchargeamount = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			
			//计算总金额
			double final_amount = BigDecimal.valueOf(amount).add(BigDecimal.valueOf(surchargeamount)).doubleValue();
			
			// The total is appended as a double and is never null or blank, so 120.0 shows one
			// decimal and 120.76 shows two.
			holder.right_text1.setText(mContext.getString(R.string.traller_amount)+":"+Util.strIsNotNull(final_amount+""));
			
			holder.left_text2.setText(mContext.getString(R.string.traller_business_order_number) + Util.strIsNotNull(ticketList.SeqStr));
			holder.right_text2.setText(mContext.getString(R.string.traller_service) + Util.strIsNotNull(ticketList.portal_service_name));
			holder.left_text3.setText(mContext.getString(R.string.app_order_master_bill_no) + Util.strIsNotNull(ticketList.master_bl_no));
		    holder.right_text3.setText(mContext.getString(R.string.app_order_operation) + Util.strIsNotNull(ticketList.portal_operation_name));
			
			holder.left_text4.setText(mContext.getString(R.string.traller_truck) + Util.strIsNotNull(ticketList.supplier_company_name));
		}
		return contentView;
	}
	
	class ViewHolder {

		@InjectView
		TextView left_text_1;
		
		@InjectView
		TextView right_text_1;
		
		@InjectView
		TextView left_text1;
		
		@InjectView
		TextView right_text1;
		
		@InjectView
		TextView left_text2;
		
		@InjectView
		TextView right_text2;
		
		@InjectView
		TextView left_text3;
		
		@InjectView
		TextView right_text3;
		
		@InjectView
		TextView left_text4;

		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
