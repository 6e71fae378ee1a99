/*
 * Shows order history entries as rows of three text fields read from maps keyed "update_text",
 * "data_text" and "customer_service_text". The item list is a static field, so every instance
 * reads the list passed to the most recent constructor or setListItem call. getView inflates a row
 * once, keeps its three TextViews in an OrderHistoryHolder stored as the view tag, and reuses them
 * when a row is recycled.
 */
package cn.veltelio.shipping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.OrderHistoryHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderHistoryAdapter extends BaseAdapter {
	/**
	 * Static, so replacing it changes what all OrderHistoryAdapter instances show.
	 */
	public static ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater;
	Context context;

	public static ArrayList<HashMap<String, Object>> getListItem() {
		return listItem;
	}

	public static void setListItem(ArrayList<HashMap<String, Object>> listItem) {
		OrderHistoryAdapter.listItem = listItem;
	}
   
	public OrderHistoryAdapter(Context paramContext,
			ArrayList<HashMap<String, Object>> listItems) {

		setListItem(listItems);
		this.context = paramContext;
		this.inflater = ((LayoutInflater) paramContext
				.getSystemService("layout_inflater"));
	}

	public int getCount() {
		return listItem.size();
	}

	public Object getItem(int paramInt) {
		return listItem.get(paramInt);
	}

	/**
	 * The position itself serves as the item id.
	 */
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressWarnings("deprecation")
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		OrderHistoryHolder localViewHolder;
		// Any exception while binding is swallowed, and paramView is returned as it stands.
		try {
			if (paramView != null) {
				localViewHolder = (OrderHistoryHolder) paramView.getTag();
			} else {
				localViewHolder = new OrderHistoryHolder();
				View view = this.inflater.inflate(
						R.layout.order_history_detail_list_item, null);
				paramView=view;
				localViewHolder.update_text = ((TextView) view
						.findViewById(R.id.update_text));
				localViewHolder.data_text = ((TextView) view
						.findViewById(R.id.data_text));
				localViewHolder.customer_service_text = ((TextView) view
						.findViewById(R.id.customer_service_text));
				view.setTag(localViewHolder);
			}
			// Each value is cast to String; a missing key yields null, which TextView shows as
			// empty text.
			localViewHolder.update_text
					.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
							.get("update_text"));
			localViewHolder.customer_service_text
					.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
							.get("customer_service_text"));
			localViewHolder.data_text
					.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
							.get("data_text"));
		} catch (Exception e) {
		}
		return paramView;
	}

}
