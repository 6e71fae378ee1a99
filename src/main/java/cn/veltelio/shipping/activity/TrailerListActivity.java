/*
 * Lists truck orders page by page, matching the document code, booking order number and master
 * bill number passed in the Intent, and opens the detail of a tapped order. InitData sends a
 * TrallerList request for pageNum and merges the response into reuslt. Refresh returns to page 1,
 * while load-more is installed only while records remain and raises pageNum before calling
 * InitData again. A tap fetches that order through TrallerDetailList, stores it in
 * TruckOrderListResultStatic, opens TrallerDetailActivity and closes this screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.TrallerListAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.TruckOrderListResultStatic;
import cn.veltelio.shipping.domain.http.response.TrallerDetailResponse;
import cn.veltelio.shipping.domain.http.response.TrallerResponse;
import cn.veltelio.shipping.rxAsyncTask.TrallerDetailList;
import cn.veltelio.shipping.rxAsyncTask.TrallerList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class TrailerListActivity extends BaseActivity {
	/**
	 * Rows shown by the list; on page 1 it is the response's own list, and later pages are added
	 * onto it.
	 */
	List<TruckOrderListResult> reuslt;
	
	@InjectView
	ListView resultListView;
	/**
	 * Total RecordCount from the last response, used only in the load-more check.
	 */
	private int pageIndex;
	private int pageNum = 1;
	/**
	 * Query values from the Intent, kept so refresh and load-more repeat the same search;
	 * getStringExtra gives null for a missing extra, replacing these empty defaults.
	 */
	private String docCode_txt = "";
	private String bookingOrderNo_txt = "";
	private String masterBillNo_txt = "";
	
	@InjectView
	RefreshLayout swipeContainer;
	private TrallerList trallerList;
	private TrallerDetailList trallerDetailList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traller_list);
		
		Intent intent = getIntent();
		docCode_txt = intent.getStringExtra("docCode");
		bookingOrderNo_txt = intent.getStringExtra("bookingOrderNo");
		masterBillNo_txt = intent.getStringExtra("masterBillNo");
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {
				      @Override
				      public void run() {
				    	  // Both indicators are switched on before the page-1 reload, and the
				    	  // response callbacks switch them off again.
				    	  swipeContainer.setLoading(true);
				    	  swipeContainer.setRefreshing(true);
				    	  
				    	  pageNum = 1;
						  InitData(docCode_txt, bookingOrderNo_txt, masterBillNo_txt);	
						  
				      } 
				 }, 300);
			}
		});
		
		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_purple, android.R.color.holo_orange_light);
		// The first page is requested as soon as the screen is created.
		InitData(docCode_txt, bookingOrderNo_txt, masterBillNo_txt);	
	}
	
	 private void InitData(String docCode,String bookingOrderNo,String  masterBillNo){
		 trallerList = new TrallerList(docCode, bookingOrderNo, masterBillNo, pageNum, mContext, new LoadingDailog(mContext));
		 trallerList.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				if (Preconditions.isNotBlank(result)) {
					  TrallerResponse respomse = JSON.parseObject(result,new TypeReference<TrallerResponse>() {
				 	  });
				  // Only Success decides whether rows are used; when it is false the list keeps
				  // its old rows, and the spinners are still stopped below.
				  if(respomse.Success){
					  // The first visible row is read before the adapter is replaced, because a
					  // new adapter puts the list back at the top; on later pages setSelection
					  // returns to that row so the view stays where load-more began.
					  int firstVisible = resultListView.getFirstVisiblePosition();
					  if (pageNum > 1 && reuslt != null) {
						  reuslt.addAll(respomse.Source.TruckOrderList);
					  } else {
						  reuslt = respomse.Source.TruckOrderList;
					  }
					  pageIndex = respomse.Source.PageListEntity.RecordCount;
					  // A new adapter over the whole list is built for every page, instead of
					  // notifying the old one.
					  TrallerListAdapter troublAdapter = new TrallerListAdapter(mContext, reuslt);
					  resultListView.setAdapter(troublAdapter);
					  if (pageNum > 1) {
						  resultListView.setSelection(firstVisible);
					  }
					  // The listener reads reuslt at click time, so it covers rows from every
					  // loaded page; errors raised while starting the detail request are ignored.
					  resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								InitTrallerDetailData(reuslt.get(position).truck_order_id);
							} catch (Exception e) {
							}
						 }
				      });
					  //如果加载的总数大于10，并且本页已有10条信息，加载更多需要显示
					  if (pageIndex > 10 && respomse.Source.TruckOrderList.size() == 10 && pageIndex > pageNum*10) {
							// With RecordCount 35, page 3 with 10 rows gives 35 > 30, so more data
							// stays enabled. Page 4 brings 5 rows, so the footer is hidden and no
							// further page is offered.
							swipeContainer.setMoreData(true);
							swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
								@Override
								public void onLoadMore() {
									swipeContainer.postDelayed(new Runnable() {
										@Override
										public void run() {
											// pageNum is raised before the request, so InitData
											// asks for the next page and the callback appends it.
											pageNum++;
											InitData(docCode_txt, bookingOrderNo_txt, masterBillNo_txt);
										}
									}, 1500);
								}
							});
						}else {
							swipeContainer.setMoreData(false);
							swipeContainer.hideFooterView();
						}
				  }
				  swipeContainer.setRefreshing(false);
				  swipeContainer.setLoading(false);
				}else{
					// A blank body is reported as no data found, and the spinners are stopped so
					// refresh can be used again.
					toast(R.string.common_no_find_data);
					swipeContainer.setRefreshing(false);
					swipeContainer.setLoading(false);
				}
			}
			@Override
			public void onFail(Throwable e) {
				// A failure is only logged and the spinners stopped; the rows already shown are
				// kept.
				Log.d("错误", e.toString());
				swipeContainer.setRefreshing(false);
				swipeContainer.setLoading(false);
				}
			 });
		}

	 /**
	  * Requests the full record of one truck order by its id, showing a LoadingDailog while it
	  * runs.
	  */
	 private void InitTrallerDetailData(String Id){
			trallerDetailList = new TrallerDetailList(Id, new LoadingDailog(mContext));
			trallerDetailList.execute(new RxAsyncTask.HttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					if (Preconditions.isNotBlank(result)) {
						TrallerDetailResponse response = JSON.parseObject(result,new TypeReference<TrallerDetailResponse>() {
				 		});
						if(response.Success){
							// The detail is passed on through the static holder rather than the
							// Intent. This list is then finished, so leaving the detail screen
							// does not return here.
							TruckOrderListResultStatic.setTruckOrderListResult(response.Source);
							Intent intent = new Intent(mContext, TrallerDetailActivity.class);
							startActivity(intent);
							TrailerListActivity.this.finish();
					 	}else{
							// Success false shows no data found; a blank body or a request failure
							// shows nothing to the user.
							toast(R.string.common_no_find_data);
					 	}
				  }
				}
				@Override
				public void onFail(Throwable e) {
					Log.d("错误", e.toString());
				}
			});
	   }

	  @OnClick(id = R.id.back_btn)
	    public void clickBack() {
		    finish();
		}
	  
	  @OnClick(id = R.id.iv_titlebar_filter)
	  public void clickFilter(){
		// Filter opens the search screen and finishes this list, leaving the search screen in its
		// place.
		Intent intent = new Intent(mContext, TrallerSearchActivity.class);
		startActivity(intent);
		finish();
	  }
}
