/*
 * Shows the full detail of one air-freight offer, chosen by the "airFreightId" intent extra.
 * onCreate inflates the layout, starts one asynchronous AirDetailList request through InitData,
 * and wires the call and chat buttons. The request's success handler then fills the header, route,
 * schedule, price tiers, summary line, surcharge text and cargo-flag rows from the parsed
 * AirDetailResponse. Surcharges and cargo flags are handed to SetSurchage and SetAirAirFlight, and
 * the static height helper sizes a ListView to the total height of its rows.
 */
package cn.veltelio.shipping.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.AriServiceResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.AirFlightResult;
import cn.veltelio.shipping.domain.AirServiceTypeAdjuestReuslt;
import cn.veltelio.shipping.domain.AirSurchargeListResult;
import cn.veltelio.shipping.domain.http.response.AirDetailResponse;
import cn.veltelio.shipping.rxAsyncTask.AirDetailList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.LanguageUtil;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AirDetailActivity extends BaseActivity {
	/**
	 * Request task for the detail data; a new one is created by each InitData call.
	 */
	AirDetailList airDetailList;
	@InjectView
	TextView port_begin_end;
	@InjectView
	TextView left_text1, left_text2, left_text3, left_text4, right_text1;
	@InjectView
	TextView etd, eta;
	@InjectView
	ListView listView;
	@InjectView
	ImageButton phone_air, qq;
	@InjectView
	TextView price_m, price_45, price_100, price_300, price_500, price_1000,
			flightNumber, aircraftModel, airtxt;
	@InjectView
	TextView txt_IsFreezer, txt_IsTray, txt_IsLithiumBattery,
			txt_IsSuperTall, txt_IsLiquid, txt_IsDangerousGoods,
			txt_IsDisportAgencyservice;
	@InjectView
	EditText edit_content;
	@InjectView
	ImageView image;
	/**
	 * Shared image loader, fetched in onCreate and used by the success handler to show the airline
	 * logo.
	 */
	private ImageLoader uImageLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setup step sits in this try, so an exception in any of them is only logged and the
		// steps after it in this block are skipped.
		try {
			setContentView(R.layout.activity_air_detall);
			String airFreightId = getIntent().getStringExtra("airFreightId");
			// Starts the network load; the views are filled later, from the success callback, not
			// here.
			InitData(airFreightId);
			phone_air.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:10000000000"));
					// If the CALL_PHONE permission has not been granted the tap just returns: no
					// call is placed and no permission is requested here.
					if (ActivityCompat.checkSelfPermission(mContext,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.i("error", e.toString());
					}
				}
			});
			qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens a chat through a custom URI scheme; any failure, such as no app
						// registered for that scheme, is swallowed.
						String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + "100000000" + "&version=1";
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
				}
			});
			uImageLoad = ImageLoader.getInstance();
		} catch (Exception e) {
			Log.d("error", e.toString());
		}
	}

	@OnClick(id = R.id.bt_back)
	public void clickBack() {
		finish();
	}

	/**
	 * Builds the request for the given id with a loading dialog and runs it; parsing and all view
	 * updates happen in the handler's onSuccess.
	 */
	private void InitData(String airFreightId) {
		airDetailList = new AirDetailList(airFreightId,
				new LoadingDailog(mContext));
		airDetailList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// A blank body shows the no-data toast, while a parsed body whose Success flag is
				// false, or whose Source is null, leaves the screen as laid out with no message.
				if (Preconditions.isNotBlank(response)) {
					AirDetailResponse reultent = JSON.parseObject(response,
							new TypeReference<AirDetailResponse>() {
							});
					if (reultent.Success) {
						if (reultent.Source != null) {
							// The header joins both port codes, trimmed, with an em dash, e.g. "
							// PVG " and "FRA" give "PVG—FRA".
							port_begin_end.setText(reultent.Source.AirFreightInfo.LoadingPortCode
									.trim()
									+ "—"
									+ reultent.Source.AirFreightInfo.DischargePortCode
											.trim());
							if (StringUtils
									.isNotBlank(reultent.Source.AirFreightInfo.AirLineCode)) {
								// The logo URL is the API host plus /AirLine/<code>.png, e.g. code
								// CA gives <host>/AirLine/CA.png; with a blank code the image view
								// keeps what the layout set.
								String imstr = APIConstant.URL_HOST
										+ "/AirLine/"
										+ reultent.Source.AirFreightInfo.AirLineCode
										+ ".png";
								uImageLoad.displayImage(imstr, image);
							}
							// Each label line is a localized caption, a colon, then the value
							// passed through Util.strIsNotNull.
							left_text1.setText(mContext
									.getString(R.string.app_port)
									+ ":"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.LoadingPortName));
							right_text1
									.setText(mContext
											.getString(R.string.app_destination)
											+ ":"
											+ Util.strIsNotNull(reultent.Source.AirFreightInfo.DischargePortName));
							left_text2.setText(mContext
									.getString(R.string.air_line)
									+ ":"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.AirLineName));
							left_text4.setText(mContext
									.getString(R.string.app_remark)
									+ ":"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.RemarkLang));
							flightNumber
									.setText(mContext
											.getString(R.string.air_flightNumber)
											+ ":"
											+ Util.strIsNotNull(reultent.Source.AirFreightInfo.FlightNumber));
							flightNumber
									.setText(mContext
											.getString(R.string.air_flightNumber)
											+ ":"
											+ Util.strIsNotNull(reultent.Source.AirFreightInfo.FlightNumber));
							aircraftModel.setText(mContext
									.getString(R.string.air_model)
									+ ":"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.AircraftModel));
							etd.setText("ETD:"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.ETDFormat));
							eta.setText("ETA:"
									+ Util.strIsNotNull(reultent.Source.AirFreightInfo.ETAFormat));
							// Each price tier is written only when its value is non-blank, so a
							// blank tier leaves the layout's text in place; non-blank values go
							// through Util.subZeroAndDot before display.
							if (StringUtils.isNotBlank(reultent.Source.AirFreightInfo.MinCharge))
								price_m.setText(Util
										.subZeroAndDot(reultent.Source.AirFreightInfo.MinCharge));
							if (StringUtils.isNotBlank(reultent.Source.AirFreightInfo.Level45))
								price_45.setText(Util
										.subZeroAndDot(reultent.Source.AirFreightInfo.Level45));
							if (StringUtils
									.isNotBlank(reultent.Source.AirFreightInfo.Level100))
								price_100
										.setText(Util
												.subZeroAndDot(reultent.Source.AirFreightInfo.Level100));
							if (StringUtils
									.isNotBlank(reultent.Source.AirFreightInfo.Level300))
								price_300
										.setText(Util
												.subZeroAndDot(reultent.Source.AirFreightInfo.Level300));
							if (StringUtils
									.isNotBlank(reultent.Source.AirFreightInfo.Level500))
								price_500
										.setText(Util
												.subZeroAndDot(reultent.Source.AirFreightInfo.Level500));
							if (StringUtils
									.isNotBlank(reultent.Source.AirFreightInfo.Level1000))
								price_1000
										.setText(Util
												.subZeroAndDot(reultent.Source.AirFreightInfo.Level1000));
							// Builds the one-line summary: the airline part, then the transfer
							// port or the localized direct label, then the departure days, each of
							// the first two followed by " / ". For a non-Chinese locale with code
							// CA, no transfer and DepartDays 135 the result is "CA / " + direct
							// text + " / 135".
							String txtstr = "";
							// The Chinese locale shows the airline short name before the code;
							// other locales show the code alone. A blank value still adds the " /
							// " separator, so the later parts keep their place.
							if (LanguageUtil.getLanguage(mContext).equals("zh")) {
								if (StringUtils
										.isNotBlank(reultent.Source.AirFreightInfo.AirlineShortName)) {
									txtstr += reultent.Source.AirFreightInfo.AirlineShortName
											+ " "
											+ reultent.Source.AirFreightInfo.AirLineCode
											+ " / ";
								} else {
									txtstr += "" + " / ";
								}
							} else {
								if (StringUtils
										.isNotBlank(reultent.Source.AirFreightInfo.AirLineCode)) {
									txtstr += reultent.Source.AirFreightInfo.AirLineCode
											+ " / ";
								} else {
									txtstr += "" + " / ";
								}
							}
							// With TransSw set, the voyage line also names the transfer port, e.g.
							// port ICN and AirAange 3 give "ICN / 3D" after the caption; without
							// it only the range with a trailing D is shown.
							if (reultent.Source.AirFreightInfo.TransSw) {
								txtstr += reultent.Source.AirFreightInfo.TransPortCode
										+ " / ";
								left_text3
										.setText(mContext
												.getString(R.string.air_voyage)
												+ ":"
												+ reultent.Source.AirFreightInfo.TransPortCode
												+ " / "
												+ Util.strIsNotNull(reultent.Source.AirFreightInfo.AirAange)
												+ "D");
							} else {
								txtstr += mContext.getString(R.string.air_direct)
										+ " / ";
								left_text3
										.setText(mContext
												.getString(R.string.air_voyage)
												+ ":"
												+ Util.strIsNotNull(reultent.Source.AirFreightInfo.AirAange)
												+ "D");
							}
							if (StringUtils.isNotBlank(reultent.Source.AirFreightInfo.DepartDays))
								txtstr += reultent.Source.AirFreightInfo.DepartDays;
							airtxt.setText(txtstr);
							// Surcharges and cargo flags are filled last, from the same Source
							// object.
							SetSurchage(reultent.Source.AirSurchargeList);
							SetAirAirFlight(reultent.Source.AirFlight);
						}
					}
				}else{
					toast(R.string.common_no_find_data);
				}

			}

			@Override
			public void onFail(Throwable e) {
				Log.d("error", e.toString());
			}
		});
	}

	/***
	 * 附加费用显示
	 * 
	 * @param airSurchargeListResults
	 *            airSurchargeListResults
	 */
	private void SetSurchage(List<AirSurchargeListResult> airSurchargeListResults) {
		// Writes one "name:amount" line per surcharge, each ending in a newline, into the edit
		// text; the Chinese locale uses the localized item name. Two items give e.g.
		// "Fuel:1.2\nSecurity:0.5\n", and an empty list clears the text.
		String content = "";
		for (int i = 0; i < airSurchargeListResults.size(); i++) {
			if (LanguageUtil.getLanguage(mContext).equals("zh")) {
				content += airSurchargeListResults.get(i).SurchargeItemNameLang
						+ ":";
			} else {
				content += airSurchargeListResults.get(i).SurchargeItemName
						+ ":";
			}
			content += airSurchargeListResults.get(i).Amt + "\n";
		}
		edit_content.setText(content);
	}

	/***
	 * 服务类型显示
	 * 
	 * @param airServiceTypeAdjuestReusltslist
	 */
	private void SetAirServiceTypeAdjuest(
			List<AirServiceTypeAdjuestReuslt> airServiceTypeAdjuestReusltslist) {
		// Binds the service-type rows, then resizes the list; the resize must come after
		// setAdapter because the helper measures through the adapter it finds on the list.
		AriServiceResultAdapter adapter = new AriServiceResultAdapter(mContext,
				airServiceTypeAdjuestReusltslist);
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);
	}

	private void SetAirAirFlight(AirFlightResult airFlightResults) {
		// Each cargo flag follows the same pattern: true shows its row as the localized label, a
		// colon and the localized "yes", while false hides the row with GONE so it takes no space.
		if (airFlightResults.IsFreezer) {
			txt_IsFreezer.setVisibility(View.VISIBLE);
			txt_IsFreezer
					.setText(mContext
							.getString(R.string.AirFlightList_lbl_IsFreezer)
							+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsFreezer.setVisibility(View.GONE);
		}
		if (airFlightResults.IsTray) {
			txt_IsTray.setVisibility(View.VISIBLE);
			txt_IsTray.setText(mContext.getString(R.string.AirFlightList_lbl_IsTray)
					+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsTray.setVisibility(View.GONE);
		}
		if (airFlightResults.IsLithiumBattery) {
			txt_IsLithiumBattery.setVisibility(View.VISIBLE);
			txt_IsLithiumBattery
					.setText(mContext
							.getString(R.string.AirFlightList_lbl_IsLithiumBattery)
							+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsLithiumBattery.setVisibility(View.GONE);
		}
		if (airFlightResults.IsSuperTall) {
			txt_IsSuperTall.setVisibility(View.VISIBLE);
			txt_IsSuperTall
					.setText(mContext
							.getString(R.string.AirFlightList_lbl_IsSuperTall)
							+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsSuperTall.setVisibility(View.GONE);
		}
		if (airFlightResults.IsLiquid) {
			txt_IsLiquid.setVisibility(View.VISIBLE);
			txt_IsLiquid.setText(mContext
					.getString(R.string.AirFlightList_lbl_IsLiquid)
					+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsLiquid.setVisibility(View.GONE);
		}
		if (airFlightResults.IsDangerousGoods) {
			txt_IsDangerousGoods.setVisibility(View.VISIBLE);
			txt_IsDangerousGoods
					.setText(mContext
							.getString(R.string.AirFlightList_lbl_IsDangerousGoods)
							+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsDangerousGoods.setVisibility(View.GONE);
		}
		if (airFlightResults.IsDisportAgencyservice) {
			txt_IsDisportAgencyservice.setVisibility(View.VISIBLE);
			txt_IsDisportAgencyservice.setText(mContext
					.getString(R.string.AirFlightList_lbl_IsDisportAgencyservice)
					+ ":" + mContext.getString(R.string.yes));
		}else{
			txt_IsDisportAgencyservice.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
	 * them, so every row fits without scrolling inside the list. A null adapter leaves the list
	 * untouched.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Each row view is created fresh, with no recycled view, and measured with the list width
		// as an upper bound and an unspecified height, so it reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(
					View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
							View.MeasureSpec.AT_MOST), 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence the count minus one: three rows of 50 px with a 2
		// px divider give 150 + 2 × 2 = 154 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
