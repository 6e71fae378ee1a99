/*
 * Lists logistics managers in a grid, ten per page, with pull-to-refresh and pull-up loading
 * through RefreshLayout. getDate fetches page pageNum for the search text, and the grid adapter is
 * rebuilt over the accumulated lists after each non-empty page. The search box starts hidden
 * behind the title, and sign records whether it has been revealed. The search button only runs a
 * query once sign is set. Tapping a cell opens LogisticsManagerDetailActivity with that manager's
 * fields.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ManagerAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.LogisticsManager;
import cn.veltelio.shipping.domain.http.response.GetManagersResponse;
import cn.veltelio.shipping.rxAsyncTask.LogisticsManagersList;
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

/**
 * 物流经理搜索
 */
public class LogisticsManagerActivity extends BaseActivity {
    @InjectView
    GridView gview;
    @InjectView
    EditText txt_case;
    @InjectView
    TextView logistics_title;
    List<LogisticsManager> list = new ArrayList<>();
    /**
     * Second data list handed to ManagerAdapter along with list. It is replaced on page 1 and
     * appended on later pages only when the response carries it.
     */
    List<InformationStatic> list2 = new ArrayList<>();
    @InjectView
    RefreshLayout logistics_manager_container;
    /**
     * 1-based page to fetch next. Refresh and search reset it to 1, and load-more raises it.
     */
    private int pageNum = 1;
    /**
     * Holds the RecordCount total from the last response. It is compared with pageNum * 10 to
     * decide whether more pages exist.
     */
    private int LogisticsManagers_pageIndex;
    ManagerAdapter adapter;
    private LogisticsManagersList getLogisticsManagersTask;
    /**
     * 0 while the title is showing, set to 1 once the search box has been revealed.
     */
    private int sign = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manager);
        logistics_title.setVisibility(View.VISIBLE);// 1.显示title栏 2.隐藏editText
        txt_case.setVisibility(View.GONE);
        initView();

        logistics_manager_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 300 ms, then refetches page 1 with the current search text, which
                // replaces the list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        if (txt_case.getText() != null) {
                            getDate(txt_case.getText().toString());
                        } else {
                            getDate("");
                        }
                    }
                }, 300);
            }
        });
        // 进度条的颜色变化
        logistics_manager_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_purple, android.R.color.holo_orange_light);
    }

    public void initView() {

        // The first fetch runs at page 1, normally with an empty search text since the box starts
        // hidden.
        if (txt_case.getText() != null) {
            getDate(txt_case.getText().toString());
        } else {
            getDate("");
        }

        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext, LogisticsManagerDetailActivity.class);
                // position indexes list, the same list given to the adapter. Extras are only added
                // when the id is non-blank, but the detail screen opens either way.
                if (StringUtils.isNotBlank(list.get(position).logistics_managers_id)) {
                    intent.putExtra("id", list.get(position).logistics_managers_id);
                    intent.putExtra("coverPic", list.get(position).ConverPicAzureUrl);
                    intent.putExtra("Name", list.get(position).Name);
                    intent.putExtra("remark", list.get(position).remark);
                }
                startActivity(intent);
            }
        });
    }

    @OnClick(id = R.id.information_back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.logistics_title)
    public void clicklogistics_title() {
        logistics_title.setVisibility(View.GONE);// 1.隐藏title栏 2.显示editText
        txt_case.setVisibility(View.VISIBLE);
        sign = 1;
    }

    @OnClick(id = R.id.logistics_search)
    public void clicklogisticsSearch() {
        // The first search tap while the title shows only reveals the box. Later taps search from
        // page 1.
        if (sign != 0) {
            pageNum = 1;
            getDate(txt_case.getText().toString());
        }else {
            logistics_title.setVisibility(View.GONE);// 1.隐藏title栏 2.显示editText
            txt_case.setVisibility(View.VISIBLE);
            sign = 1;
        }
    }

    /**
     * Fetches page pageNum for the search text; the first page replaces the rows and a later page
     * is appended to them.
     */
    private void getDate(final String search) {
        getLogisticsManagersTask = new LogisticsManagersList(pageNum, search,
                new LoadingDailog(mContext));
        getLogisticsManagersTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String json) {
                if (Preconditions.isNotBlank(json)) {
                    GetManagersResponse managersResponse = JSON.parseObject(json,
                            new TypeReference<GetManagersResponse>() {
                            });
                    // A response without Source or PageListEntity only stops the spinners.
                    if (managersResponse == null || managersResponse.Source == null
                            || managersResponse.Source.PageListEntity == null) {
                        logistics_manager_container.setRefreshing(false);
                        logistics_manager_container.setLoading(false);
                        return;
                    }
                    LogisticsManagers_pageIndex = managersResponse.Source.PageListEntity.RecordCount;
                    if (Preconditions.isNotBlank(managersResponse.Source.LogisticsManagersList)) {
                        if (pageNum > 1) {
                            list.addAll(managersResponse.Source.LogisticsManagersList);
                            if (list2 != null && managersResponse.Source.PhoneInformationStatic != null) {
                                list2.addAll(managersResponse.Source.PhoneInformationStatic);
                            }
                        } else {
                            list = managersResponse.Source.LogisticsManagersList;
                            list2 = managersResponse.Source.PhoneInformationStatic;
                        }

                        // The adapter is rebuilt over the whole accumulated lists instead of being
                        // told about the new page.
                        adapter = new ManagerAdapter(mContext, list, list2);
                        gview.setAdapter(adapter);

                        /* 默认一页10条，还有更多记录时才开启上拉加载 */
                        if (LogisticsManagers_pageIndex > 10 && managersResponse.Source.LogisticsManagersList.size() == 10
                                && LogisticsManagers_pageIndex > pageNum * 10) {
                            logistics_manager_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoadMore() {
                                    logistics_manager_container.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-checks before fetching. With RecordCount 25 after
                                            // page 3, 25 <= 30, so loading just stops and pageNum
                                            // stays put.
                                            if (LogisticsManagers_pageIndex <= pageNum * 10) {
                                                logistics_manager_container.setLoading(false);
                                                return;
                                            }
                                            // pageNum is raised before the fetch, so the response
                                            // is appended rather than replacing the list.
                                            pageNum++;
                                            if (txt_case.getText() != null) {
                                                getDate(txt_case.getText().toString());
                                            } else {
                                                getDate("");
                                            }
                                        }
                                    }, 1500);
                                }
                            });
                        }

                    } else if (managersResponse != null) {
                        // An empty page clears the grid's adapter, even when it is a later page
                        // and earlier rows were shown.
                        gview.setAdapter(null);
                        logistics_manager_container.setRefreshing(false);
                        logistics_manager_container.setLoading(false);

                    }
                }
                // Spinners stop after every success callback, including a blank body that skips
                // parsing.
                logistics_manager_container.setRefreshing(false);
                logistics_manager_container.setLoading(false);
            }

            @Override
            public void onFail(Throwable e) {
                // On failure only the spinners stop. list and grid keep their state, and pageNum
                // keeps any value load-more already raised.
                logistics_manager_container.setRefreshing(false);
                logistics_manager_container.setLoading(false);
            }
        });
    }
}
