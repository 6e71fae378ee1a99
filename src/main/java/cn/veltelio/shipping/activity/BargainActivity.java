/*
 * Shows a paged list of promotions fetched from the server, with pull-down refresh and pull-up
 * paging. getDate runs GetBargainBuyingTask for page pageNum behind a loading dialog; page 1
 * replaces list while later pages are appended, and the adapter is rebuilt over the result each
 * time. pageNum is the state shared by the refresh listener, the load-more listener and the task:
 * refresh resets it to 1, load-more increments it, and the task sends it. pageIndex holds the
 * server's total record count, which decides whether more pages exist.
 */
package cn.veltelio.shipping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.BargainAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.BargainBuying;
import cn.veltelio.shipping.domain.http.response.GetBargainResponse;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销详情
 *
 */
public class BargainActivity extends BaseActivity {

    @InjectView
    ListView listView;
    private BargainAdapter adapter;
    private List<BargainBuying> list = new ArrayList<BargainBuying>();
    /**
     * Despite its name, holds the total record count reported by the server, or the value passed
     * in through initView, not a page number.
     */
    private int pageIndex;
    private GetBargainBuyingTask getBargainBuyingTask;
    /**
     * One-based page currently requested; the paging checks assume each page holds 10 records.
     */
    private int pageNum = 1;
    @InjectView
    RefreshLayout bargain_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain);
        // Loads page 1 at once, before any refresh listener is installed.
        getDate();
        // 设置下拉刷新监听器
        bargain_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载数据
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting before the fetch makes the next response replace the list
                        // instead of appending to it.
                        pageNum = 1;
                        getDate();
                    }
                }, 300);
            }
        });

        // 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        bargain_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_purple,
                android.R.color.holo_orange_light);
    }

    public void initView() {
        Intent intent = getIntent();
        list = (List<BargainBuying>) intent.getSerializableExtra("bargainList");
        // Integer.parseInt throws NumberFormatException if the extra is absent or not a number.
        pageIndex = Integer.parseInt(intent.getStringExtra("pageIndex"));
        if (Preconditions.isNotBlank(list)) {
            adapter = new BargainAdapter(mContext, list);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }

    // 获取促销信息
    private void getDate() {
        getBargainBuyingTask = new GetBargainBuyingTask(new LoadingDailog(mContext));
        getBargainBuyingTask.execute(new RxAsyncTask.HttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // A blank response skips parsing but still falls through to stop both indicators
                // below.
                if (Preconditions.isNotBlank(response)) {
                    GetBargainResponse getBargainResponse = JSON.parseObject(response,
                            new TypeReference<GetBargainResponse>() {
                            });

                    if (getBargainResponse != null && getBargainResponse.Source != null
                            && Preconditions.isNotBlank(getBargainResponse.Source.BargainBuyingList)) {

                        List<BargainBuying> page = getBargainResponse.Source.BargainBuyingList;
                        // On page 1 list becomes the server's own list object, which later pages
                        // then extend in place.
                        if (pageNum > 1 && list != null) {
                            list.addAll(page);
                        } else {
                            list = page;
                        }
                        adapter = new BargainAdapter(mContext, list);

                        listView.setAdapter(adapter);
                        // The load-more listener is installed only when more than one page exists,
                        // the page just read was full and records remain past it. Example: with 25
                        // records, pages 1 and 2 hold 10 each and 25 > 20, so loading stays on;
                        // page 3 holds 5, so no new listener is set, but the one already installed
                        // stays.
                        pageIndex = getBargainResponse.Source.PageListEntity.RecordCount;
                        // 如果页数大于1页，上拉刷新才起作用
                        if (pageIndex > 10 && page.size() == 10) {
                            // 如果页数大于X页，上拉刷新才起作用
                            if (pageIndex > (pageNum * 10)) {
                                // 设置上拉刷新监听器
                                bargain_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Guards the listener left in place from an earlier page:
                                        // with 25 records and pageNum 3, 25 <= 30, so the spinner
                                        // stops and no request is made.
                                        if (pageIndex <= pageNum * 10) {
                                            bargain_container.setLoading(false);
                                            return;
                                        }
                                        // 加载更多
                                        bargain_container.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Advances to the next page. getDate then adds that
                                                        // page to the shown list.
                                                        pageNum++;
                                                        getDate();
                                                    }
                                                }, 1500
                                        );
                                    }
                                });
                            }
                        }

                    } else {
                        // When the list is missing, the server's message is shown if the body
                        // parsed; the list already on screen stays.
                        if (getBargainResponse != null){
                            toast(getBargainResponse.Msg);
                        }
                    }

                }

                // Both indicators are cleared after every successful call, whatever the body held,
                // so neither spinner is left running.
                bargain_container.setRefreshing(false);
                bargain_container.setLoading(false);

            }

            @Override
            public void onFail(Throwable error) {
                // On failure the list and adapter stay as they were; only the indicators are
                // stopped.
                bargain_container.setRefreshing(false);
                bargain_container.setLoading(false);
            }
        });
    }

    /**
     * Reads the outer pageNum when it executes, so pageNum must be set before getDate is called.
     */
    class GetBargainBuyingTask extends RxAsyncTask {

        public GetBargainBuyingTask(Dialog dialog) {
            super(dialog);
        }

        @Override
        public String onExecute() {
            // 全局URL
            UrlBuilder builder = new UrlBuilder(APIConstant.GETBARGAINBUYING);
            // Sends pageNum, the page being requested. pageIndex, the record count, is not
            // what is sent.
            builder.parameter("pageIndex", pageNum);
            // Returns the raw response body, which the handler in getDate parses.
            return RestClient.get(builder.buildUrl()).body();
        }
    }

}
