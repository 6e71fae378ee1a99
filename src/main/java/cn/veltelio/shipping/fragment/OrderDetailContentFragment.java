/*
 * Shows a booking's summary and lets the user send a status change with a remark. onCreateView
 * reads "type", "selected_type" and "order_id" from the arguments, then getData binds views,
 * starts the detail GET answered by handler, pre-fills the remark editor and shows the soft
 * keyboard. Confirm posts bookId, statusId and remark, and handler_reslt reports the result. On
 * success it opens OrderActivity and finishes the current activity.
 */
package cn.veltelio.shipping.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.OrderActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.ui.OrderLoadingDialog;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.veltelio.shipping.utils.ThreadGetClass;
import cn.veltelio.shipping.utils.ThreadPostClass;
import cn.veltelio.shipping.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OrderDetailContentFragment extends Fragment {

	private String order_id;
	private ThreadGetClass thread;
	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	EditText text5;
	private String type;
	private String selected_type;
	private Button confirm_btn;
	OrderLoadingDialog loadingDialog;
	private ThreadPostClass threadPort;

	public String getSelected_type() {
		return selected_type;
	}


	public void setSelected_type(String selected_type) {
		this.selected_type = selected_type;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getOrder_id() {
		return order_id;
	}


	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.order_content_detail_fragment, container, false);	
		setType(getArguments().getString("type"));
		setSelected_type(getArguments().getString("selected_type"));
		setOrder_id(getArguments().getString("order_id"));
		confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				String statusId = "";
				// statusId is "-1" when the current user's CompanyId matches the fixed id,
				// ignoring case. Otherwise type "left" gives "11" and "right" gives "12", and any
				// other type sends an empty statusId.
				if (User.currentUser().CompanyId.equalsIgnoreCase("276E5E25-0369-4CC0-863D-136C7B6FA193")) {
					statusId = "-1"; 
				} else {
					if (getType().equals("left")) {
						statusId = "11";
					}
					if (getType().equals("right")) {
						statusId = "12";
					}
				}
					
				params.add(new BasicNameValuePair("bookId", getOrder_id()));
				params.add(new BasicNameValuePair("statusId",statusId));
				// The remark includes the three leading spaces from the pre-fill unless the user
				// removes them.
				params.add(new BasicNameValuePair("remark", text5.getText().toString()));
				loadingDialog = new OrderLoadingDialog(getActivity());
				loadingDialog.show();
				new Thread(threadPort = new ThreadPostClass(UrlClass.update_url,handler_reslt,params)).start();
			
			}
		});
		getData(view);

		return view;
	}

	private void getData(View view) {
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		text5 = (EditText) view.findViewById(R.id.text5);
		Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
		// The order id was set in onCreateView before this call, so the GET URL carries it as the
		// bookId query parameter.
		new Thread(
				thread = new ThreadGetClass(UrlClass.load_url_detail
						+ "?bookId=" + getOrder_id(), handler)).start();
		
		text5.requestFocus();
		// The editor starts as three spaces plus selected_type; a null selected_type shows as "
		// null" through string concatenation.
		text5.setText("   "+getSelected_type());
		text5.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		text5.setGravity(Gravity.TOP);
		text5.setSingleLine(false);
		text5.setHorizontallyScrolling(false);
		// The cursor is placed at the end so that typing adds to the pre-filled text.
		text5.setSelection(text5.getText().length());
		 //弹出软键盘
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The keyboard is toggled right away so the user can type the remark without tapping the
		// field.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
                
		

	}

	/**
	 * Reads the reply under "value", fills the route, order number and two dates from the first
	 * entry of Source.BookingRequestPhoneList, and reveals confirm. A JSONException leaves the
	 * fields unfilled and confirm not shown by this code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String val = bundle.getString("value");

			try {
				JSONObject object = new JSONObject(val);
				JSONArray object_s = object.getJSONObject("Source")
						.getJSONArray("BookingRequestPhoneList");
				JSONObject json = (JSONObject) object_s.get(0);

				text1.setText(Util.strIsNotNull(json
						.getString("LoadingPortName"))
						+ "—"
						+ Util.strIsNotNull(json.getString("PlaceOfDeliveryName")));
				text2.setText("顶单号：" + Util.strIsNotNull(json.getString("SeqStr")));

				text3.setText(Util.strIsNotNull(json.getString("SendDate")));
				text4.setText(Util.strIsNotNull(json.getString("PortalAccptedDate")));
				
				confirm_btn.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	Handler handler_reslt = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String val = bundle.getString("value");
			if (getActivity() == null) {
				return;
			}
			// The dialog is dismissed before parsing so that it closes on success, failure and
			// parse error alike while the fragment is attached.
			loadingDialog.dismiss();

			try {
				JSONObject object = new JSONObject(val);
				// On a Success value other than "true", or a parse error, a failure message is
				// shown.
				if (object.getString("Success").equals("true")) {//拒绝或待沟通成功
					Toast.makeText(getActivity(),"操作成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("order_id", getOrder_id());
					intent.putExtra("type", getType());
					intent.putExtra("sign", OrderFragmentValue.getSign());
					intent.setClass(getActivity(), OrderActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(),"操作失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(),"操作失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
