/*
 * Shows the cost breakdown of one booking and lets the user confirm, accept or refuse it. onCreate
 * reads type, order_id, StatusId and sign from the intent, sets button visibility, then InitData
 * fetches the booking through BookingCastList. It fills three lists (container freight, ordinary
 * surcharges and surcharges of ItemType "3"), each with its own total line, plus a grand total
 * split into yuan and dollars. Confirm, accept and refuse all go through update_date with status
 * "21", "25" or "23", which posts on a background thread. handler_reslt receives the reply on the
 * main thread and, on success, opens OrderActivity with the same type and sign and closes this
 * screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.BookingCastResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.UrlClass;
import cn.veltelio.shipping.domain.BookingCast;
import cn.veltelio.shipping.domain.BookingRequestContainer;
import cn.veltelio.shipping.domain.BookingRequestSurcharge;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.http.response.BookingCastResponse;
import cn.veltelio.shipping.rxAsyncTask.BookingCastList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.OrderLoadingDialog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.ThreadPostClass;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约订舱详情
 */
public class BookingCastActivity extends BaseActivity {

	/**
	 * First list and its total line: one row per container type whose Count is not "0", totalled
	 * in dollars.
	 */
	private ListView list_one_reuslt;
	private TextView one_count;

	/**
	 * Second list and total: surcharges whose ItemType is not "3".
	 */
	private ListView list_two_reuslt;
	private TextView two_count;

	/**
	 * Third list and total: surcharges whose ItemType is "3".
	 */
	private ListView list_three_reuslt;
	private TextView three_count;

	/**
	 * Grand total, with yuan and dollars shown as separate amounts.
	 */
	private TextView sum_count;
	private Button cast_accept_btn;
	private Button cast_refuse_btn;
	private Button cast_true_btn;
	private Button save_btn;
	private Button close_btn;
	private EditText edit_content;

	/**
	 * Refusal popup; a new one is built each time showPopupWindos runs.
	 */
	private PopupWindow pwindow;
	/**
	 * Read from the intent; "left" or "right" decides which buttons IsShowButton shows, and the
	 * value is passed on to OrderActivity after a successful update.
	 */
	private String type;
	private ThreadPostClass threadPort;
	private Context mContext;
	private String order_id;
	private String StatusId;
	private BookingCastList bookingCastList;
	/**
	 * Start empty and are replaced by the server's lists in InitData; nothing reads them before
	 * that.
	 */
	private List<BookingRequestContainer> bookingRequestContainer = new ArrayList<>();
	private List<BookingRequestSurcharge> bookingRequestSurcharge = new ArrayList<>();
	private BookingCastResultAdapter bookingCastResultAdapter;
	private BookingCastResultAdapter bookingCastResultAdapterTwo;
	private BookingCastResultAdapter bookingCastResultAdapterThree;
	/**
	 * Created and shown in update_date just before the request thread starts, so handler_reslt has
	 * a dialog to dismiss when the reply arrives.
	 */
	private OrderLoadingDialog loadingDialog;

	/**
	 * Runs on the main thread, so the dialog, toast and navigation below are safe here. The
	 * dialog is dismissed on every reply; any "Success" other than "true" or a JSON parse error
	 * shows a message and keeps the user on this screen.
	 */
	Handler handler_reslt = new Handler() {
		// The reply text arrives under the bundle key "value"; only a "Success" field equal to the
		// string "true" counts as success.
		public void handleMessage(Message msg) {
			String value = msg.getData().getString("value");
			try {
				JSONObject jsonObject = new JSONObject(value);
				String status = jsonObject.getString("Success");
				if (status.equals("true")) {
					loadingDialog.dismiss();
					Toast.makeText(BookingCastActivity.this, R.string.pallet_add, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("type", getType());
					intent.putExtra("sign", getSign());
					intent.setClass(BookingCastActivity.this, OrderActivity.class);
					startActivity(intent);
					finish();
				} else {
					loadingDialog.dismiss();
					toast(jsonObject.optString("Msg"));
				}
			} catch (JSONException e) {
				loadingDialog.dismiss();
				toast(R.string.pallet_add_fail);
			}
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cell_booking_cast_result);
		// Any exception during setup is caught and dropped, so the steps after the failing one,
		// including the data load, do not run.
		try {
			mContext = this;
			list_one_reuslt = (ListView) findViewById(R.id.list_one_reuslt);
			one_count = (TextView) findViewById(R.id.one_count);

			list_two_reuslt = (ListView) findViewById(R.id.list_two_reuslt);
			two_count = (TextView) findViewById(R.id.two_count);

			list_three_reuslt = (ListView) findViewById(R.id.list_three_reuslt);
			three_count = (TextView) findViewById(R.id.three_count);

			//接受订舱
			cast_accept_btn = (Button) findViewById(R.id.cast_accept_btn);
			cast_accept_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Accept sends status "25" with no remark.
					update_date("25", "");
				}

			});
			//拒绝订舱
			cast_refuse_btn = (Button) findViewById(R.id.cast_refuse_btn);
			cast_refuse_btn.setOnClickListener(new View.OnClickListener() {
				@Override

				public void onClick(View view) {
					// Refuse does not submit directly; the popup collects a reason and then sends
					// status "23".
					showPopupWindos();
				}
			});

			cast_true_btn = (Button) findViewById(R.id.cast_true_btn);
			cast_true_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirm sends status "21" with no remark.
					update_date("21", "");
				}
			});

			sum_count = (TextView) findViewById(R.id.sum_count);

			Intent intent = getIntent();
			setType(intent.getStringExtra("type"));
			setOrder_id(intent.getStringExtra("order_id"));
			setStatusId(intent.getStringExtra("StatusId"));
			setSign(intent.getStringExtra("sign"));
			// Must follow the setters above, because both calls read type, StatusId and order_id
			// from these fields.
			IsShowButton();
			InitData();

		} catch (Exception e) {
		}


	}

	/**
	 * 初始化预约订舱确认详情
	 */
	private void InitData() {

		// The request is keyed by order id, and BookingCastList gets its own loading dialog,
		// separate from the one update_date uses.
		bookingCastList = new BookingCastList(getOrder_id(), BookingCastActivity.this, new LoadingDailog(BookingCastActivity.this));

		bookingCastList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				// A blank reply leaves the lists and totals empty and shows no message.
				if (Preconditions.isNotBlank(content)) {
					TypeReference<BookingCastResponse> typeReference = new TypeReference<BookingCastResponse>() {
					};
					BookingCastResponse bookingCastResponse = JSON.parseObject(content, typeReference);
					if (HttpResponseUtils.isOK(bookingCastResponse)) {
						bookingRequestContainer = bookingCastResponse.Source.BookingRequestContainer;
						bookingRequestSurcharge = bookingCastResponse.Source.BookingRequestSurcharge;

						// Surcharges and every total are built inside this branch, so a booking
						// with no container rows shows no surcharges either.
						if (Preconditions.isNotBlank(bookingRequestContainer)) {
							List<BookingCast> listOne = new ArrayList<>();
							List<BookingCast> listTwo = new ArrayList<>();
							List<BookingCast> listThree = new ArrayList<>();
							BigDecimal ctn = BigDecimal.ZERO;
							BigDecimal SumyuanOne = BigDecimal.ZERO;
							String OneString = "";
							String ThreeString = "";
							// Rows whose Count is "0" are skipped entirely, so they add neither a
							// line nor an amount.
							for (int i = 0; i < bookingRequestContainer.size(); i++) {
								if (!bookingRequestContainer.get(i).Count.equals("0")) {
									BookingCast bookingCastOne = new BookingCast();
									bookingCastOne.oneReuslt = CtnName(bookingRequestContainer.get(i).ContinerType);
									bookingCastOne.twoReuslt = Util.subZeroAndDot(bookingRequestContainer.get(i).Freight);
									bookingCastOne.threeResult = bookingRequestContainer.get(i).Count;
									if (!bookingCastOne.threeResult.equals("0")) {
										// Freight and count are numeric strings after
										// subZeroAndDot. Example: freight "1500.00", count "3"
										// gives 4500.
										ctn = new BigDecimal(bookingCastOne.twoReuslt).multiply(new BigDecimal(bookingCastOne.threeResult));
									}
									listOne.add(bookingCastOne);
									// ctn is reset right after being added, so each container row
									// adds only its own freight times count.
									SumyuanOne = SumyuanOne.add(ctn);
									ctn = BigDecimal.ZERO;
								}
							}

							// The container total has no yuan part. It is labelled in dollars and
							// later added to the dollar grand total.
							one_count.setText(mContext.getString(R.string.app_reporter) + "：$ " + SumyuanOne);
							bookingCastResultAdapter = new BookingCastResultAdapter(BookingCastActivity.this, listOne);
							list_one_reuslt.setAdapter(bookingCastResultAdapter);//第一列表

							AppUtils.setListViewHeightBasedOnChildren(list_one_reuslt);


							BigDecimal hzSum = BigDecimal.ZERO;
							BigDecimal yuanSum = BigDecimal.ZERO;
							BigDecimal hzSumThree = BigDecimal.ZERO;
							BigDecimal yuanSumThree = BigDecimal.ZERO;
							// Each surcharge goes to the third list when ItemType is "3" and to
							// the second list otherwise. Within each group, amounts whose symbol
							// is exactly "$" add to the dollar sum and all others add to the yuan
							// sum.
							for (int i = 0; i < bookingRequestSurcharge.size(); i++) {

								BookingCast bookingCastTwo = new BookingCast();
								bookingCastTwo.oneReuslt = bookingRequestSurcharge.get(i).SurchargeItemDescLang;
								bookingCastTwo.twoReuslt = Util.subZeroAndDot(bookingRequestSurcharge.get(i).SurchargeValue);
								if (bookingRequestSurcharge.get(i).Symbol != null) {
									// The "or" and "元" markers are stripped so a dollar symbol
									// compares equal to "$". When Symbol is null, threeResult
									// stays unset and the row is counted as yuan.
									bookingCastTwo.threeResult = bookingRequestSurcharge.get(i).Symbol.toString().replace("or", "").replace("元", "");
								}


								if (bookingRequestSurcharge.get(i).ItemType.equals("3")) {

									if ("$".equals(bookingCastTwo.threeResult)) {
										hzSumThree = hzSumThree.add(new BigDecimal(bookingCastTwo.twoReuslt));
									} else {
										yuanSumThree = yuanSumThree.add(new BigDecimal(bookingCastTwo.twoReuslt));
									}

									// The label is rebuilt after every row from the running sums.
									// When only one currency is non-zero, just that one shows;
									// otherwise both show, e.g. yuan 200 and dollars 30 give "￥
									// 200 $ 30". A group with no rows keeps an empty label.
									if (hzSumThree.signum() != 0 && yuanSumThree.signum() == 0) {
										ThreeString = " $ " + hzSumThree;
									} else if (yuanSumThree.signum() != 0 && hzSumThree.signum() == 0) {
										ThreeString = "￥ " + yuanSumThree;
									} else {
										ThreeString = "￥ " + yuanSumThree + " $ " + hzSumThree;
									}
									listThree.add(bookingCastTwo);
								} else {
									if ("$".equals(bookingCastTwo.threeResult)) {
										hzSum = hzSum.add(new BigDecimal(bookingCastTwo.twoReuslt));
									} else {
										yuanSum = yuanSum.add(new BigDecimal(bookingCastTwo.twoReuslt));
									}

									if (hzSum.signum() != 0 && yuanSum.signum() == 0) {
										OneString = " $ " + hzSum;
									} else if (yuanSum.signum() != 0 && hzSum.signum() == 0) {
										OneString = "￥ " + yuanSum;
									} else {
										OneString = "￥ " + yuanSum + " $ " + hzSum;
									}

									listTwo.add(bookingCastTwo);


								}
							}

							bookingCastResultAdapterThree = new BookingCastResultAdapter(BookingCastActivity.this, listThree);
							list_three_reuslt.setAdapter(bookingCastResultAdapterThree);//第三列表
							AppUtils.setListViewHeightBasedOnChildren(list_three_reuslt);
							three_count.setText(mContext.getString(R.string.app_reporter) + "：" + ThreeString);


							bookingCastResultAdapterTwo = new BookingCastResultAdapter(BookingCastActivity.this, listTwo);
							list_two_reuslt.setAdapter(bookingCastResultAdapterTwo);
							AppUtils.setListViewHeightBasedOnChildren(list_two_reuslt);
							two_count.setText(mContext.getString(R.string.app_reporter) + "：" + OneString);

							BigDecimal Sumyuan = BigDecimal.ZERO;
							BigDecimal SumHz = BigDecimal.ZERO;

							// 人民币合计与美元合计（运费按美元计）
							Sumyuan = yuanSum.add(yuanSumThree);
							// Example: freight 4500, dollar surcharges 100 and 50, and yuan
							// surcharges 300 give Sumyuan 300 and SumHz 4650, shown as " ￥ 300 $
							// 4650". When both sums are zero the label reads " ￥ 0 $ 0".
							SumHz = SumyuanOne.add(hzSum).add(hzSumThree);

							if (Sumyuan.signum() != 0 && SumHz.signum() == 0) {
								sum_count.setText(" ￥ " + Sumyuan);
							} else if (SumHz.signum() != 0 && Sumyuan.signum() == 0) {
								sum_count.setText(" $ " + SumHz);
							} else {
								sum_count.setText(" ￥ " + Sumyuan + " $ " + SumHz);
							}


						}
					} else {
						// A non-OK reply shows the server's Msg; a reply that parsed to null shows
						// nothing.
						if (bookingCastResponse != null) {
							toast(bookingCastResponse.Msg);
						}
					}
				}
			}

			@Override
			public void onFail(Throwable error) {
			}
		});
	}

	/**
	 * Maps a container type code to its display label; any code not listed gives an empty label.
	 */
	private String CtnName(String CtnName) {
		String Value = "";
		switch (CtnName) {
			case "ctn20":
				Value = "20ST";
				break;
			case "ctn40":
				Value = "40ST";
				break;

			case "ctn40Hq":
				Value = "40HQ";
				break;

			case "ctn45":
				Value = "45ST";
				break;

		}

		return Value;
	}

	/**
	 * 根据标题类型和StatusId显示哪一个按钮
	 */
	private void IsShowButton() {
		// For users of the one company id compared here, the buttons keep the visibility set in
		// the layout.
		if (!User.currentUser().CompanyId.equalsIgnoreCase("276E5E25-0369-4CC0-863D-136C7B6FA193")) {
			// Only two cases show buttons. Type "left" with status "19" or "23" shows confirm
			// alone, and type "right" with status "21" shows accept and refuse; every other
			// combination hides all three.
			if (getType().equals("left") && (getStatusId().equals("19") || getStatusId().equals("23"))) {
				cast_true_btn.setVisibility(View.VISIBLE);
				cast_accept_btn.setVisibility(View.GONE);
				cast_refuse_btn.setVisibility(View.GONE);
			} else if (getType().equals("right") && getStatusId().equals("21")) {
				cast_true_btn.setVisibility(View.GONE);
				cast_accept_btn.setVisibility(View.VISIBLE);
				cast_refuse_btn.setVisibility(View.VISIBLE);
			} else {
				cast_true_btn.setVisibility(View.GONE);
				cast_accept_btn.setVisibility(View.GONE);
				cast_refuse_btn.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * 接受、拒绝订舱 按钮提交
	 *
	 * @param statusId
	 */
	private void update_date(String statusId, String remark) {
		// Sends the booking id, the new status, the current user name and an encrypted parameter
		// from Util as form fields. The remark field is included only when it is non-empty.
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("bookId", getOrder_id()));
			params.add(new BasicNameValuePair("statusId", statusId));
			params.add(new BasicNameValuePair("userName", User.currentUser().UserName));
			Util util = new Util();
			params.add(new BasicNameValuePair("safety_certificate_str", util.encryptParameter(this)));
			if (remark != null && !remark.equals("")) {
				params.add(new BasicNameValuePair("remark", remark));
			}

			// A new dialog is made for each submission and replaces the field, so handler_reslt
			// dismisses the latest one.
			loadingDialog = new OrderLoadingDialog(this);
			loadingDialog.showBookingCast();
			Thread thread = null;

			// The post runs off the main thread, and its reply comes back through handler_reslt,
			// which does the UI work.
			thread = new Thread(threadPort = new ThreadPostClass(UrlClass.update_url, handler_reslt, params));
			thread.start();
		} catch (Exception e) {
		}

	}

	/**
	 * 拒绝订舱窗口
	 */
	private void showPopupWindos() {
		try {
			View contentViews = LayoutInflater.from(this).inflate(R.layout.popupwindow_booingcast, null);
			// Full-screen and focusable, so the popup takes input until it is dismissed.
			pwindow = new PopupWindow(contentViews, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			pwindow.setContentView(contentViews);
			edit_content = (EditText) contentViews.findViewById(R.id.edit_content);

			save_btn = (Button) contentViews.findViewById(R.id.save_btn);
			save_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String content = "";
					if (edit_content.getText() != null) {
						content = edit_content.getText().toString();
					}
					pwindow.dismiss();
					// The popup closes before submitting; an empty reason sends status "23"
					// without a remark field.
					update_date("23", content);
				}
			});

			close_btn = (Button) contentViews.findViewById(R.id.close_btn);
			close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pwindow.dismiss();
				}
			});


			View rootView = LayoutInflater.from(this).inflate(R.layout.cell_booking_cast_result, null);
			pwindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
		}

	}


	@OnClick(id = R.id.iv_back_title_bar)
	public void clickBack() {
		finish();
	}



	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Taken from the intent and handed back unchanged to OrderActivity on success.
	 */
	private String sign;
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getStatusId() {
		return StatusId;
	}

	public void setStatusId(String statusId) {
		StatusId = statusId;
	}


	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
