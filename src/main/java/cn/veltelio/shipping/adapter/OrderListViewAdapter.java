/*
 * Binds order rows from a static list of maps: each row copies thirteen text fields, including
 * order_id, from keys of the same name, builds an SKUOcean summary of the order, and sets up two
 * contact buttons. Button labels and visibility depend on Util.platform_Users() and, for other
 * users, on whether type_ is "left". A button tap opens OrderTelPhoneDialog with the chosen phone,
 * the customer's CustomerEpodId, the order id and the row's SKUOcean. The list is shared by all
 * instances, and each constructor call replaces it.
 */
package cn.veltelio.shipping.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.domain.ViewHolder;
import cn.veltelio.shipping.utils.OrderTelPhoneDialog;
import cn.veltelio.shipping.utils.Util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;


public class OrderListViewAdapter extends BaseAdapter {
	/**
	 * Static: every OrderListViewAdapter instance reads whichever list was set last.
	 */
	public static ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater;
	private Context context = null;
	private SKUOcean skuOceanOrder;
	private String type;
	private String type_;
	private TableRow tablerow5;
	/**
	 * Exceptions here are swallowed; fields set before the failing step keep their values and the
	 * rest stay at their defaults.
	 */
	public OrderListViewAdapter(Activity Activity, Context paramContext,
			ArrayList<HashMap<String, Object>> listItems, String type,String type_) {
		try {
			setListItem(listItems);
			this.inflater = ((LayoutInflater) paramContext
					.getSystemService("layout_inflater"));
			this.type = type;
			this.type_=type_;
			this.getActivity = Activity;
			setContext(paramContext);
		} catch (Exception e) {

		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public static ArrayList<HashMap<String, Object>> getListItem() {

		return listItem;
	}

	public static void setListItem(ArrayList<HashMap<String, Object>> listItem) {
		OrderListViewAdapter.listItem = listItem;
	}

	public int getCount() {

		return listItem.size();
	}

	/**
	 * Returns null, and getItemId returns 0 for every position; rows are read from listItem
	 * directly.
	 */
	public Object getItem(int paramInt) {

		return null;
	}

	/**
	 * The activity passed to the constructor; it loads the button label strings and hosts the
	 * contact dialog.
	 */
	public Activity getActivity;

	public long getItemId(int paramInt) {
		return 0L;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder localViewHolder;
		if (paramView == null) {
			localViewHolder = new ViewHolder();
			paramView = this.inflater.inflate(R.layout.order_content_list_item,
					null);
			tablerow5 = (TableRow) paramView
					.findViewById(R.id.tablerow5);
			localViewHolder.right_text_1 = (TextView) paramView
					.findViewById(R.id.right_text_1);
			localViewHolder.left_text_1 = (TextView) paramView
					.findViewById(R.id.left_text_1);

			localViewHolder.left_text1 = (TextView) paramView
					.findViewById(R.id.left_text1);
			localViewHolder.left_text2 = (TextView) paramView
					.findViewById(R.id.left_text2);
			localViewHolder.left_text3 = (TextView) paramView
					.findViewById(R.id.left_text3);
			localViewHolder.left_text4 = (TextView) paramView
					.findViewById(R.id.left_text4);
			localViewHolder.left_text5 = (TextView) paramView
					.findViewById(R.id.left_text5);
			localViewHolder.right_text1 = (TextView) paramView
					.findViewById(R.id.right_text1);
			localViewHolder.right_text2 = (TextView) paramView
					.findViewById(R.id.right_text2);
			localViewHolder.right_text3 = (TextView) paramView
					.findViewById(R.id.right_text3);
			localViewHolder.right_text4 = (TextView) paramView
					.findViewById(R.id.right_text4);
			localViewHolder.right_text5 = (TextView) paramView
					.findViewById(R.id.right_text5);
			localViewHolder.order_id=(TextView)paramView
					.findViewById(R.id.order_id);
			localViewHolder.tel_btn = (Button) paramView
					.findViewById(R.id.tel_btn);
			localViewHolder.qq_btn = (Button) paramView
					.findViewById(R.id.qq_btn);
			localViewHolder.search = (ImageButton) paramView
					.findViewById(R.id.search_btn);

			// Focusable children stop a ListView row from receiving item clicks, so the three
			// buttons are made non-focusable.
			localViewHolder.tel_btn.setFocusable(false);
			localViewHolder.qq_btn.setFocusable(false);
			localViewHolder.search.setFocusable(false);
             
			localViewHolder.line=paramView.findViewById(R.id.line);
			localViewHolder.line2=paramView.findViewById(R.id.line2);
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
		}
		// Each value is cast to String, so a non-String entry throws ClassCastException; a missing
		// key shows empty text.
		localViewHolder.left_text_1
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text_1"));
		localViewHolder.left_text1
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text1"));
		localViewHolder.left_text2
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text2"));
		localViewHolder.left_text3
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text3"));
		localViewHolder.left_text4
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text4"));
		localViewHolder.left_text5
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("left_text5"));

		localViewHolder.right_text_1
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text_1"));
		localViewHolder.right_text1
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text1"));
		localViewHolder.right_text2
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text2"));
		localViewHolder.right_text3
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text3"));
		localViewHolder.right_text4
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text4"));
		localViewHolder.right_text5
				.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("right_text5"));
		localViewHolder.order_id
		.setText((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("order_id"));
		
		if (Util.platform_Users()) {
			tablerow5.setVisibility(View.VISIBLE);
		}else {
			tablerow5.setVisibility(View.GONE);
		}
		skuOceanOrder = new SKUOcean();
		// These entries hold "label:value" text; for example, "x:Foo:Bar" yields "Foo" and an
		// empty value "x:" yields "".
		skuOceanOrder.BusinessId ="ORDER_OEM_"+(String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("order_id");
		// A value with no colon has no element 1 and throws ArrayIndexOutOfBoundsException, which
		// getView does not catch.
		skuOceanOrder.setSortName(((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("left_text3")).split(":", -1)[1]);
		skuOceanOrder.setCompany(((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("left_text5")).split(":", -1)[1]);
		skuOceanOrder.setLoadingPort((String) ((HashMap<?, ?>) listItem
				.get(paramInt)).get("loadingPort"));
		skuOceanOrder.setDisChargePort((String) ((HashMap<?, ?>) listItem
				.get(paramInt)).get("DischargePortName"));
		skuOceanOrder.setSequence(((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("right_text1")).split(":", -1)[1]);
		skuOceanOrder.setCtn20((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("Ctn20"));
		skuOceanOrder.setCtn40((String) ((HashMap<?, ?>) listItem.get(paramInt))
				.get("Ctn40"));
		skuOceanOrder
				.setCtn40Hq((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("Ctn40Hq"));
		skuOceanOrder
				.setCtn45Hq((String) ((HashMap<?, ?>) listItem.get(paramInt))
						.get("Ctn45Hq"));
		// keep this row's order for its buttons; the field is overwritten by later rows
		final SKUOcean rowSkuOcean = skuOceanOrder;
		// CustomerInfo's string form is parsed as a JSON object; a missing CustomerInfo or
		// CustomerEpodId makes toString throw NullPointerException out of getView.
		final String empodId = JSON.parseObject(((HashMap<?, ?>) listItem.get(paramInt))
				.get("CustomerInfo").toString()).get("CustomerEpodId").toString();

		
		// Both stay empty unless a branch below reads a phone; an empty phone together with an
		// empty empodId gives the generic contact label and a button that does nothing when
		// tapped.
		String tel_left = "";
		String tel_right = "";
		final  String order_id=((HashMap<?, ?>) listItem.get(paramInt)).get("order_id").toString();
		// Platform users get both buttons labelled by party: tel_btn from BuyerOpPhone and qq_btn
		// from SupplierOpPhone.
		if (Util.platform_Users()) {
			tel_left = ((HashMap<?, ?>) listItem.get(paramInt)).get("BuyerOpPhone").toString();
			tel_right = ((HashMap<?, ?>) listItem.get(paramInt)).get("SupplierOpPhone").toString();
			if (tel_left.equals("")&&empodId.equals("")) {		
				localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_contact));
			} else {
				localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_Contact_buyers));
			}
		
			if (tel_right.equals("")&&empodId.equals("")) {	
				localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_contact));
			} else {
				localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_Contact_supplier));
			}

		} else {
			// Otherwise tel_btn uses BuyerOpPhone when type_ is "left" and SupplierOpPhone for any
			// other value, while qq_btn always uses "tel" and is labelled as the platform contact.
			if (type_.equals("left")) {
				// A phone of "-1" hides tel_btn and its divider line and leaves tel_left empty.
				if (((HashMap<?, ?>) listItem.get(paramInt)).get("BuyerOpPhone").toString().equals("-1")) {
					localViewHolder.tel_btn.setVisibility(View.GONE);
					localViewHolder.line.setVisibility(View.GONE);	
				}else {
					localViewHolder.tel_btn.setVisibility(View.VISIBLE);
					localViewHolder.line.setVisibility(View.VISIBLE);	
					tel_left = ((HashMap<?, ?>) listItem.get(paramInt)).get("BuyerOpPhone").toString();
					if (tel_left.equals("")&&empodId.equals("")) {		
						localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_contact));
					} else {
						localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_Contact_buyers));
					}
				}
				tel_right = ((HashMap<?, ?>) listItem.get(paramInt)).get("tel").toString();
				if (tel_right.equals("")&&empodId.equals("")) {	
					localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_contact));
				} else {
					localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_Contact_platform));
				}
				
			}else {
                 if (((HashMap<?, ?>) listItem.get(paramInt)).get("SupplierOpPhone").toString().equals("-1")) {
					localViewHolder.tel_btn.setVisibility(View.GONE);
					localViewHolder.line.setVisibility(View.GONE);
				}else {
					localViewHolder.tel_btn.setVisibility(View.VISIBLE);
					localViewHolder.line.setVisibility(View.VISIBLE);
					tel_left = ((HashMap<?, ?>) listItem.get(paramInt)).get("SupplierOpPhone").toString();
					if (tel_left.equals("")&&empodId.equals("")) {		
						localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_contact));
					} else {
						localViewHolder.tel_btn.setText(getActivity.getString(R.string.order_Contact_supplier));
					}
				}
				tel_right = ((HashMap<?, ?>) listItem.get(paramInt)).get("tel").toString();
				if (tel_right.equals("")&&empodId.equals("")) {	
					localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_contact));
				} else {
					localViewHolder.qq_btn.setText(getActivity.getString(R.string.order_Contact_platform));
				}
			}
		}
		// Copied into finals so each listener captures this row's values.
		final String  tel_left_ =tel_left;
		localViewHolder.tel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same test as the labels: the dialog opens only when there is a phone or
				// a customer id, so phone "" with empodId "E1" still opens it.
				if (!tel_left_.equals("")||!empodId.equals("")) {
					new OrderTelPhoneDialog().ShowDialog(getActivity, getContext(), type,
							tel_left_, empodId,order_id,rowSkuOcean);
				}	
			}
		});
		final String  tel_right_ =tel_right;
		localViewHolder.qq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tel_right_.equals("")||!empodId.equals("")) {
					new OrderTelPhoneDialog().ShowDialog(getActivity, getContext(), type,
							tel_right_, empodId,order_id,rowSkuOcean);
				}
			}
		});

		return paramView;
	}	

}
