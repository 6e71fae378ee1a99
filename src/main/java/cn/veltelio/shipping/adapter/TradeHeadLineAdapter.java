/*
 * Binds HeadLine entries to rows of cell_trade_headline, filling a cover image, title, creation
 * time and open count. Images are loaded through the imageLoader held by the ShippingApp
 * singleton, which the constructor fetches once. Each field is reset on every bind: blank text
 * becomes an empty string and a blank open count becomes "0", so a reused row does not carry over
 * the previous entry's data.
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
import cn.veltelio.shipping.domain.HeadLine;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

/**
 * 头条列表
 */
public class TradeHeadLineAdapter extends SAFAdapter<HeadLine>{
	private LayoutInflater mInflater;
	private ShippingApp app;
	/**
	 * Refers to the holder of the row most recently bound; getView reassigns it on every call and
	 * uses it only within that call.
	 */
	private ViewHolder holder;

	public TradeHeadLineAdapter(Context context, List<HeadLine> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		app = ShippingApp.getInstance();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		try {
			if (contentView == null) {
				contentView =  mInflater.inflate(R.layout.cell_trade_headline, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
			HeadLine headline = mList.get(position);
			
			// A null entry skips all binding and returns the recycled row as it was.
			if(headline != null){
				// Like the text fields, a blank picture URL is cleared, so the old image does not
				// remain on a reused row.
				if(StringUtils.isNotBlank(headline.ConverPicAzureUrl)){
					String imageUrl = headline.ConverPicAzureUrl;
					app.imageLoader.displayImage(imageUrl, holder.image);
				} else {
					app.imageLoader.displayImage(null, holder.image);
					// The drawable is also set to null directly, so the image view ends up empty
					// whatever the loader does with a null URL.
					holder.image.setImageDrawable(null);
				}
				
				if(StringUtils.isNotBlank(headline.title)){
					holder.title.setText(headline.title);
				} else {
					holder.title.setText("");
				}
				
				if(StringUtils.isNotBlank(headline.createtime)){
					holder.txt_date.setText(headline.createtime);
				} else {
					holder.txt_date.setText("");
				}
				
				if(StringUtils.isNotBlank(headline.OpenNum)){
					holder.check_txt.setText(headline.OpenNum);
				} else {
					// A missing open count shows as "0" rather than blank, so the counter reads as
					// zero.
					holder.check_txt.setText("0");
				}
				
			}
		
		} catch (Exception e) {
		}

		return contentView;
	}
	
	class ViewHolder {

		@InjectView
		TextView title;

		@InjectView
		TextView txt_date;

		@InjectView
		TextView share_txt;
		
		@InjectView
		TextView reply_txt;
		
		@InjectView
		TextView check_txt;
		
		@InjectView
		ImageView image;
		

		/**
		 * The holder looks up every annotated child view once, when the row is first inflated.
		 */
		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
