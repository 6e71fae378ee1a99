/*
 * Lists industry headlines under ten category tabs, and each tab sends a type code from 200 to 209
 * with the request. getDate fetches page pageNum of the current type through HeadlinesList. On
 * page 1 the first headline becomes a cover card with its title, image and id kept in fields, and
 * the rest fill the list view. Later pages are appended and the scroll position is kept. A
 * load-more listener is installed only while the record count says more full pages remain. Tab
 * clicks, pull-to-refresh and load-more all work by resetting or changing pageNum and type, then
 * calling getDate.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.TradeHeadLineAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.domain.HeadLine;
import cn.veltelio.shipping.domain.http.response.GetHeadLineResponse;
import cn.veltelio.shipping.rxAsyncTask.HeadlinesList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.veltelio.shipping.utils.Util;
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
 * 行业头条
 *
 */
public class TradeHeadLineActivity extends BaseActivity {

    @InjectView(id = R.id.listView)
    ListView listview;
    @InjectView
    RefreshLayout head_container;
    @InjectView
    LinearLayout linearLayout;
    @InjectView
    TextView headText1;
    @InjectView
    TextView headText2;
    @InjectView
    TextView headText3;
    @InjectView
    TextView headText4;
    @InjectView
    TextView headText5;
    @InjectView
    TextView headText6;
    @InjectView
    TextView headText7;
    @InjectView
    TextView headText8;
    @InjectView
    TextView headText9;
    @InjectView
    TextView headText10;
    @InjectView
    LinearLayout headText_1;
    @InjectView
    LinearLayout headText_2;
    @InjectView
    LinearLayout headText_3;
    @InjectView
    LinearLayout headText_4;
    @InjectView
    LinearLayout headText_5;
    @InjectView
    LinearLayout headText_6;
    @InjectView
    LinearLayout headText_7;
    @InjectView
    LinearLayout headText_8;
    @InjectView
    LinearLayout headText_9;
    @InjectView
    LinearLayout headText_10;
    @InjectView
    ImageView framelayout;
    @InjectView
    TextView headTitle;
    /**
     * The page index is 1-based. It is reset to 1 by pull-to-refresh and every tab click, and
     * incremented only by the load-more callback.
     */
    private int pageNum = 1;

    private ShippingApp app = ShippingApp.getInstance();

    /**
     * Despite its name, this holds PageListEntity.RecordCount, the total number of records, from
     * the latest reply. It is compared with pageNum * 10 to decide whether another page exists.
     */
    private int headline_pageIndex;
    /**
     * Holds the rows bound to the list view. After page 1 the cover item has been removed, so a
     * click position indexes this list directly.
     */
    private List<HeadLine> list = new ArrayList<>();// 头条信息
    private TradeHeadLineAdapter adapter;
    private HeadlinesList getHeadlinesTask;
    // 详情页内容
    private String title;// 标题
    /**
     * This is the category code sent with each request: 200 for the first tab, increasing by one
     * per tab up to 209. It is also passed to the detail screen as a string extra.
     */
    private int type = 200;
    /**
     * These three fields back the cover card and are filled from the first item of the first
     * page.
     */
    private String industry_headlines_id;
    private String coverPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_headline);
        initView();
        head_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 300 ms delay, page 1 is reloaded. getDate then decides again whether the
                // load-more listener is needed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNum = 1;
                        getDate();
                    }
                }, 300);
            }
        });
        head_container.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_purple,
                android.R.color.holo_orange_light);
        // This highlight matches the starting type of 200, so the first tab appears selected
        // before any click.
        headText_1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        // The tenth tab is shown only when Util.isLogin, a non-empty company id and
        // Util.platform_Users all hold; otherwise it is removed from layout.
        if (Util.isLogin() && !Util.companyidIsEmpty() && Util.platform_Users()) {
            headText_10.setVisibility(View.VISIBLE);
        } else {
            headText_10.setVisibility(View.GONE);
        }
    }

    /**
     * This fetches the current type and page, then sets a new item click listener. Each tab
     * handler calls it, so the listener is replaced by an identical one on every tab change.
     */
    public void initView() {
        getDate();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, TradeHeadLineDetailActivity.class);// 查看详情
                // When the clicked row has no id, no extras are added and the detail screen is
                // started without any.
                if (StringUtils.isNotBlank(list.get(position).industry_headlines_id)) {
                    intent.putExtra("headId", list.get(position).industry_headlines_id);
                    if (StringUtils.isNotBlank(list.get(position).ConverPicAzureUrl)) {
                        intent.putExtra("coverPic", list.get(position).ConverPicAzureUrl);
                    } else {
                        intent.putExtra("coverPic", "");
                    }
                    intent.putExtra("Name", list.get(position).title);
                    intent.putExtra("remark", "");
                    // Concatenating with an empty string turns the int into a string extra, for
                    // example 203 becomes "203".
                    intent.putExtra("type", "" + type);
                }
                startActivity(intent);
            }
        });

    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.framelayout)
    public void clickFramelayout() {
        // Until a first page has stored a non-blank headline id, tapping the cover image does
        // nothing.
        if (StringUtils.isNotBlank(industry_headlines_id)) {
            Intent intent = new Intent(mContext, TradeHeadLineDetailActivity.class);// 查看详情
            intent.putExtra("headId", industry_headlines_id);
            intent.putExtra("coverPic", coverPic);
            intent.putExtra("Name", title);
            intent.putExtra("remark", "");
            intent.putExtra("type", "" + type);
            startActivity(intent);
        }
    }

    /**
     * Each tab handler follows the same steps: reset to page 1, recolour all ten labels, underline
     * only its own container, drop any load-more listener left from the previous tab, set type and
     * refetch. type must be set before initView, because getDate reads it when building the task.
     */
    @OnClick(id = R.id.headText1)
    public void headText1Click() {
        pageNum = 1;
        setClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_1.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        // Without this, a pending load-more from the previous tab could append its pages to the
        // new tab's list.
        head_container.setOnLoadListener(null);
        type = 200;
        initView();
    }

    /**
     * These are the same steps as the first tab, selecting the second label and type 201; here the
     * load listener is dropped before recolouring, which has the same effect since both happen
     * before the fetch.
     */
    @OnClick(id = R.id.headText2)
    public void headText2Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText2);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 201;
        initView();
    }

    /**
     * This runs the same steps for the third label, with type 202.
     */
    @OnClick(id = R.id.headText3)
    public void headText3Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText3);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_3.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 202;
        initView();
    }

    /**
     * This runs the same steps for the fourth label, with type 203.
     */
    @OnClick(id = R.id.headText4)
    public void headText4Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText4);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_4.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 203;
        initView();
    }

    /**
     * This runs the same steps for the fifth label, with type 204.
     */
    @OnClick(id = R.id.headText5)
    public void headText5Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText5);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_5.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 204;
        initView();
    }

    /**
     * This runs the same steps for the sixth label, with type 205.
     */
    @OnClick(id = R.id.headText6)
    public void headText6Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText6);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_6.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 205;
        initView();
    }

    /**
     * This runs the same steps for the seventh label, with type 206.
     */
    @OnClick(id = R.id.headText7)
    public void headText7Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText7);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_7.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 206;
        initView();
    }

    /**
     * This runs the same steps for the eighth label, with type 207.
     */
    @OnClick(id = R.id.headText8)
    public void headText8Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText8);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText9);
        setNoClickTextViewColor(headText10);
        headText_8.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_9.setBackground(null);
        headText_10.setBackground(null);
        type = 207;
        initView();
    }

    /**
     * This runs the same steps for the ninth label, with type 208.
     */
    @OnClick(id = R.id.headText9)
    public void headText9Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText9);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText10);
        headText_9.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_10.setBackground(null);
        type = 208;
        initView();
    }

    /**
     * This runs the same steps for the tenth label, with type 209. That label is only visible
     * under the login conditions checked in onCreate.
     */
    @OnClick(id = R.id.headText10)
    public void headText10Click() {
        pageNum = 1;
        head_container.setOnLoadListener(null);
        setClickTextViewColor(headText10);
        setNoClickTextViewColor(headText1);
        setNoClickTextViewColor(headText2);
        setNoClickTextViewColor(headText3);
        setNoClickTextViewColor(headText4);
        setNoClickTextViewColor(headText5);
        setNoClickTextViewColor(headText6);
        setNoClickTextViewColor(headText7);
        setNoClickTextViewColor(headText8);
        setNoClickTextViewColor(headText9);
        headText_10.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color_two));
        headText_1.setBackground(null);
        headText_2.setBackground(null);
        headText_3.setBackground(null);
        headText_4.setBackground(null);
        headText_5.setBackground(null);
        headText_6.setBackground(null);
        headText_7.setBackground(null);
        headText_8.setBackground(null);
        headText_9.setBackground(null);
        type = 209;
        initView();
    }

    @OnClick(id = R.id.headSearch)
    public void headSearchClick() {
        startActivity(new Intent(mContext, TradeHeadLineSearchActivity.class));
    }


    /**
     * This is the colour for unselected tab labels; the selected label uses the colour set below.
     */
    private void setNoClickTextViewColor(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.ocean_query_text_color));
    }

    private void setClickTextViewColor(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.checkboxcolor));
    }

    /**
     * Loads page pageNum of the current type. Page 1 replaces the list; later pages are added to
     * the rows already shown.
     */
    private void getDate() {
        // pageNum and type are ints passed by value, so each request keeps the values it was built
        // with even if a later click changes the fields.
        getHeadlinesTask = new HeadlinesList(pageNum, "", type, new LoadingDailog(mContext));
        getHeadlinesTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                // A blank body skips parsing, but the refresh and loading indicators are still
                // stopped at the end of onSuccess.
                if (Preconditions.isNotBlank(s)) {
                    GetHeadLineResponse response = JSON.parseObject(s, new TypeReference<GetHeadLineResponse>(){});
                    // A response without Source, paging data or a headline list is ignored.
                    if (response == null || response.Source == null || response.Source.PageListEntity == null
                            || response.Source.IndustryHeadlinesList == null) {
                        head_container.setRefreshing(false);
                        head_container.setLoading(false);
                        return;
                    }
                    headline_pageIndex = response.Source.PageListEntity.RecordCount;
                    List<HeadLine> page = response.Source.IndustryHeadlinesList;
                    // Later pages skip the cover-card logic and are appended whole.
                    if (pageNum > 1) {
                        list.addAll(page);
                        // Setting a new adapter resets the scroll position, so the first visible
                        // row is read before and restored after.
                        int first = listview.getFirstVisiblePosition();
                        adapter = new TradeHeadLineAdapter(mContext, list);
                        listview.setAdapter(adapter);
                        listview.setSelection(first);
                        // This is the page-1 rule again, using the appended page's size. For
                        // example, with 35 records: page 2 of 10 items gives 35 > 20, so loading
                        // stays on. Page 3 gives 35 > 30, so it stays on. Page 4 returns 5 items,
                        // so the listener is removed.
                        if (!((headline_pageIndex > 10) && (page.size() == 10) && (headline_pageIndex > ((pageNum) * 10)))) {
                            head_container.setOnLoadListener(null);
                        }
                        head_container.setRefreshing(false);
                        head_container.setLoading(false);
                        return;
                    }
                    // Page 1 replaces the list with the reply's own list object; rows from any
                    // previous type or page are discarded.
                    list = page;
                    if (list.size() > 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        framelayout.setVisibility(View.VISIBLE);
                        String strTitle = "";
                        if (StringUtils.isNotBlank(list.get(0).title)) {
                            strTitle = list.get(0).title;
                        }
                        headTitle.setText(strTitle);

                        if (StringUtils.isNotBlank(list.get(0).ConverPicAzureUrl)) {//设置大图
                            app.imageLoader.displayImage(list.get(0).ConverPicAzureUrl, framelayout);
                            coverPic = list.get(0).ConverPicAzureUrl;
                        }

                        // More pages exist when the total exceeds 10, this page is full at 10
                        // items, and the total exceeds pageNum * 10. Size is checked before the
                        // cover item is removed. For example, 25 records with 10 items passes
                        // since 25 > 10, while exactly 10 records fails.
                        if ((headline_pageIndex > 10) && (list.size() == 10) && (headline_pageIndex > ((pageNum) * 10))) {
                            head_container.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                @Override
                                public void onLoadMore() {
                                    // After 1500 ms, pageNum is incremented and getDate appends
                                    // the next page.
                                    head_container.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pageNum++;
                                            getDate();
                                        }
                                    }, 1500);
                                }
                            });
                        } else {
                            head_container.setOnLoadListener(null);
                        }

                        //详情页内容
                        industry_headlines_id = list.get(0).industry_headlines_id;
                        if (StringUtils.isNotBlank(list.get(0).title)) {
                            title = list.get(0).title;
                        }
                        if (list.size() > 0) {
                            // After removal a full first page leaves 9 rows, and later pages add
                            // 10 each.
                            list.remove(0);// 去掉第一条。第一条单独显示在上边
                        }
                        adapter = new TradeHeadLineAdapter(mContext, list);
                        listview.setAdapter(adapter);
                    } else {
                        // For an empty first page, the list is cleared and both the cover card and
                        // its container are hidden.
                        listview.setAdapter(null);
                        headTitle.setText("");
                        linearLayout.setVisibility(View.GONE);
                        framelayout.setVisibility(View.GONE);
                    }
                }
                // This is reached for a first page and for a blank body; both indicators are
                // cleared so the spinner does not stay on.
                head_container.setRefreshing(false);
                head_container.setLoading(false);
            }

            @Override
            public void onFail(Throwable e) {
                // On failure only the indicators are stopped; the shown list and the load-more
                // listener stay as they were.
                head_container.setRefreshing(false);
                head_container.setLoading(false);
            }
        });
    }
}
