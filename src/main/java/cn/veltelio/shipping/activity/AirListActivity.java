/*
 * Lists air-freight offers for one route and carrier passed in as intent extras, paging by ten
 * rows and sorting by weight-tier price. onCreate loads page 1, pull-to-refresh resets to page 1,
 * and the load-more listener advances pageNum before calling InitData again. The three sort
 * checkboxes each flip their own asc/desc counter, set sortName, reset to page 1 and reload.
 * InitData's success handler merges pages into reuslt, rebinds the adapter, makes row clicks open
 * AirDetailActivity, and decides whether more pages exist.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.AirAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.AirFreightListResult;
import cn.veltelio.shipping.domain.http.response.AirResponse;
import cn.veltelio.shipping.rxAsyncTask.AirList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.InjectViews;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class AirListActivity extends BaseActivity {
	/**
	 * All rows loaded so far across pages; row clicks index into it by position.
	 */
	List<AirFreightListResult> reuslt;
	private AirList airList;
	@InjectView
	ListView resultListView;
	@InjectView
	RefreshLayout swipeContainer;
	private String loadingPortCode = "";
	private String dischargePortCode = "";
	private String companyCode = "";
	@InjectView
	TextView headTitle;
	private AirAdapter airAdapter;
	/**
	 * These are the same three views as air_check3, air_check5 and air_check6, in that order, so
	 * index 0 is the 100 kg sort, 1 the 500 kg sort and 2 the 1000 kg sort.
	 */
	@InjectViews(ids = { R.id.air_check3, R.id.air_check5, R.id.air_check6 })
	CheckBox[] checkBoxes;
	private String loadingPortName = "";
	private String dischargePortName = "";
	private int pageNum = 1;
	@InjectView
	CheckBox air_check3, air_check5, air_check6;
	/**
	 * Sort column and direction sent with each request; before any sort click they are MinCharge
	 * and an empty direction.
	 */
	private String sortName = "MinCharge";
	/**
	 * Click counters, one per sort column; the parity of each picks that column's direction.
	 */
	private int sortLevel100 = 0;
	private int sortLevel500 = 0;
	private int sortLevel1000 = 0;
	private String sortType = "";
	/**
	 * Holds RecordCount from the last response; used with pageNum to decide whether another page
	 * exists.
	 */
	private int pageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_list);
		Intent intent = getIntent();
		loadingPortCode = intent.getStringExtra("loadingPortCode");
		loadingPortName = intent.getStringExtra("loadingPortName");
		dischargePortCode = intent.getStringExtra("dischargePortCode");
		dischargePortName = intent.getStringExtra("dischargePortName");
		companyCode = intent.getStringExtra("companyCode");
		headTitle.setText(loadingPortCode + "—" + dischargePortCode);
		InitData();
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh waits 300 ms, then reloads from page 1, replacing the rows rather than
				// appending to them.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeContainer.setLoading(true);
						swipeContainer.setRefreshing(true);
						pageNum = 1;
						InitData();
					}
				}, 300);
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_purple,
				android.R.color.holo_orange_light);
		// Marks the 100 kg box as checked at start.
		checkBoxes[0].setChecked(true);
	}

	@OnClick(id = R.id.bt_back)
	public void clickBack() {
		finish();
	}

	private void InitData() {
		// Each call sends the current route, carrier, sort and page; the handler below reads
		// pageNum again, so pageNum must not change before the response arrives.
		airList = new AirList(loadingPortCode, dischargePortCode, companyCode,
				sortName, sortType, pageNum, new LoadingDailog(mContext));
		airList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (Preconditions.isNotBlank(response)) {
					AirResponse result = JSON.parseObject(response,
							new TypeReference<AirResponse>() {
							});
					if (result.Success) {
						// Page 2 onward appends to a copy of the rows already held; page 1, or no
						// earlier rows, replaces them.
						if (pageNum > 1 && reuslt != null) {
							List<AirFreightListResult> all = new ArrayList<AirFreightListResult>(reuslt);
							all.addAll(result.Source.AirFreightList);
							reuslt = all;
						} else {
							reuslt = result.Source.AirFreightList;
						}
						pageIndex = result.Source.PageListEntity.RecordCount;
						// Each load builds a new adapter from the rows loaded so far, so "load more"
						// appends the next page after the previous ones.
						airAdapter = new AirAdapter(mContext, reuslt);
						resultListView.setAdapter(airAdapter);
						resultListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										try {
											Intent intent = new Intent(
													mContext,
													AirDetailActivity.class);
											intent.putExtra("airFreightId",
													reuslt.get(position).AirFreightId);
											startActivity(intent);
										} catch (Exception e) {
										}
									}
								});
					// More pages are offered only when the total exceeds 10, this page came back
					// full with 10 rows, and the total exceeds the rows requested so far. With 25
					// records, page 1 (25 > 10) and page 2 (25 > 20) allow more, while page 3
					// returns 5 rows and hides the footer.
					if (pageIndex > 10&&
							result.Source.AirFreightList.size() == 10
							&& pageIndex > pageNum * 10) {
						swipeContainer.setMoreData(true);
						swipeContainer
								.setOnLoadListener(new RefreshLayout.OnLoadListener() {
									@Override
									public void onLoadMore() {
										// Load-more waits 1500 ms, then requests the next page,
										// which the handler appends.
										swipeContainer
												.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																pageNum += 1;
																InitData();
															}
														}, 1500);
									}
								});
							} else {
								swipeContainer.setMoreData(false);
								swipeContainer.hideFooterView();
							}
						}else{
							toast(R.string.common_no_find_data);
						}
					}
					// Runs after every success callback, including a blank response, so the
					// refresh and load-more indicators stop either way.
					swipeContainer.setRefreshing(false);
					swipeContainer.setLoading(false);
				}

			@Override
			public void onFail(Throwable e) {
				// On failure the raw exception text is shown and both indicators stop.
				toast(e.toString());
				swipeContainer.setRefreshing(false);
				swipeContainer.setLoading(false);
			}
		});
	}


	/***
	 * 100kg排序
	 */
	@OnClick(id = R.id.air_check3)
	public void clickCheck3() {
		// The first click gives an odd count and so "desc", and the next gives "asc". Each column
		// keeps its own counter, so switching columns does not reset it.
		sortLevel100 += 1;
		air_check3.setBackground(getResources().getDrawable(
				R.drawable.checkbox_bottom_color));
		// Only the active column keeps the underline drawable.
		air_check5.setBackground(null);
		air_check6.setBackground(null);
		if (sortLevel100 % 2 == 0) {
			sortType = "asc";
		} else {
			sortType = "desc";
		}
		// Clears all three boxes, checks only this one, then reloads page 1 sorted by this tier.
		setUnCheck();
		checkBoxes[0].setChecked(true);
		pageNum = 1;
		sortName = "Level100";
		InitData();
	}

	/***
	 * 500kg排序
	 */
	@OnClick(id = R.id.air_check5)
	public void clickCheck5() {
		// Same toggle as the 100 kg sort, with its own counter and the Level500 column.
		sortLevel500 += 1;
		air_check5.setBackground(getResources().getDrawable(
				R.drawable.checkbox_bottom_color));
		air_check3.setBackground(null);
		air_check6.setBackground(null);
		if (sortLevel500 % 2 == 0) {
			sortType = "asc";
		} else {
			sortType = "desc";
		}
		setUnCheck();
		checkBoxes[1].setChecked(true);
		pageNum = 1;
		sortName = "Level500";
		InitData();
	}

	/***
	 * 1000kg排序
	 */
	@OnClick(id = R.id.air_check6)
	public void clickCheck6() {
		// Same toggle as the 100 kg sort, with its own counter and the Level1000 column.
		sortLevel1000 += 1;
		air_check6.setBackground(getResources().getDrawable(
				R.drawable.checkbox_bottom_color));
		air_check3.setBackground(null);
		air_check5.setBackground(null);
		if (sortLevel1000 % 2 == 0) {
			sortType = "asc";
		} else {
			sortType = "desc";
		}
		setUnCheck();
		checkBoxes[2].setChecked(true);
		pageNum = 1;
		sortName = "Level1000";
		InitData();
	}

	/***
	 * 全不选方法
	 */
	public void setUnCheck() {
		// Unchecks every sort box; each caller then checks the active one.
		for (CheckBox checkBox : checkBoxes) {
			checkBox.setChecked(false);
		}
	}
}
