/*
 * Shows a paged, pull-to-refresh list of pallet orders and a popup panel that filters it. initDate
 * sends a PalletList request built from four filter strings, the all/mine flag isMyStr and
 * pageNum. On success it replaces or appends rows, decides whether load-more stays enabled, and
 * rebinds the list. The two top tabs switch isMyStr and restart from page 1. The filter popup is
 * inflated on first open and reused after that; each of its four text fields looks up suggestions
 * as the user types, and confirm or clear copies or empties the filters and reloads page 1.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseBoatCompanyAdapter;
import cn.veltelio.shipping.adapter.ChoosePortAdapter;
import cn.veltelio.shipping.adapter.ChooseShippingLineAdapter;
import cn.veltelio.shipping.adapter.PalletAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.BoatCompany;
import cn.veltelio.shipping.domain.PortInfo;
import cn.veltelio.shipping.domain.ShippingLine;
import cn.veltelio.shipping.domain.http.response.GetBoatCompanyResponse;
import cn.veltelio.shipping.domain.http.response.GetPalletResponse;
import cn.veltelio.shipping.domain.http.response.GetPortResponse;
import cn.veltelio.shipping.domain.http.response.GetShippingLineResponse;
import cn.veltelio.shipping.rxAsyncTask.BoatCompanyList;
import cn.veltelio.shipping.rxAsyncTask.PalletList;
import cn.veltelio.shipping.rxAsyncTask.PortDropDownList;
import cn.veltelio.shipping.rxAsyncTask.ShippingLineList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.InjectViews;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PalletActivity extends BaseActivity {
	@InjectView
	ListView listView;
	@InjectView
	CheckBox check1, check2;
	@InjectView
	ImageView pallet_image;
	/**
	 * Holds only the latest request; every initDate call replaces it with a new PalletList.
	 */
	private PalletList palletList;
	/**
	 * The same two views as check1 and check2, injected as an array so setUnCheck can loop over
	 * them; index 0 is the all tab and index 1 is the mine tab.
	 */
	@InjectViews(ids = { R.id.check1, R.id.check2 })
	CheckBox[] checkBoxes;
	/**
	 * loadStr, dischageStr, lineStr and boatCompanyStr are the filter values sent with each
	 * request. They start null, the popup's confirm button sets them from the text fields, and
	 * clear sets them to empty strings.
	 */
	private String loadStr;
	String dischageStr, lineStr;
	private PalletAdapter palletAdapter;
	/**
	 * Rows from every page loaded so far. The adapter and the item-click handler both read this
	 * list, so a click position indexes straight into it.
	 */
	private List palletRows = new ArrayList();
	String boatCompanyStr;
	@InjectView
	RefreshLayout main_container;
	private LayoutInflater layoutInflater;
	/**
	 * 1-based page to request next. Refresh, a tab switch, confirm and clear reset it to 1, which
	 * makes initDate clear palletRows; only load-more increments it, which makes initDate append.
	 */
	private int pageNum = 1;
	/**
	 * Stays null until the first showFilterWindow call; once it is set, all the popup view fields
	 * below have been found and wired.
	 */
	private PopupWindow popupWindow = null;
	private CheckBox box1, box2, box3, box4;
	private TextView cancel, affirm, btnClean;
	// 头部四个条目
	private List<CheckBox> boxes;
	// 筛选条件布局
	private RelativeLayout loadLayout, dischageLayout, boatCompanyLayout, lineLayout;
	private EditText loadEdit, dischageEdit, boatCompany, lineEdit;
	// 清除按钮
	private ImageView loadClean, dischageClean, boatClean, lineClean;
	/**
	 * The last suggestion tapped in each field. afterTextChanged skips the lookup when the text
	 * equals this value, so writing a chosen suggestion back into the field does not start another
	 * lookup. Starting empty means any non-empty text triggers a lookup.
	 */
	private String loadTemp = "", dischageTemp = "", boatTemp = "", lineTemp = "";
	private ListView loadListView, dischageListView, boatCompanyListView, lineListView;
	private ShippingLineList shippingLineList;
	private ChoosePortAdapter choosePortAdapter;
	private ChooseShippingLineAdapter chooseShippingLineAdapter;
	private ChooseBoatCompanyAdapter chooseBoatCompanyAdapter;
	private ChoosePortAdapter discahgeAdapter;
	/**
	 * The discharge field's lookup uses this capitalised field and the load field's lookup uses
	 * portDropDownList below. Each is reassigned on every keystroke that qualifies for a lookup.
	 */
	private PortDropDownList PortDropDownList;// 卸货港
	private BoatCompanyList boatCompanyList;
	private PortDropDownList portDropDownList;
	/**
	 * Set from response.Code after each successful load, or 0 when Code is 0, and compared with
	 * pageNum * 10 to decide whether another page exists.
	 */
	private int shipment_pageIndex;
	private int isMyStr = 0;// 0是全部，1是属于我的托单,默认为全部

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pallet);
		// Loads page 1 right away with no filters, since the filter strings are still null, and
		// marks the all tab as selected.
		try {
			initDate();
			checkBoxes[0].setChecked(true);
			check1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
			main_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Waits 300 ms and then resets pageNum to 1, so the reload replaces the rows
					// instead of appending. Both initDate callbacks switch the spinners off again.
					mHandler.postDelayed(
                            new Runnable() {
                                public void run() {
                                    main_container.setLoading(true);
                                    main_container.setRefreshing(true);
                                    pageNum = 1;
                                    initDate();
                                }
                            }, 300);
				}
			});

			// 设置刷新控件颜色
			main_container.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple,
					android.R.color.holo_orange_light);
		} catch (Exception e) {
			// Any exception during setup is shown as a toast instead of ending the screen.
			toast(e.toString());
		}
	}

	private void initDate() {
		try {
			// Each call builds a fresh request and a fresh loading dialog from the current
			// filters, tab flag and page.
			palletList = new PalletList(loadStr, dischageStr, lineStr, boatCompanyStr, isMyStr, pageNum, PalletActivity.this, new LoadingDailog(mContext));
			palletList.execute(new RxAsyncTask.HttpResponseHandler() {

				@Override
				public void onSuccess(String responseString) {
					// A blank body skips every list update, but the spinners are still stopped
					// below.
					if (Preconditions.isNotBlank(responseString)) {
						final GetPalletResponse response = JSON.parseObject(responseString, new TypeReference<GetPalletResponse>() {
						});

						if (HttpResponseUtils.isOK(response)) {
							final List res = (List) response.Source;
							// Code is used as the total number of matching rows, not as a status.
							if (response.Code != 0) {
								shipment_pageIndex = response.Code;
							} else {
								shipment_pageIndex = 0;
							}
							// More pages exist only if the total is above 10, this page came back
							// full at 10 rows, and the total exceeds the rows requested so far.
							// With Code 25: page 1 passes (25 > 10), page 2 passes (25 > 20), and
							// page 3 fails (25 > 30 is false), so the footer is hidden.
							if (shipment_pageIndex > 10 && res.size() == 10 && shipment_pageIndex > pageNum * 10) {
								main_container.setMoreData(true);// 总共多于一页
								// The listener is registered again on every page that allows more
								// data. Load-more waits 1500 ms, then increments pageNum and calls
								// initDate, which appends the next page.
								main_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {

									@Override
									public void onLoadMore() {
										main_container.postDelayed(new Runnable() {
											@Override
											public void run() {
												pageNum++;
												initDate();
											}
										}, 1500);
									}
								});
							} else {
								// With no further page, load-more is turned off and its footer
								// removed.
								main_container.setMoreData(false);// 不足两页
								main_container.hideFooterView();
							}
							// Page 1 starts the rows afresh; later pages are appended to the rows
							// already loaded.
							if (pageNum == 1) {
								palletRows.clear();
							}
							palletRows.addAll(res);
							// The adapter is rebuilt over the whole accumulated list on each load,
							// not just the new page.
							palletAdapter = new PalletAdapter(PalletActivity.this, palletRows);
							listView.setAdapter(palletAdapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
									try {
										Intent intent = new Intent(mContext, PalletDetailActivity.class);
										Bundle bundle = new Bundle();
										// Each row is put into the bundle as Serializable under
										// the key "pallet" for the detail screen. Any exception
										// while building or starting the intent is caught and
										// dropped, so the tap then does nothing.
										bundle.putSerializable("pallet", (Serializable) palletRows.get(position));
										intent.putExtras(bundle);
										startActivity(intent);
									} catch (Exception e) {
									}

								}
							});
							// The empty-state image replaces the list only on the mine tab, and
							// only when the page just loaded (res) is empty rather than
							// palletRows.
							if (res.size() == 0 && isMyStr == 1) {
								pallet_image.setVisibility(View.VISIBLE);
								main_container.setVisibility(View.GONE);
							} else {
								pallet_image.setVisibility(View.GONE);
								main_container.setVisibility(View.VISIBLE);
							}
						} else if (response != null) {
							toast(response.Msg);
						}
					}
					// Reached on every success callback, including a blank body or a failed
					// response, so the refresh and load-more spinners never stay on.
					main_container.setRefreshing(false);
					main_container.setLoading(false);
				}

				@Override
				public void onFail(Throwable e) {
					// A failure only stops the spinners; the existing rows stay and no message is
					// shown.
					main_container.setRefreshing(false);
					main_container.setLoading(false);
				}
			});
		} catch (Exception e) {
			toast(e.toString());
		}
	}

	/**
	 * Unchecking both tabs before checking one keeps the pair exclusive. Resetting pageNum makes
	 * the reload replace the rows; the popup filters are kept.
	 */
	@OnClick(id = R.id.check1)
	public void clickCheck1() {
		check1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		check2.setBackground(null);
		setUnCheck();
		checkBoxes[0].setChecked(true);
		pageNum = 1;
		isMyStr = 0;
		initDate();
	}

	/**
	 * Same steps as clickCheck1 but selects the mine tab, whose empty result shows pallet_image.
	 */
	@OnClick(id = R.id.check2)
	public void clickCheck2() {
		check1.setBackground(null);
		check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
		setUnCheck();
		checkBoxes[1].setChecked(true);
		pageNum = 1;
		isMyStr = 1;
		initDate();
	}

	/**
	 * Users for whom Util.companyidIsEmpty() is true get a toast instead of the add screen.
	 * Otherwise the add screen opens with the extra "type" set to "3".
	 */
	@OnClick(id = R.id.add_pallet)
	public void clickAdd_pallet() {
		if (Util.companyidIsEmpty()) {
			toast(R.string.pallet_is_single);
		} else {
			Intent intent = new Intent(mContext, PalletAddAcitivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
		}
	}

	public void setUnCheck() {
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
	}

	/**
	 * Inflates and wires the popup only when popupWindow is null. Later calls reuse the same
	 * views, so typed text and suggestion lists survive between openings. Any exception is shown
	 * as a toast.
	 */
	private void showFilterWindow() {
		try {
			if (popupWindow == null) {
				layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = layoutInflater.inflate(R.layout.popupwindow_pallet_filter, null);
				// 头部四个条目
				box1 = (CheckBox) view.findViewById(R.id.box1);
				box2 = (CheckBox) view.findViewById(R.id.box2);
				box3 = (CheckBox) view.findViewById(R.id.box3);
				box4 = (CheckBox) view.findViewById(R.id.box4);
				boxes = new ArrayList<CheckBox>();
				boxes.add(box1);
				boxes.add(box2);
				boxes.add(box3);
				boxes.add(box4);
				box1.setOnClickListener(listener1);
				box2.setOnClickListener(listener2);
				box3.setOnClickListener(listener3);
				box4.setOnClickListener(listener4);
				// The load tab starts as the selected, bold tab.
				box1.setChecked(true);
				AppUtils.setTextBold(box1);
				// 下边按钮
				cancel = (TextView) view.findViewById(R.id.cancel);
				affirm = (TextView) view.findViewById(R.id.affirm);
				btnClean = (TextView) view.findViewById(R.id.btnClean);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
				btnClean.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Empties all four fields and filter strings, reloads page 1, closes the
						// popup, and then recolours the tab labels, which all turn black because
						// the fields are now empty.
						CleanerOnclick();
						pageNum = 1;
						initDate();
						popupWindow.dismiss();
						setTextColor();
					}
				});
				// Copies the four fields into the filter strings and reloads from page 1. The
				// popup stays open, and the tab label colours are not updated here.
				affirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadStr = loadEdit.getText().toString();
						dischageStr = dischageEdit.getText().toString();
						boatCompanyStr = boatCompany.getText().toString();
						lineStr = lineEdit.getText().toString();
						pageNum = 1;
						initDate();
					}
				});
                // Each field's views must be found before its init method runs, because that
                // method attaches listeners to them.
                loadClean=(ImageView) view.findViewById(R.id.loadClean);
				loadEdit = (EditText) view.findViewById(R.id.loadEdit);
				loadLayout = (RelativeLayout) view.findViewById(R.id.loadLayout);
				loadListView = (ListView) view.findViewById(R.id.loadListView);
				initLoad();

				dischageClean=(ImageView) view.findViewById(R.id.dischageClean);
				dischageEdit = (EditText) view.findViewById(R.id.dischageEdit);
				dischageLayout = (RelativeLayout) view.findViewById(R.id.dischageLayout);
				dischageListView = (ListView) view.findViewById(R.id.dischageListView);
				initDischage();

				boatClean=(ImageView) view.findViewById(R.id.boatClean);
				boatCompany = (EditText) view.findViewById(R.id.boatCompany);
				boatCompanyLayout = (RelativeLayout) view.findViewById(R.id.boatCompanyLayout);
				boatCompanyListView = (ListView) view.findViewById(R.id.boatCompanyListView);
				intiboat();

				lineClean=(ImageView) view.findViewById(R.id.lineClean);
				lineEdit = (EditText) view.findViewById(R.id.lineEdit);
				lineLayout = (RelativeLayout) view.findViewById(R.id.lineLayout);
				lineListView = (ListView) view.findViewById(R.id.lineListView);
				intiShippingLine();
				// Full screen width, with height sized to the inflated content.
				popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			}
			popupWindow.setFocusable(true);// 加上后popwindow 中的ListView才可以点击
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored at the top of the screen through the filter button's window, with no
			// offset.
			popupWindow.showAtLocation((View) findViewById(R.id.filter), Gravity.TOP, 0, 0);
			popupWindow.update();
		} catch (Exception e) {
			toast(e.toString());
		}
	}

	@OnClick(id = R.id.filter)
	public void clickFilter() {
		showFilterWindow();
	}

	/**
	 * Each temp value is cleared before its field is emptied. setText("") fires afterTextChanged,
	 * but empty text never starts a lookup, so no request is made.
	 */
	private void CleanerOnclick() {
		loadTemp = "";
		loadStr = "";
		loadEdit.setText("");

		dischageTemp = "";
		dischageStr = "";
		dischageEdit.setText("");

		boatTemp = "";
		boatCompanyStr = "";
		boatCompany.setText("");

		lineTemp = "";
		lineStr = "";
		lineEdit.setText("");
	}

	/**
	 * The clear icon is shown only while the field has text. A lookup starts when the text is
	 * non-empty and differs from loadTemp. For example, typing "Po" queries for "Po"; tapping the
	 * suggestion "Port A" sets loadTemp first, so the resulting text change matches it and no
	 * second query is sent.
	 */
	private void initLoad() {
		loadEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.length() == 0) {
					loadClean.setVisibility(View.GONE);
				} else {
					loadClean.setVisibility(View.VISIBLE);

				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!loadTemp.equals(loadEdit.getText().toString()) && !TextUtils.isEmpty(loadEdit.getText().toString())) {
					portDropDownList = new PortDropDownList(loadEdit.getText().toString());
					portDropDownList.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String responseString) {
							if (Preconditions.isNotBlank(responseString)) {
								final GetPortResponse response = JSON.parseObject(responseString, new TypeReference<GetPortResponse>() {
								});

								if (HttpResponseUtils.isOK(response)) {
									List<PortInfo> list = new ArrayList<PortInfo>();

									list = response.Source;

									// A blank or empty list leaves the previous suggestions on
									// screen.
									if (Preconditions.isNotBlank(list)) {
										showLoadWindow(loadEdit, list, true);
									}

								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

		});
		loadClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field is emptied before loadTemp is reset; the empty text starts no lookup
				// in either order.
				loadEdit.setText("");
				loadTemp = "";
			}
		});
	}

	/**
	 * Binds the port suggestions to loadListView. A tap stores the port's locationName in loadTemp
	 * before writing it into the field, which is what lets the watcher skip the lookup.
	 */
	private void showLoadWindow(final EditText changeView, final List<PortInfo> list, final boolean flag) {
		choosePortAdapter = new ChoosePortAdapter(PalletActivity.this, list);
		loadListView.setAdapter(choosePortAdapter);
		choosePortAdapter.notifyDataSetChanged();

		loadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				loadTemp = list.get(position).locationName;
				changeView.setText(loadTemp);
			}
		});
	}

	/**
	 * Same pattern as initLoad for the discharge field, using dischageTemp, dischageClean and
	 * dischageListView.
	 */
	private void initDischage() {
		dischageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.length() == 0) {
					dischageClean.setVisibility(View.GONE);
				} else {
					dischageClean.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!dischageTemp.equals(dischageEdit.getText().toString()) && !TextUtils.isEmpty(dischageEdit.getText().toString())) {
					PortDropDownList = new PortDropDownList(dischageEdit.getText().toString());
					PortDropDownList.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String responseString) {
							if (Preconditions.isNotBlank(responseString)) {
								final GetPortResponse response = JSON.parseObject(responseString, new TypeReference<GetPortResponse>() {
								});

								if (HttpResponseUtils.isOK(response)) {
									List<PortInfo> list = new ArrayList<PortInfo>();

									list = response.Source;

									if (Preconditions.isNotBlank(list)) {
										showDischageWindow(dischageEdit, list, false);
									}

								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}
			}
		});
		dischageClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dischageEdit.setText("");
				dischageTemp = "";
			}
		});
	}

	/**
	 * Binds port suggestions for the discharge field. A tap sets dischageTemp before the field
	 * text, for the same reason as showLoadWindow.
	 */
	private void showDischageWindow(final EditText changeView, final List<PortInfo> list, final boolean flag) {
		discahgeAdapter = new ChoosePortAdapter(PalletActivity.this, list);
		dischageListView.setAdapter(discahgeAdapter);
		discahgeAdapter.notifyDataSetChanged();

		dischageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				dischageTemp = list.get(position).locationName;
				changeView.setText(dischageTemp);
			}
		});
	}

	/**
	 * Same pattern for the boat company field, but suggestions come from BoatCompanyList and are
	 * checked against boatTemp.
	 */
	private void intiboat() {
		boatCompany.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.length() == 0) {
					boatClean.setVisibility(View.GONE);
				} else {
					boatClean.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!boatTemp.equals(boatCompany.getText().toString()) && !TextUtils.isEmpty(boatCompany.getText().toString())) {
					boatCompanyList = new BoatCompanyList(boatCompany.getText().toString());
					boatCompanyList.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String responseString) {
							if (Preconditions.isNotBlank(responseString)) {
								final GetBoatCompanyResponse response = JSON.parseObject(responseString, new TypeReference<GetBoatCompanyResponse>() {
								});

								if (HttpResponseUtils.isOK(response)) {
									List<BoatCompany> list = new ArrayList<BoatCompany>();

									list = response.Source;

									if (Preconditions.isNotBlank(list)) {
										showBoatCompanyWindow(boatCompany, list);
									}

								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}
			}
		});
		boatClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boatCompany.setText("");
				boatTemp = "";
			}
		});
	}

	/**
	 * A tapped company's shortName becomes both boatTemp and the field text.
	 */
	private void showBoatCompanyWindow(final EditText changeView, final List<BoatCompany> list) {
		chooseBoatCompanyAdapter = new ChooseBoatCompanyAdapter(PalletActivity.this, list);
		boatCompanyListView.setAdapter(chooseBoatCompanyAdapter);
		chooseBoatCompanyAdapter.notifyDataSetChanged();

		boatCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				boatTemp = list.get(position).shortName;
				changeView.setText(boatTemp);
			}
		});
	}

	/**
	 * Same pattern for the shipping line field through ShippingLineList.
	 */
	private void intiShippingLine() {
		lineEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (charSequence.length() == 0) {
					lineClean.setVisibility(View.GONE);
				} else {
					lineClean.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (!lineTemp.equals(lineEdit.getText().toString()) && !TextUtils.isEmpty(lineEdit.getText().toString())) {
					shippingLineList = new ShippingLineList(lineEdit.getText().toString());
					shippingLineList.execute(new RxAsyncTask.HttpResponseHandler() {
						@Override
						public void onSuccess(String responseString) {
							if (Preconditions.isNotBlank(responseString)) {
								final GetShippingLineResponse response = JSON.parseObject(responseString, new TypeReference<GetShippingLineResponse>() {
								});

								if (HttpResponseUtils.isOK(response)) {
									List<ShippingLine> list = new ArrayList<ShippingLine>();

									list = response.Source;

									// Unlike the other three fields, there is no non-blank check
									// here, so whatever Source holds replaces the suggestions
									// shown.
									showShippingLineWindow(lineEdit, list);

								} else if (response != null) {
									toast(response.Msg);
								}
							}
						}

						@Override
						public void onFail(Throwable e) {

						}
					});
				}
			}
		});
		lineClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lineEdit.setText("");
				lineTemp = "";
			}
		});
	}

	/**
	 * A tapped line's ShippingLinename becomes both lineTemp and the field text.
	 */
	private void showShippingLineWindow(final EditText changeView, final List<ShippingLine> list) {
		chooseShippingLineAdapter = new ChooseShippingLineAdapter(PalletActivity.this, list);
		lineListView.setAdapter(chooseShippingLineAdapter);
		chooseShippingLineAdapter.notifyDataSetChanged();

		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				lineTemp = list.get(position).ShippingLinename;
				changeView.setText(lineTemp);
			}
		});
	}

	@OnClick(id = R.id.back)
	public void clickBack() {
		finish();
	}

	/**
	 * A tab label turns price_color when its field has text and black otherwise, so filled filters
	 * stand out. It is called from the tab listeners and from clear, but not from confirm.
	 */
	private void setTextColor() {
		if (!TextUtils.isEmpty(loadEdit.getText())) {
			box1.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box1.setTextColor(getResources().getColor(R.color.black));
		}
		if (!TextUtils.isEmpty(dischageEdit.getText())) {
			box2.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box2.setTextColor(getResources().getColor(R.color.black));
		}
		if (!TextUtils.isEmpty(boatCompany.getText())) {
			box3.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box3.setTextColor(getResources().getColor(R.color.black));
		}
		if (!TextUtils.isEmpty(lineEdit.getText())) {
			box4.setTextColor(getResources().getColor(R.color.price_color));
		} else {
			box4.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Shows only the load input area. AppUtils.clearChecked runs on all four tabs before box1 is
	 * checked and bolded; reversing that order would leave no tab checked.
	 */
	View.OnClickListener listener1 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			loadLayout.setVisibility(View.VISIBLE);
			dischageLayout.setVisibility(View.GONE);
			boatCompanyLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, PalletActivity.this);
			box1.setChecked(true);
			AppUtils.setTextBold(box1);
			setTextColor();
		}
	};

	/**
	 * Same steps as listener1, but shows the discharge input area and selects box2.
	 */
	View.OnClickListener listener2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dischageLayout.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.GONE);
			boatCompanyLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, PalletActivity.this);
			box2.setChecked(true);
			AppUtils.setTextBold(box2);
			setTextColor();
		}

	};

	/**
	 * Same steps, but shows the boat company input area and selects box3.
	 */
	View.OnClickListener listener3 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dischageLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			boatCompanyLayout.setVisibility(View.VISIBLE);
			lineLayout.setVisibility(View.GONE);
			AppUtils.clearChecked(boxes, PalletActivity.this);
			box3.setChecked(true);
			AppUtils.setTextBold(box3);
			setTextColor();
		}
	};

	/**
	 * Same steps, but shows the shipping line input area and selects box4.
	 */
	View.OnClickListener listener4 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dischageLayout.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			boatCompanyLayout.setVisibility(View.GONE);
			lineLayout.setVisibility(View.VISIBLE);
			AppUtils.clearChecked(boxes, PalletActivity.this);
			box4.setChecked(true);
			AppUtils.setTextBold(box4);
			setTextColor();
		}

	};

}
