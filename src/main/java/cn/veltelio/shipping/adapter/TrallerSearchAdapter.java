/*
 * Lists saved search history strings in rows of cell_query_ocean_shipping, each with a delete
 * icon. Tapping the icon removes that entry from the adapter's list, refreshes the view and writes
 * the shortened list back through AppPrefs.setTrallerList, so the stored history follows the one
 * on screen.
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
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.salesuite.saf.adapter.SAFAdapter;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.utils.StringUtils;

import java.util.List;

public class TrallerSearchAdapter extends SAFAdapter<String>{
	private Context mContext;
	private LayoutInflater mInflater;
	private ShippingApp app;
	private ViewHolder holder;
	
	public TrallerSearchAdapter( Context context ,List<String> list ) {
		mInflater = LayoutInflater.from( context );
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
    }
	
	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		try {
			if (contentView == null) {
				contentView = mInflater.inflate(R.layout.cell_query_ocean_shipping, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			 
			String search = mList.get(position);
			// A blank entry skips setText and leaves the text view unchanged.
			if(StringUtils.isNotBlank(search)){
				holder.queryHistory.setText(mList.get(position));
			}
			//删除该条记录并保存
			holder.clean.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View arg0) {
					
					// Removing shifts later entries down by one; the redraw that follows rebinds
					// every row, so each listener captures its new position.
					mList.remove(position);
					TrallerSearchAdapter.this.notifyDataSetChanged();
					// The same list object the adapter shows is saved, so the stored history
					// matches the remaining rows.
					AppPrefs.get(mContext).setTrallerList(mList);
				}
			});
		} catch (Exception e) {
		}
		return contentView;
	}
	
	class ViewHolder {

		@InjectView
		TextView queryHistory;
		
		@InjectView
		ImageView clean;
	 

		public ViewHolder(View v) {
			Injector.injectInto(this, v);
		}
	}

}
