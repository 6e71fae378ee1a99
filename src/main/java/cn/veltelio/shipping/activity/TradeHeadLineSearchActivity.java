/*
 * Searches industry headlines by keyword, keeps a history of past keywords in appPrefs and shows
 * paged results that open the detail screen. clickSearch records the keyword, resets pageNum to 1
 * and calls getDate, whose HeadlinesList callback fills list and adapter. Pull-to-refresh also
 * goes back to page 1. The load-more listener is installed by getDate only while pages remain; it
 * raises pageNum and calls getDate again so the next page is appended. Tapping a history entry
 * only fills the search box, and the search runs when the search icon is clicked.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.QueryHeadLineAdapter;
import cn.veltelio.shipping.adapter.TradeHeadLineAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.HeadLine;
import cn.veltelio.shipping.domain.http.response.GetHeadLineResponse;
import cn.veltelio.shipping.rxAsyncTask.HeadlinesList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class TradeHeadLineSearchActivity extends BaseActivity {
	
	@InjectView(id = R.id.listView)
	ListView listview;
	@InjectView
	ListView historyListView;
	@InjectView
	EditText txt_case;
	/**
	 * Shared between getDate, which replaces or extends it, and the result click listener, which
	 * reads the tapped position from it; after page 1 it is the same list object the adapter
	 * shows.
	 */
	private List<HeadLine> list = new ArrayList<HeadLine>();
	private TradeHeadLineAdapter adapter;
	/**
	 * Holds the total RecordCount from the last response, not a page number, and is used only in
	 * the load-more check.
	 */
	private int headline_pageIndex;
	/**
	 * One-based page to request; search and refresh set it back to 1, and load-more raises it
	 * before each getDate.
	 */
	private int pageNum = 1;
	@InjectView
	RefreshLayout head_container;
	@InjectView
	RelativeLayout relatvieHistory;
	private HeadlinesList getHeadlinesTask;
	private QueryHeadLineAdapter adapterHistory;
	private List<String> historyList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_headline_search);
		initView();
		head_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh waits 300 ms, restarts at page 1 and searches again with the current
				// text of the box, which may differ from the last search if it was edited since.
				mHandler.postDelayed(new Runnable() {
				      @Override
				      public void run() {
				    	pageNum = 1;
					 	getDate(txt_case.getText().toString());
				      } 
				 }, 300);
			}
		});
		head_container.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_purple, android.R.color.holo_orange_light);
	}
	
	public void initView(){
		// historyList may be null or empty on first use, so the adapter is set only when it has
		// entries; the click listener is set either way because it can only fire once rows exist.
		historyList = appPrefs.getHEADLINE();
		if (Preconditions.isNotBlank(historyList)) {
			adapterHistory = new QueryHeadLineAdapter(mContext, historyList);
			historyListView.setAdapter(adapterHistory);
		}
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the same historyList the adapter was built from; each later search or
				// clear replaces the field and the adapter together, so positions stay aligned.
				String string = historyList.get(position);
				txt_case.setText(string);
			}
		});
	}
	
	@OnClick(id = R.id.back_btn)
	 public void clickBack() {
	    finish();
	 }
	
	@OnClick(id = R.id.txt_case)
	public void clickTxtCase(){
		relatvieHistory.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.VISIBLE);
	}
	
	@OnClick(id = R.id.iv_titlebar_search)
	public void clickSearch(){
		try {
			String string = txt_case.getText().toString();
			historyList = appPrefs.getHEADLINE();
			// A keyword already in history is removed and then appended, so each keyword appears
			// once with the newest at the end: history [a, b] becomes [b, a] after searching a.
			// The loop breaks right after remove, so the changed list is never iterated further.
			if(!Preconditions.isBlank(historyList)){
				for(String s : historyList){
					if(string.equals(s)){
						historyList.remove(s);
						break;
					}
				}
			}else{
				historyList = new ArrayList<String>();
			}
			// The keyword is stored as typed, an empty one included.
			historyList.add(string);
			adapterHistory = new QueryHeadLineAdapter(mContext, historyList);
			historyListView.setAdapter(adapterHistory);
			adapterHistory.notifyDataSetChanged();
			// Saving after every search keeps the history across launches; appPrefs is read fresh
			// at each search and clear.
			appPrefs.setHEADLINE(historyList);
			
			pageNum = 1;
			getDate(txt_case.getText().toString());
			relatvieHistory.setVisibility(View.GONE);
			historyListView.setVisibility(View.GONE);
			//资讯详情
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, TradeHeadLineDetailActivity.class);
					// A headline without an id still opens the detail screen, but with no extras,
					// so its headId is blank and nothing loads there.
					if(StringUtils.isNotBlank(list.get(position).industry_headlines_id)){
						intent.putExtra("headId", list.get(position).industry_headlines_id);
						intent.putExtra("coverPic", list.get(position).ConverPicAzureUrl);
						intent.putExtra("Name", list.get(position).title);
						intent.putExtra("remark", "");
						// type is turned into a String with "" + because the detail screen
						// receives it as a String extra.
						intent.putExtra("type", "" + list.get(position).type);
					} 
					startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}
	
	@OnClick(id = R.id.cleanAll)
	public void clickCleanAll(){
		// Clearing acts only on a non-empty saved history; the emptied list is saved and a new
		// adapter over it shows no rows.
		historyList = appPrefs.getHEADLINE();
		if (Preconditions.isNotBlank(historyList)) {
			historyList.clear();
			appPrefs.setHEADLINE(historyList);
			adapterHistory = new QueryHeadLineAdapter(mContext, historyList);
			historyListView.setAdapter(adapterHistory);
			adapterHistory.notifyDataSetChanged();
		}
	}
   
	/**
	 * Runs one HeadlinesList request for pageNum with the given keyword and shows a LoadingDailog
	 * meanwhile; the callback uses pageNum to decide between replacing and appending.
	 */
	private void getDate(String string){
		//行业标题
		getHeadlinesTask = new HeadlinesList(pageNum, 
				string, 0,
				new LoadingDailog(mContext));
		getHeadlinesTask.execute(new RxAsyncTask.HttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				if (Preconditions.isNotBlank(result)) {
					GetHeadLineResponse response = JSON.parseObject(result,new TypeReference<GetHeadLineResponse>() {});
					// A response without Source, paging data or a headline list is ignored.
					if (response == null || response.Source == null || response.Source.PageListEntity == null
							|| response.Source.IndustryHeadlinesList == null) {
						head_container.setRefreshing(false);
						head_container.setLoading(false);
						return;
					}
					headline_pageIndex = response.Source.PageListEntity.RecordCount;
					List<HeadLine> pageList = response.Source.IndustryHeadlinesList;
					// Later pages are appended and the same adapter is notified. Page 1, or a
					// later page that arrives before any adapter exists, replaces list and builds
					// a new adapter.
					if (pageNum > 1 && adapter != null) {
						list.addAll(pageList);
						adapter.notifyDataSetChanged();
					} else {
						list = pageList;
						adapter = new TradeHeadLineAdapter(mContext, list);
						listview.setAdapter(adapter);
					}
					// The last check stops load-more once every record is on screen: with
					// RecordCount 25, page 2 with 10 rows gives 25 > 20, so another load is
					// offered. Page 3 then returns 5 rows, so the listener is removed.
					if (headline_pageIndex > 10 && pageList.size() ==10 && headline_pageIndex > pageNum*10) {
						//如果总数大于10,且第一次加载的数据为10条，就显示加载更多
						head_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				      		@Override
				      		public void onLoadMore() {
				      			// Load-more waits 1500 ms, then requests the next page with the
				      			// current text of the search box.
				      			head_container.postDelayed(new Runnable() {
				      		        @Override
				      		        public void run() {
				      		        	pageNum++;
				      		    	 	getDate(txt_case.getText().toString());
				      		        }
				      		     }, 1500);
				      		}
				      	});
					} else {
						head_container.setOnLoadListener(null);
					}
				}
				// The spinners are stopped on every success path, a blank result included.
				head_container.setRefreshing(false);
				head_container.setLoading(false);
			}
			@Override
			public void onFail(Throwable e) {
				
				// A failure only stops the spinners; the rows already shown stay as they are.
				head_container.setRefreshing(false);
				head_container.setLoading(false);
			}
		});
	}
}
