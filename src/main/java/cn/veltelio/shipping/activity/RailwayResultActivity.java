/*
 * Shows a paged list of rail freight rates that can be sorted by three tabs and narrowed by a
 * loading and a discharge station chosen in a popup. Every query goes through queryRailway, which
 * sends the current load and discharge text, the country and province extras, sortName, sortType
 * and pageNum. Page 1 replaces the shown rows and later pages are appended. Pull-to-refresh, the
 * sort tabs and the popup's confirm button set pageNum back to 1 before querying, while load-more
 * increments it. The popup is built on first open and then reused, and typing in either station
 * field fetches matching stations into a suggestion list under that field.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseStationAdapter;
import cn.veltelio.shipping.adapter.RailwayResultAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.RailwayList;
import cn.veltelio.shipping.domain.Station;
import cn.veltelio.shipping.domain.http.response.GetStationResponse;
import cn.veltelio.shipping.domain.http.response.QueryRailwayResultResponse;
import cn.veltelio.shipping.rxAsyncTask.RailwayServiceList;
import cn.veltelio.shipping.rxAsyncTask.StartStationList;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.ui.RefreshLayout;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.HttpResponseUtils;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zxinsight.MWImageView;

import java.util.ArrayList;
import java.util.List;

public class RailwayResultActivity extends BaseActivity {
    @InjectView
    TextView headTitle;
    @InjectExtra
    String title;

    @InjectView
    LinearLayout id_railway_checkLayout;
    @InjectView
    CheckBox railway_check2, railway_check3, railway_check4;
    @InjectView
    ListView resultListView;
    @InjectView
    MWImageView banner;

    @InjectView
    RefreshLayout swipeContainer;

    private ChooseStationAdapter chooseStationAdapter;
    private RailwayServiceList queryrailwayTask;
    private RailwayResultAdapter resultAdapter;

    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;
    private TextView btnClean, cancel, affirm;
    private EditText startStation, startStationTwo;
    private ListView stationListView, stationTwoListView;
    private RelativeLayout startStationLayout, startStationTwoLayout;
    private CheckBox box1, box2;
    private ImageView startStationClean, startStationTwoClean;
    private RelativeLayout one, two;
    private List<CheckBox> boxes;

    private StartStationList startStationList;
    /**
     * load and discharge are the station names put into the query and start empty. sortName starts
     * as "D_20" to match railway_check2, which initView highlights. sortType is never assigned in
     * this class, so it is passed to the service as null.
     */
    private String load = "", sortName = "D_20", discharge = "", sortType;
    /**
     * Holds the last name picked from each suggestion list. afterTextChanged compares the field's
     * text against it, so text set by a pick does not start another station lookup.
     */
    private String stationTemp = "", stationTwoTemp = "";
    @InjectExtra
    String LoadProvince, LoadCountryCode, DischargeProvince, DischargeCountryCode;
    /**
     * One-based page number sent with each query.
     */
    private int pageNum = 1;
    /**
     * All rows shown so far, across every page loaded since the last reset to page 1.
     */
    private List<RailwayList> list_RailwayResult = new ArrayList<RailwayList>();
    /**
     * Holds RecordCount from the last good response, which the load-more check compares with the
     * rows loaded so far.
     */
    private int headline_pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_railway_result);
        initView();
    }

    /*
     * 初始化
     */
    private void initView() {
        // Underlines the first sort tab at start, matching the initial sortName of "D_20".
        railway_check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
        banner.bindEvent("KPN9I9NM");
        if (StringUtils.isNotBlank(title)) {
            headTitle.setText(title);
        }


        // After a short delay, refresh hides the load-more footer and clears its loading flag, so
        // no half-finished load-more state stays on screen, then reloads from page 1.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.hideFooterView();
                        swipeContainer.setLoading(false);

                        pageNum = 1;
                        queryRailway();
                    }
                }, 300);
            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_purple,
                android.R.color.holo_orange_light);
        //查询运价
        queryRailway();

    }

    /*
         * 查询运价
         */
    public void queryRailway() {

        // A new task and loading dialog are made on each call. The filter fields are read at call
        // time, so any change to load, discharge, sortName or pageNum takes effect on the next
        // call.
        queryrailwayTask = new RailwayServiceList(load, LoadCountryCode, LoadProvince, discharge, DischargeCountryCode, DischargeProvince, sortName, sortType, pageNum, new LoadingDailog(this));
        queryrailwayTask.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                // A blank body or a response that is not OK leaves the list as it was, but the
                // refresh and loading spinners are still stopped after this block.
                if (Preconditions.isNotBlank(result)) {
                    QueryRailwayResultResponse response = JSON.parseObject(result, new TypeReference<QueryRailwayResultResponse>() {
                    });
                    if (HttpResponseUtils.isOK(response)) {
                    headline_pageIndex = response.Source.PageListEntity.RecordCount;
                    // Page 1 starts a new list; later pages are appended to the rows already
                    // shown, and the adapter is rebuilt from the whole list.
                    List<RailwayList> pageList = response.Source.RailwayList;
                    if (pageNum == 1) {
                        list_RailwayResult = new ArrayList<RailwayList>();
                    }
                    list_RailwayResult.addAll(pageList);
                    resultAdapter = new RailwayResultAdapter(mContext, list_RailwayResult);
                    resultListView.setAdapter(resultAdapter);

                    // Load-more is enabled only if the total is above 10, this page came back full
                    // with 10 rows, and the total is more than pageNum * 10. For a total of 25:
                    // page 2 gives 25 > 20, so it is enabled; page 3 returns 5 rows, so it is
                    // disabled. For a total of 20, page 2 fails 20 > 20 and the footer is hidden.
                    if (headline_pageIndex > 10 && pageList.size() == 10 && headline_pageIndex > pageNum * 10) {
                        swipeContainer.setMoreData(true);
                        // The listener is registered again after each page that qualifies. It
                        // waits 1.5 s, moves to the next page, and queries, which appends to
                        // list_RailwayResult.
                        swipeContainer.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                            @Override
                            public void onLoadMore() {
                                swipeContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageNum++;
                                        queryRailway();
                                    }
                                }, 1500);
                            }
                        });
                    } else {
                        swipeContainer.setMoreData(false);
                        swipeContainer.hideFooterView();
                    }
                    }
                }
                // Runs after every success, including a blank body or an error response, so the
                // spinners never stay on.
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }

            @Override
            public void onFail(Throwable e) {
                swipeContainer.setRefreshing(false);
                swipeContainer.setLoading(false);
            }
        });
    }

    /**
     * Handler for the first popup tab. It shows panel one, hides panel two, passes both boxes to
     * AppUtils.clearChecked, then checks box1, makes it bold and recolors both tabs.
     */
    View.OnClickListener Railwaylistener1 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            one.setVisibility(View.VISIBLE);
            two.setVisibility(View.GONE);

            AppUtils.clearChecked(boxes, RailwayResultActivity.this);
            box1.setChecked(true);
            AppUtils.setTextBold(box1);
            setTextColor();
        }
    };

    /**
     * Handler for the second popup tab, the same as Railwaylistener1 but for panel two and box2.
     */
    View.OnClickListener Railwaylistener2 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            one.setVisibility(View.GONE);
            two.setVisibility(View.VISIBLE);

            AppUtils.clearChecked(boxes, RailwayResultActivity.this);
            box2.setChecked(true);
            AppUtils.setTextBold(box2);
            setTextColor();
        }
    };


    /**
     * The popup view, its fields and its handlers are built only while popupWindow is null. Later
     * opens reuse them, so typed text, the chosen tab and any suggestions stay between openings.
     */
    private void showFilterWindow() {
        try {
            if (popupWindow == null) {
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View popupwindow = layoutInflater.inflate(R.layout.popupwindow_filter_railway, null);

                affirm = (TextView) popupwindow.findViewById(R.id.affirm);
                cancel = (TextView) popupwindow.findViewById(R.id.cancel);
                btnClean = (TextView) popupwindow.findViewById(R.id.btnClean);
                one = (RelativeLayout) popupwindow.findViewById(R.id.one);
                two = (RelativeLayout) popupwindow.findViewById(R.id.two);
                startStation = (EditText) popupwindow.findViewById(R.id.startStation);
                startStationClean = (ImageView) popupwindow.findViewById(R.id.startStationClean);
                startStationLayout = (RelativeLayout) popupwindow.findViewById(R.id.startStationLayout);
                stationListView = (ListView) popupwindow.findViewById(R.id.stationListView);
                // initStation must run after startStation, startStationClean and stationListView
                // are found, because it attaches listeners to those views. initStationTwo below
                // has the same need for its views.
                initStation();

                startStationTwo = (EditText) popupwindow.findViewById(R.id.startStationTwo);
                startStationTwoClean = (ImageView) popupwindow.findViewById(R.id.startStationTwoClean);
                startStationTwoLayout = (RelativeLayout) popupwindow.findViewById(R.id.startStationTwoLayout);
                stationTwoListView = (ListView) popupwindow.findViewById(R.id.stationTwoListView);

                initStationTwo();

                boxes = new ArrayList<CheckBox>();
                box1 = (CheckBox) popupwindow.findViewById(R.id.box1);
                box2 = (CheckBox) popupwindow.findViewById(R.id.box2);
                boxes.add(box1);
                boxes.add(box2);
                box1.setOnClickListener(Railwaylistener1);
                box2.setOnClickListener(Railwaylistener2);

                // On first build the popup opens with the loading-station tab checked and bold.
                box1.setChecked(true);
                AppUtils.setTextBold(box1);
                affirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // load only changes when the field has text. Emptying the field by hand
                        // keeps the previous filter; btnClean and the clear icon reset load to "".
                        if (StringUtils.isNotBlank(startStation.getText())) {
                            load = startStation.getText().toString();
                        }

                        if (StringUtils.isNotBlank(startStationTwo.getText())) {
                            discharge = startStationTwo.getText().toString();
                        }
                        // Going back to page 1 makes the new station filter replace the list
                        // instead of adding to it.
                        pageNum = 1;
                        queryRailway();
                        popupWindow.dismiss();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                btnClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting empty text also runs the TextWatchers, which hide the clear
                        // icons. load and discharge are reset here, because the confirm button
                        // only copies non-blank text.
                        startStation.setText("");
                        load = "";
                        startStationTwo.setText("");
                        discharge = "";
                        setTextColor();
                    }
                });

                // Full screen width, height fitted to the filter layout.
                popupWindow = new PopupWindow(popupwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Focusable lets the EditTexts take keyboard input. These settings and the background
            // are applied again on each open, not only when the popup is first built.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // The popup is shown at the top, using the window that holds the view found by
            // R.id.filter.
            popupWindow.showAtLocation((View) findViewById(R.id.filter), Gravity.TOP, 0, 0);
            popupWindow.update();
        } catch (Exception e) {
        }
    }

    private void initStation() {
        startStation.addTextChangedListener(new TextWatcher() {

            // The clear icon is shown only while the field has text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    startStationClean.setVisibility(View.GONE);
                } else {
                    startStationClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lookup runs only when a loading country code was passed in and the text
                // differs from the last picked name. Otherwise each edit starts a new
                // StartStationList request with the current text, the country code and the
                // province.
                if (StringUtils.isNotBlank(LoadCountryCode) && !stationTemp.equals(startStation.getText().toString())) {
                    startStationList = new StartStationList(startStation.getText().toString(), LoadCountryCode, LoadProvince);
                    startStationList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            if (Preconditions.isNotBlank(result)) {
                                GetStationResponse response = JSON.parseObject(result, new TypeReference<GetStationResponse>() {
                                });
                                if (HttpResponseUtils.isOK(response)) {
                                    List<Station> list = new ArrayList<Station>();

                                    // The new list is dropped for response.Source. Suggestions are
                                    // shown only when Preconditions.isNotBlank passes for it. A
                                    // response that is not OK shows its Msg as a toast instead.
                                    list = response.Source;
                                    if (Preconditions.isNotBlank(list)) {
                                        showStationWindow(startStation, list);
                                    }
                                } else {
                                    if (null != response) {
                                        toast(response.Msg);
                                    }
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
        startStationClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear icon resets load at once, unlike deleting the text by hand, which
                // leaves load at its last confirmed value until the next confirm with text.
                startStationClean.setVisibility(View.GONE);
                startStation.setText("");
                load = "";
            }
        });
    }

    private void initStationTwo() {
        startStationTwo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    startStationTwoClean.setVisibility(View.GONE);
                } else {
                    startStationTwoClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as for the loading field, but it uses the discharge country code and
                // province and fills the second suggestion list.
                if (StringUtils.isNotBlank(DischargeCountryCode) && !stationTwoTemp.equals(startStationTwo.getText().toString())) {
                    startStationList = new StartStationList(startStationTwo.getText().toString(), DischargeCountryCode, DischargeProvince);

                    startStationList.execute(new RxAsyncTask.HttpResponseHandler() {
                        @Override
                        public void onSuccess(String result) {
                            if (Preconditions.isNotBlank(result)) {
                                GetStationResponse response = JSON.parseObject(result, new TypeReference<GetStationResponse>() {
                                });
                                if (HttpResponseUtils.isOK(response)) {
                                    List<Station> list = new ArrayList<Station>();

                                    list = response.Source;
                                    if (Preconditions.isNotBlank(list)) {
                                        showStationTwoWindow(startStationTwo, list);
                                    }
                                } else {
                                    if (null != response) {
                                        toast(response.Msg);
                                    }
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
        startStationTwoClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets discharge at once, as the loading field's clear icon does for load.
                startStationTwoClean.setVisibility(View.GONE);
                startStationTwo.setText("");
                discharge = "";
            }
        });
    }

    /**
     * Fills the loading field's suggestion list. On a tap, stationTemp is set before setText.
     * Because of this order, the afterTextChanged that setText causes sees matching text and skips
     * another lookup.
     */
    private void showStationWindow(final EditText changeView, final List<Station> list) {
        // chooseStationAdapter is shared with showStationTwoWindow and holds whichever list was
        // loaded last.
        chooseStationAdapter = new ChooseStationAdapter(this, list);
        stationListView.setAdapter(chooseStationAdapter);
        chooseStationAdapter.notifyDataSetChanged();

        stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stationTemp = list.get(position).StationName;
                changeView.setText(stationTemp);
            }
        });
    }

    /**
     * Fills the discharge suggestion list. Setting stationTwoTemp before setText stops setText
     * from starting another lookup, just as in showStationWindow.
     */
    private void showStationTwoWindow(final EditText changeView, final List<Station> list) {
        chooseStationAdapter = new ChooseStationAdapter(this, list);
        stationTwoListView.setAdapter(chooseStationAdapter);
        chooseStationAdapter.notifyDataSetChanged();

        stationTwoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stationTwoTemp = list.get(position).StationName;
                changeView.setText(stationTwoTemp);
            }
        });
    }

    /*
    * 设置文字的颜色
    */
    private void setTextColor() {
        // A tab's label turns price_color when its field has text and black when it is empty. The
        // loading field is trimmed first, so text made only of spaces counts as empty there. The
        // discharge field is checked without trimming.
        if (!TextUtils.isEmpty(startStation.getText().toString().trim())) {
            box1.setTextColor(getResources().getColor(R.color.price_color));
        } else {
            box1.setTextColor(getResources().getColor(R.color.black));
        }

        if (!TextUtils.isEmpty(startStationTwo.getText().toString())) {
            box2.setTextColor(getResources().getColor(R.color.price_color));
        } else {
            box2.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The three sort tabs act as one choice: this tab is underlined, the other two are unchecked
     * and lose their underline, sortName is set, and the list reloads from page 1.
     */
    @OnClick(id = R.id.railway_check2)
    public void clickrailwayCheck2() {
        railway_check3.setChecked(false);
        railway_check4.setChecked(false);

        railway_check2.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
        railway_check3.setBackground(null);
        railway_check4.setBackground(null);
        sortName = "D_20";
        pageNum = 1;
        queryRailway();
    }

    /**
     * Same as clickrailwayCheck2, but it selects the second sort tab and sortName "D_40".
     */
    @OnClick(id = R.id.railway_check3)
    public void clickrailwayCheck3() {
        railway_check2.setChecked(false);
        railway_check4.setChecked(false);

        railway_check3.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
        railway_check2.setBackground(null);
        railway_check4.setBackground(null);
        sortName = "D_40";
        pageNum = 1;
        queryRailway();
    }


    /**
     * Same as clickrailwayCheck2, but it selects the third sort tab and sortName "D_40H".
     */
    @OnClick(id = R.id.railway_check4)
    public void clickrailwayCheck4() {
        railway_check2.setChecked(false);
        railway_check3.setChecked(false);

        railway_check4.setBackground(getResources().getDrawable(R.drawable.checkbox_bottom_color));
        railway_check2.setBackground(null);
        railway_check3.setBackground(null);
        sortName = "D_40H";
        pageNum = 1;
        queryRailway();
    }


    @OnClick(id = R.id.shipping_result_back)
    public void clickBack() {
        finish();
    }

    /**
     * Opens the station filter popup, building it the first time.
     */
    @OnClick(id = R.id.shipping_result_filter)
    public void clickFilter() {
        showFilterWindow();
    }
}
