/*
 * Shows one booking's details and lets the user accept it with a chosen date. onCreateView reads
 * the "type" and "order_id" arguments, and getData starts a background GET whose reply reaches
 * handler. handler fills the text fields, prepares the change log shown in a popup and reveals the
 * submit button. Submit posts bookId, statusId and setDate, and handler_reslt either opens
 * OrderActivity and finishes the current activity or shows a failure toast. newStr and
 * loadingDialog are shared between these callbacks.
 */
package cn.veltelio.shipping.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.OrderActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.ui.OrderLoadingDialog;
import cn.veltelio.shipping.utils.DateTimePickDialogUtil;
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
public class OrderAcceptDetailFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds the change log with line breaks. It starts empty, so the length check and the popup
	 * work even when the reply has no log.
	 */
	private String newStr = "";
	private String order_id;
	private String type;
	private ThreadGetClass thread;
	TextView text1;
	TextView text2;
	TextView text3;
	TextView text4;
	TextView text5;
	TextView text6;
	TextView text7;
	TextView text8;
	private Button submit_btn;
	private PopupWindow pwindowTwo;
	ImageButton more_tab_btn;
	EditText edit_time;
	EditText edit_content;
	OrderLoadingDialog loadingDialog;
	private ThreadPostClass threadPort;

	public String getNewStr() {
		return newStr;
	}

	public void setNewStr(String newStr) {
		this.newStr = newStr;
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
		
		View view = inflater.inflate(R.layout.order_accept_detail_fragment,
				container, false);
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//保存数据
				try {
					// A new dialog is created on each tap and stored in the field, because
					// handler_reslt dismisses whatever loadingDialog refers to when the reply
					// arrives.
					loadingDialog = new OrderLoadingDialog(getActivity());
					loadingDialog.show();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					String statusId = "";
					// The current user's CompanyId is compared with a fixed id, ignoring case, to
					// choose statusId "15" for a match and "16" otherwise.
					if (User.currentUser().CompanyId.equalsIgnoreCase("276E5E25-0369-4CC0-863D-136C7B6FA193")) {
						statusId = "15";
					}else {
						statusId = "16";
					}
					params.add(new BasicNameValuePair("bookId", getOrder_id()));
					params.add(new BasicNameValuePair("statusId",statusId));
					// The date comes from the picker utility's static getDatetime, not from the
					// text in edit_time.
					params.add(new BasicNameValuePair("setDate", DateTimePickDialogUtil.getDatetime().toString()));
					// The response comes back on handler_reslt, which dismisses the loading
					// dialog for a success, a failed or an unparsable reply.
					new Thread(threadPort = new ThreadPostClass(UrlClass.update_url,handler_reslt,params)).start();
				} catch (Exception e) {
					// A failure here is only logged; no request is started.
					Log.w("error", e.toString());
				}
				
				
			}
		});
		// The order id must be set before getData runs, because getData appends it to the request
		// URL.
		setType(getArguments().getString("type"));
		setOrder_id(getArguments().getString("order_id"));
		getData(view);

		return view;
	}

	/**
	 * Binds the text views, makes edit_time open the date-time picker on tap, and starts the
	 * detail GET at load_url_detail + "?bookId=" + the order id.
	 */
	private void getData( View view) {
		text1 = (TextView) view.findViewById(R.id.text1);
		text2 = (TextView) view.findViewById(R.id.text2);
		text3 = (TextView) view.findViewById(R.id.text3);
		text4 = (TextView) view.findViewById(R.id.text4);
		text5 = (TextView) view.findViewById(R.id.text5);
		text6 = (TextView) view.findViewById(R.id.text6);
		text7 = (TextView) view.findViewById(R.id.text7);
		text8 = (TextView) view.findViewById(R.id.text8);
		edit_time = (EditText) view.findViewById(R.id.edit_time);
		edit_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), "");
				dateTimePicKDialog.dateTimePicKDialog(edit_time);
			}
		});
		new Thread(
				thread = new ThreadGetClass(UrlClass.load_url_detail
						+ "?bookId=" + getOrder_id(), handler)).start();

	}

	/**
	 * Expects the reply string under "value" in the message bundle. It reads the first entry of
	 * Source.BookingRequestPhoneList, and any JSONException (a missing key or an empty list)
	 * leaves the fields unfilled and submit not shown by this code.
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
				text5.setText(Util.strIsNotNull(json.getString("BuyerModifyDate")));
				edit_time.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				edit_time.setGravity(Gravity.TOP);
				edit_time.setSingleLine(false);
		        edit_time.setHorizontallyScrolling(false);
				// "<br/>" becomes a newline and "<br>" is dropped, so "a<br/>b<br>" turns into
				// "a\nb". An empty log keeps the current newStr.
				if (!Util.strIsNotNull(json.getString("ChangeLog")).equals("")) {
					newStr = Util.strIsNotNull(json.getString("ChangeLog")).replaceAll("<br/>", "\n").replaceAll("<br>", "");
				}
				setNewStr(newStr);
				// A log longer than 25 characters is cut: a 30-character log shows its first 25
				// characters plus the "查看更多" suffix, and text6 becomes clickable to open the full
				// text.
				if (newStr.length()>25) {
					text6.setText(newStr.substring(0, 25)+"............查看更多");
					text6.setOnClickListener(OrderAcceptDetailFragment.this);
				}else {
					text6.setText(newStr);
				}
				
				text7.setText(Util.strIsNotNull(json.getString("BuyerResendDate")));
				text8.setText(Util.strIsNotNull(json.getString("SupplierAcceptedDate")));
				// The date-time picker is opened on edit_time as soon as the details are shown.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), "");
				dateTimePicKDialog.dateTimePicKDialog(edit_time);
				// Submit becomes visible only after a reply has been parsed without error.
				submit_btn.setVisibility(View.VISIBLE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * 查看数据
	 */
	private void showReusltPopupWindos() {
		// Opens a focusable popup filling the screen that shows the full change log from getNewStr
		// in edit_content; the close button dismisses it.
		View contentview = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_more_text, null);

		pwindowTwo = new PopupWindow(contentview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pwindowTwo.setContentView(contentview);

		
		more_tab_btn = (ImageButton) contentview.findViewById(R.id.more_tab_btn);
		more_tab_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pwindowTwo.dismiss();
			}		
		});
		edit_content = (EditText) contentview.findViewById(R.id.edit_content);
		edit_content.setText(getNewStr());
		View rootview = LayoutInflater.from(getActivity()).inflate(
				R.layout.order_detail_fragment, null);
		pwindowTwo.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}
	
	
	/**
	 * The fragment is the click listener only for text6, and only once the log is long enough to
	 * be cut.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.text6:
			showReusltPopupWindos();
			break;
		default:
			break;
		}
	}
	/**
	 * Handles the post result. Only a Success value of exactly "true" navigates; on any other
	 * value the dialog is dismissed and the user stays on this screen.
	 */
	Handler handler_reslt = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String val = bundle.getString("value");
			// Once the fragment is detached there is no activity for toasts or navigation, so the
			// reply is ignored.
			if (getActivity() == null) {
				return;
			}

			try {
				JSONObject object = new JSONObject(val);
				if (object.getString("Success").equals("true")) {//接受成功
					loadingDialog.dismiss();
					Toast.makeText(getActivity(),"接受成功！", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("order_id", getOrder_id());
					intent.putExtra("type", getType());
					// The sign extra is read from OrderFragmentValue's static state at the time of
					// success.
					intent.putExtra("sign", OrderFragmentValue.getSign());
					intent.setClass(getActivity(), OrderActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();
				} else {
					loadingDialog.dismiss();
					Toast.makeText(getActivity(),"接受失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				Toast.makeText(getActivity(),"接受失败！", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
