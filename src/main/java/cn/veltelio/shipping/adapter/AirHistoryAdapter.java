/*
 * Lists saved air-freight query history strings, each shown as two or three "&" pairs on separate
 * lines, with a per-row button that deletes the entry. A delete removes the item from the
 * adapter's list, refreshes the list and writes the remaining list back through AppPrefs, so the
 * stored history follows what is shown. Any exception during binding is caught, and the view is
 * returned as far as it was filled.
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

public class AirHistoryAdapter extends SAFAdapter<String> {
	
	private LayoutInflater mInflater;
	
	private Context mContext;
	
	private ShippingApp app;
	
	private ViewHolder holder;
	
	
	public AirHistoryAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		app = ShippingApp.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try {
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cell_air_query_history, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String record = mList.get(position);
			
			if (record != null && StringUtils.isNotBlank(record)) {
				record = mList.get(position);
				// A record is read as "a&b|c&d!e&f". The text before the first "|", and the text
				// between it and the next "!", are each split at their first "&". The part after
				// the first "!" is optional; for example "A&B|C&D!" shows "A & B\nC & D".
				String one = record.substring(0, record.indexOf("|"));
				String rest = record.substring(record.indexOf("|") + 1);
				String two = rest.substring(0, rest.indexOf("!"));
				String three = record.substring(record.indexOf("!") + 1);
				
				String oneOne = one.substring(0, one.indexOf("&"));
				String oneTwo = one.substring(one.indexOf("&") + 1);
				String twoOne = two.substring(0, two.indexOf("&"));
				String twoTwo = two.substring(two.indexOf("&") + 1);
				
				if (!StringUtils.isNotBlank(three)) {
					holder.queryHistory.setText(oneOne + " & " + oneTwo + "\n" + twoOne + " & " + twoTwo);
				} else {
					String threeOne = three.substring(0, three.indexOf("&"));
					String threeTwo = three.substring(three.indexOf("&") + 1);
					
					holder.queryHistory.setText(oneOne.trim() + " & " + oneTwo.trim() + "\n"
							+ twoOne.trim() + " & " + twoTwo.trim() + "\n"
							+ threeOne.trim() + " & " + threeTwo.trim());
				}
			}
			
			// The listener removes the item at the position captured when this row was bound.
			// notifyDataSetChanged then rebinds every visible row, so each captured position
			// matches the shortened list again.
			holder.clean.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					mList.remove(position);
					notifyDataSetChanged();
					AppPrefs.get(mContext).setQueryAirList(mList);
				}
			});
			
		} catch (Exception e) {
		}
		
		return convertView;
	}
	
	class ViewHolder {
		
		@InjectView
		ImageView clean;
		
		@InjectView
		TextView queryHistory;
		
		public ViewHolder(View view) {
			Injector.injectInto(this, view);
		}
	}

}
