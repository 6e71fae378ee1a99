/*
 * Shows a paged list of enterprises that the user can search by title, pull to refresh and extend
 * with load-more. Every load goes through getDate, which sends the current pageNum and search
 * text; page 1 replaces the shared list and later pages append to it. The first company of page 1
 * is taken out of the list and shown as a header image and title that opens its detail screen.
 * Refresh and search reset pageNum to 1 and load-more increments it, while sign records whether
 * the title or the search box is showing.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.EnterpriseAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.Company;
import cn.veltelio.shipping.domain.InformationStatic;
import cn.veltelio.shipping.domain.http.response.GetEnterpriseResponse;
import cn.veltelio.shipping.rxAsyncTask.EnterpriceList;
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

public class EnterpriseActivity extends BaseActivity {
    @InjectView
    RefreshLayout enterpriseContainer;
    @InjectView
    ListView listView;
    @InjectView
    ImageView framelayout;
    @InjectView
    LinearLayout linearLayout;
    @InjectView
    TextView enterpriceTitle;
    /**
     * Shown on entry while txt_case is hidden; the two swap once sign becomes 1.
     */
    @InjectView
    TextView enterprise_title;
    @InjectView
    EditText txt_case;
    /**
     * Replaced by the first page's PhoneEnterpriseList and extended by each load-more; the first
     * page's first entry has been removed to fill the header, so positions match the adapter rows.
     */
    private List<Company> list = new ArrayList<Company>();
    /**
     * Replaced by PhoneInformationStatic on page 1, which may set it to null; later pages append
     * only while both it and the response part are non-null.
     */
    private List<InformationStatic> list2 = new ArrayList<InformationStatic>();
    private EnterpriseAdapter adapter;
    /**
     * 1-based, and read by getDate at call time, so it must be set before each call.
     */
    private int pageNum = 1;//页数
    /**
     * GetEnterpriceList Task 执行器
     */
    private EnterpriceList getEnterpriseTask;
    /**
     * Holds the response's RecordCount, the total record count, which is compared with pageNum *
     * 10 to decide whether more pages remain.
     */
    private int Enterprise_pageIndex;
    private int sign = 0;//0 显示标题，1 显示搜索框
    /**
     * These four fields copy the first company of the latest first-page response and back the
     * header image click.
     */
    private String enterprise_id;
    private String coverPic;
    private String remark;
    private String title;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_enterprise);


        // Matches sign = 0: the title shows and the search box stays hidden until it is tapped.
        enterprise_title.setVisibility(View.VISIBLE);
        txt_case.setVisibility(View.GONE);
        initView();
        enterpriseContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // After a 300 ms delay the load restarts at page 1
                                                         // with the current search text, so the response
                                                         // replaces the list instead of appending.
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
                                                 }
        );
        enterpriseContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple, android.R.color.holo_orange_light);
    }

    public void initView() {
        // The first load uses the search box text, which is empty at start; exceptions thrown here
        // are swallowed.
        try {
            if (txt_case.getText() != null) {
                getDate(txt_case.getText().toString());
            } else {
                getDate("");
            }
        } catch (Exception e) {
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, EnterpriseDetailActivity.class);
                // Position indexes list directly, which matches the adapter because the header
                // company was removed; without an enterprise_id the detail screen opens with no
                // extras.
                if (StringUtils.isNotBlank(list.get(position).enterprise_id)) {
                    intent.putExtra("id", list.get(position).enterprise_id);
                    intent.putExtra("coverPic", list.get(position).ConverPicAzureUrl);
                    intent.putExtra("Name", list.get(position).title);
                    intent.putExtra("remark", list.get(position).remark);
                }
                startActivity(intent);
            }
        });
    }

    @OnClick(id = R.id.back_btn)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.txt_case)
    public void clicktxt_case() {
        // Tapping the box itself only reveals it; it does not start a search.
        enterprise_title.setVisibility(View.GONE);
        txt_case.setVisibility(View.VISIBLE);
        sign = 1;
    }

    @OnClick(id = R.id.enterprise_search)
    public void clickenterpriseSearch() {
        // The first press only reveals the search box; later presses search from page 1 with its
        // text.
        if (sign != 0) {
            pageNum = 1;
            getDate(txt_case.getText().toString());
        } else {
            enterprise_title.setVisibility(View.GONE);
            txt_case.setVisibility(View.VISIBLE);
            sign = 1;
        }
    }

    @OnClick(id = R.id.framelayout)
    public void clickFramelayout() {
        // Does nothing until a first-page response has set enterprise_id from its header company.
        if (StringUtils.isNotBlank(enterprise_id)) {
            Intent intent = new Intent(mContext, EnterpriseDetailActivity.class);
            intent.putExtra("id", enterprise_id);
            intent.putExtra("coverPic", coverPic);
            intent.putExtra("Name", title);
            intent.putExtra("remark", remark);
            startActivity(intent);
        }

    }

    private void getDate(String Title) {


        // A new task each call, with a loading dialog, for the current page and title filter.
        getEnterpriseTask = new EnterpriceList(pageNum, Title, new LoadingDailog(EnterpriseActivity.this.mContext));
        getEnterpriseTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // A blank body skips all parsing and only reaches the spinner reset at the end,
                // leaving list and header unchanged.
                if (Preconditions.isNotBlank(result)) {
                    GetEnterpriseResponse enterpriseResponse = JSON.parseObject(result,
                            new TypeReference<GetEnterpriseResponse>() {
                            });
                    // A response without Source or PageListEntity only stops the spinners.
                    if (enterpriseResponse == null || enterpriseResponse.Source == null
                            || enterpriseResponse.Source.PageListEntity == null) {
                        enterpriseContainer.setRefreshing(false);
                        enterpriseContainer.setLoading(false);
                        return;
                    }
                    Enterprise_pageIndex = enterpriseResponse.Source.PageListEntity.RecordCount;
                    if (Preconditions.isNotBlank(enterpriseResponse.Source.PhoneEnterpriseList)) {
                        // Later pages append to the accumulated list; page 1 takes the response's
                        // list object as the new list.
                        if (pageNum > 1) {
                            list.addAll(enterpriseResponse.Source.PhoneEnterpriseList);
                            if (list2 != null && enterpriseResponse.Source.PhoneInformationStatic != null) {
                                list2.addAll(enterpriseResponse.Source.PhoneInformationStatic);
                            }
                        } else {
                            list = enterpriseResponse.Source.PhoneEnterpriseList;
                            list2 = enterpriseResponse.Source.PhoneInformationStatic;
                        }
                        linearLayout.setVisibility(View.VISIBLE);
                        framelayout.setVisibility(View.VISIBLE);
                        //加载数据到底
                        if (Enterprise_pageIndex > 10) {
                            if (list.size() == 10) {
                                if (Enterprise_pageIndex > pageNum * 10) {
                                    enterpriseContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoadMore() {
                                            // Checked again on each load-more, because the
                                            // listener installed on page 1 stays for later pages.
                                            if (Enterprise_pageIndex <= pageNum * 10) {
                                                enterpriseContainer.setLoading(false);
                                                return;
                                            }
                                            // After 1500 ms the page is advanced and fetched with
                                            // the current search text.
                                            enterpriseContainer.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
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
                            }

                        }


                        // On the first page the first company leaves the list and becomes the
                        // header (title, cover image, detail extras), so the adapter gets the rest.
                        if (pageNum == 1 && list.size() > 0) {
                            enterprise_id = list.get(0).enterprise_id;
                            coverPic = list.get(0).ConverPicAzureUrl;
                            title = list.get(0).title;
                            remark = list.get(0).remark;
                            String name = "";
                            // A blank title shows an empty header instead of leaving the previous
                            // text.
                            if (StringUtils.isNotBlank(list.get(0).title)) {
                                name = list.get(0).title;
                            }
                            enterpriceTitle.setText(name);
                            // The cover image loads only for a non-blank URL.
                            if (StringUtils.isNotBlank(list.get(0).ConverPicAzureUrl)) {
                                app.imageLoader.displayImage(list.get(0).ConverPicAzureUrl, framelayout);
                            }
                            // Removing the header entry keeps list positions aligned with the rows
                            // the adapter shows.
                            list.remove(0);
                        }
                        // Each load builds a new adapter from the accumulated list, so load-more
                        // appends its rows to the earlier ones.
                        adapter = new EnterpriseAdapter(mContext, list, list2);
                        listView.setAdapter(adapter);
                    } else {
                        if (enterpriseResponse != null) {
                            // An empty result clears the rows and header text and hides the header
                            // and its container.
                            listView.setAdapter(null);
                            enterpriceTitle.setText("");
                            linearLayout.setVisibility(View.GONE);
                            framelayout.setVisibility(View.GONE);
                        }

                    }
                }
                // Every path that reaches this point stops both the refresh and load-more
                // spinners.
                enterpriseContainer.setRefreshing(false);
                enterpriseContainer.setLoading(false);
            }

            @Override
            public void onFail(Throwable e) {
                // Only the spinners stop; the list and pageNum keep the values they had, including
                // a page already advanced by load-more.
                enterpriseContainer.setRefreshing(false);
                enterpriseContainer.setLoading(false);
            }
        });
    }
}
