/*
 * Fills list rows with up to three result strings per booking cost item, one per text view.
 * getView takes the row's ViewHolder from the tag of a recycled view, or inflates
 * cell_booking_reuslt and tags a new one. Errors during binding, including a null item at the
 * position, are caught, and the view is returned as far as it was filled.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.BookingCast;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookingCastResultAdapter extends SAFAdapter<BookingCast> {

	private LayoutInflater mInflater;

	private Context mContext;

	private ShippingApp app;

	private ViewHolder holder;
	
	private ImageLoader uImageLoad;
	
	public BookingCastResultAdapter(Context context, List<BookingCast> list) {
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
				convertView = mInflater.inflate(R.layout.cell_booking_reuslt, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// This is the same list object as mList, not a copy, and it is read again by position
			// for each field.
			List<BookingCast> bookingCast = mList;
			// Each field is set when non-blank and cleared otherwise, so recycled rows do not keep
			// an earlier row's text for empty fields.
			if (StringUtils.isNotBlank(bookingCast.get(position).oneReuslt)) {
				holder.one_result.setText(bookingCast.get(position).oneReuslt);
			} else {
				holder.one_result.setText("");
			}
			
			if (StringUtils.isNotBlank(bookingCast.get(position).twoReuslt)) {
				holder.two_result.setText(bookingCast.get(position).twoReuslt);
			} else {
				holder.two_result.setText("");
			}
			
			if (StringUtils.isNotBlank(bookingCast.get(position).threeResult)) {
				holder.three_result.setText(bookingCast.get(position).threeResult);
			} else {
				holder.three_result.setText("");
			}
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	/**
	 * Holds the three result views, which the SAF Injector fills from the inflated cell on
	 * construction.
	 */
	class ViewHolder {
		
		@InjectView
		TextView one_result, two_result, three_result;
		
		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}
	
	

}
