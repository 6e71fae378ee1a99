/*
 * Shows tracking results for one bill number at one port: five status texts, two unberthing times
 * and a calendar popup. initView starts two requests at once, the advance manifest and the lading
 * bill. The lading bill response then supplies the pier for the container status request, and the
 * vessel and voyage for the ship schedule and loading schedule requests. Each request is an
 * RxAsyncTask subclass that builds a GET URL and returns the raw JSON body, which its handler
 * parses with fastjson. Results are kept in fields so clickMore can later forward them to
 * ChooseCaseNoActivity, which it does only once container data has arrived.
 */
package cn.veltelio.shipping.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.Advance;
import cn.veltelio.shipping.domain.ContainerCargo;
import cn.veltelio.shipping.domain.LadingBill;
import cn.veltelio.shipping.domain.LoadingSchedule;
import cn.veltelio.shipping.domain.ShipSchedule;
import cn.veltelio.shipping.ui.LoadingDailog;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;
import cn.salesuite.saf.utils.StringUtils;
import cn.zhikaizhang.calendarview.CalendarView;
import cn.zhikaizhang.calendarview.ICalendarView;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class FreightSearchResultActivity extends BaseActivity {
    /**
     * date1 to date5 are filled from three responses: date1 from the advance manifest, date3 from
     * the lading bill, and date2, date4 and date5 from the container gate-in, customs status and
     * gate-out values. A missing value leaves whatever text the layout gave the view.
     */
    @InjectView
    TextView date1;
    @InjectView
    TextView date2;
    @InjectView
    TextView date3;
    @InjectView
    TextView date4;
    @InjectView
    TextView date5;
    /**
     * queryNo and cityName come from the launching intent; initView starts no request unless both
     * are non-blank.
     */
    @InjectExtra
    String queryNo;
    @InjectExtra
    String cityName;
    /**
     * These lists hold whole parsed responses and stay null until their request succeeds. This
     * screen reads only index 0 of each, but containerCargoList is forwarded in full by clickMore.
     */
    private List<Advance> advanceList;
    private List<LadingBill> list;
    private List<ContainerCargo> containerCargoList;
    private GetAdvanceManifestTask getAdvanceManifestTask;
    private GetLadingBillDetailTask getLadingBillDetailTask;
    private GetContainerCargoStatusTask getContainerCargoStatusTask;
    /**
     * Stays empty unless cityName matches one of the two cities mapped in initView, and the empty
     * value is still sent to the advance manifest request.
     */
    private String portCode = "";
    private ShipScheduleTask shipScheduleTask;
    private List<ShipSchedule> shipScheduleList;
    @InjectView
    TextView expected_time;
    @InjectView
    TextView actual_time;
    /**
     * The popup and its child views below are built on the first showDateWindow call and reused on
     * every later call.
     */
    private PopupWindow datePopupWindow;
    private LayoutInflater layoutInflater;
    private CalendarView calendarView;
    private ImageView preButton, nextButton;
    private TextView yearMonthTextView, closeWindow;
    private RelativeLayout freight_layout;
    /**
     * pier, vesselName and voyage are copied from the first lading bill record so clickMore can
     * forward them; they stay empty when that record lacks them.
     */
    private String pier = "";
    private String vesselName = "";
    private String voyage = "";
    private LoadingScheduleTask loadingScheduleTask;
    private List<LoadingSchedule> loadingSchedules;
    /**
     * Filled only by the loading schedule response; if clickMore runs before it arrives, empty
     * strings are forwarded.
     */
    private String loadTime = "";
    private String cutTime = "";

    /**
     * freight_layout must be looked up before initView, because the container status handler
     * toggles its visibility and would otherwise touch a null field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freight_search);
        freight_layout = (RelativeLayout) findViewById(R.id.freight_layout);
        initView();
    }

    /**
     * Starts the request chain; all results arrive through handlers, so the screen fills in piece
     * by piece and nothing here waits for a response.
     */
    public void initView() {
        if (StringUtils.isNotBlank(queryNo) && StringUtils.isNotBlank(cityName)) {
            try {
                // Maps the city name to the port code used by the advance manifest request; any
                // other city leaves portCode empty.
                if ("上海".equals(cityName)) {
                    portCode = "CNSHA";
                } else if ("宁波".equals(cityName)) {
                    portCode = "CNNGB";
                }
                //进港预报
                getAdvanceManifestTask = new GetAdvanceManifestTask(queryNo,
                        portCode, new LoadingDailog(this));
                // Runs alongside the lading bill request below, and neither depends on the other's
                // result.
                getAdvanceManifestTask.execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        if (Preconditions.isNotBlank(content)) {
                            try {
                                // Parse errors, for example a non-array body, are caught below, so
                                // date1 simply stays unchanged.
                                advanceList = JSONArray.parseArray(content, Advance.class);
                                if (Preconditions.isNotBlank(advanceList)) {
                                    // Only the first record's centre received date is shown; a
                                    // blank value leaves date1 as it was.
                                    if (StringUtils.isNotBlank(advanceList.get(0).centerReceivedDate.DateTime)) {
                                        date1.setText(advanceList.get(0).centerReceivedDate.DateTime);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failed request changes nothing on screen; the same holds for every onFail
                    // in this class.
                    @Override
                    public void onFail(Throwable error) {
                    }
                });
                //提单信息
                getLadingBillDetailTask = new GetLadingBillDetailTask(queryNo, cityName, new LoadingDailog(this));
                // Each task gets its own LoadingDailog, so several may be shown at once while
                // requests overlap.
                getLadingBillDetailTask.execute(new RxAsyncTask.HttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        if (Preconditions.isNotBlank(content)) {
                            try {
                                list = JSONArray.parseArray(content, LadingBill.class);
                                if (Preconditions.isNotBlank(list)) {
                                    if (StringUtils.isNotBlank(list.get(0).ediCenterRecevedDate)) {
                                        date3.setText(list.get(0).ediCenterRecevedDate.DateTime);
                                    }
                                    // The container status request needs the pier from this
                                    // response, so it can only start here. Without a pier,
                                    // containerCargoList stays null, freight_layout keeps its
                                    // layout visibility and clickMore does nothing.
                                    if (StringUtils.isNotBlank(list.get(0).Pier)) {
                                        pier = list.get(0).Pier;
                                        // FreightSearchResultActivity.this is needed because a
                                        // plain this inside the anonymous handler refers to the
                                        // handler, not the activity.
                                        getContainerCargoStatusTask = new GetContainerCargoStatusTask(queryNo, pier, new LoadingDailog(FreightSearchResultActivity.this));
                                        getContainerCargoStatusTask.execute(new RxAsyncTask.HttpResponseHandler() {
                                            @Override
                                            public void onSuccess(String content) {
                                                // Blank content skips the whole block, leaving
                                                // freight_layout's visibility untouched; only a
                                                // parsed array decides it.
                                                if (Preconditions.isNotBlank(content)) {
                                                    try {
                                                        containerCargoList = JSONArray.parseArray(content, ContainerCargo.class);
                                                        if (Preconditions.isNotBlank(containerCargoList)) {
                                                            if (StringUtils.isNotBlank(containerCargoList.get(0).GateInDate)) {
                                                                date2.setText(containerCargoList.get(0).GateInDate);
                                                            }
                                                            if (StringUtils.isNotBlank(containerCargoList.get(0).CustomStatus)) {
                                                                date4.setText(containerCargoList.get(0).CustomStatus);
                                                            }
                                                            if (StringUtils.isNotBlank(containerCargoList.get(0).GateOutDate)) {
                                                                date5.setText(containerCargoList.get(0).GateOutDate);
                                                            }
                                                            // The layout is shown only when at least one
                                                            // container record came back; an empty array hides
                                                            // it below.
                                                            freight_layout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            freight_layout.setVisibility(View.GONE);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
                                            }
                                        });
                                    }
                                    //船期
                                    if (StringUtils.isNotBlank(list.get(0).VesselName) && StringUtils.isNotBlank(list.get(0).VoyageNo)) {
                                        // Both vessel name and voyage number must be present. The
                                        // ship schedule and loading schedule requests key on that
                                        // pair and run independently of the container request and
                                        // of each other.
                                        vesselName = list.get(0).VesselName;
                                        voyage = list.get(0).VoyageNo;
                                        shipScheduleTask = new ShipScheduleTask(list.get(0).VesselName, list.get(0).VoyageNo, new LoadingDailog(FreightSearchResultActivity.this));
                                        shipScheduleTask.execute(new RxAsyncTask.HttpResponseHandler() {
                                            @Override
                                            public void onSuccess(String content) {
                                                if (Preconditions.isNotBlank(content)) {
                                                    try {
                                                        shipScheduleList = JSONArray.parseArray(content, ShipSchedule.class);
                                                        if (Preconditions.isNotBlank(shipScheduleList)) {
                                                            // Planned and actual unberthing times of the first
                                                            // schedule record fill the two time views; blank
                                                            // values leave them unchanged.
                                                            if (StringUtils.isNotBlank(shipScheduleList.get(0).planningUnberthing.DateTime)) {
                                                                expected_time.setText(shipScheduleList.get(0).planningUnberthing.DateTime);
                                                            }
                                                            if (StringUtils.isNotBlank(shipScheduleList.get(0).actualUnberthing.DateTime)) {
                                                                actual_time.setText(shipScheduleList.get(0).actualUnberthing.DateTime);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
                                            }
                                        });
                                        // This response only stores loadTime and cutTime for
                                        // clickMore; nothing on this screen displays them.
                                        loadingScheduleTask = new LoadingScheduleTask(list.get(0).VesselName, list.get(0).VoyageNo, new LoadingDailog(FreightSearchResultActivity.this));
                                        loadingScheduleTask.execute(new RxAsyncTask.HttpResponseHandler() {
                                            @Override
                                            public void onSuccess(String content) {
                                                if (Preconditions.isNotBlank(content)) {
                                                    try {
                                                        loadingSchedules = JSONArray.parseArray(content, LoadingSchedule.class);
                                                        if (Preconditions.isNotBlank(loadingSchedules)) {
                                                            if (StringUtils.isNotBlank(loadingSchedules.get(0).loading_time.DateTime)) {
                                                                loadTime = loadingSchedules.get(0).loading_time.DateTime;
                                                            }
                                                            if (StringUtils.isNotBlank(loadingSchedules.get(0).cut_date)) {
                                                                cutTime = loadingSchedules.get(0).cut_date;
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the screen; any requests still running keep their handlers, which may still set text
     * on these views.
     */
    @OnClick(id = R.id.img_back)
    public void clickBack() {
        finish();
    }

    /**
     * Collects everything gathered so far and opens ChooseCaseNoActivity; any exception while
     * building the intent is swallowed, so the click then does nothing.
     */
    @OnClick(id = R.id.tv_more)
    public void clickMore() {
        try {
            // Acts only after a container status response with at least one record; before that,
            // or for an empty array, the click is ignored.
            if (Preconditions.isNotBlank(containerCargoList)) {
                Intent intent = new Intent(mContext, ChooseCaseNoActivity.class);
                intent.putExtra("queryNo", queryNo);
                intent.putExtra("pier", pier);
                intent.putExtra("vesselName", vesselName);
                intent.putExtra("voyage", voyage);
                intent.putExtra("loadTime", loadTime );
                intent.putExtra("cutTime", cutTime);
                // Berthing and unberthing extras are added only when the ship schedule has arrived
                // and each field is present, so the receiver may find some of them absent.
                if (Preconditions.isNotBlank(shipScheduleList)) {
                    if (StringUtils.isNotBlank(shipScheduleList.get(0).planningUnberthing)) {
                        intent.putExtra("planningUnberthing", shipScheduleList.get(0).planningUnberthing.DateTime);
                    }
                    if (StringUtils.isNotBlank(shipScheduleList.get(0).actualUnberthing)) {
                        intent.putExtra("actualUnberthing", shipScheduleList.get(0).actualUnberthing.DateTime);
                    }
                    if (StringUtils.isNotBlank(shipScheduleList.get(0).planningBerthing)) {
                        intent.putExtra("planningBerthing", shipScheduleList.get(0).planningBerthing.DateTime);
                    }
                    if (StringUtils.isNotBlank(shipScheduleList.get(0).actualBerthing)) {
                        intent.putExtra("actualBerthing", shipScheduleList.get(0).actualBerthing.DateTime);
                    }
                }
                // The views' current CharSequence values are sent as-is, so a value not yet loaded
                // forwards the layout's default text.
                intent.putExtra("date1", date1.getText());
                intent.putExtra("date2", date2.getText());
                intent.putExtra("date3", date3.getText());
                intent.putExtra("date4", date4.getText());
                intent.putExtra("date5", date5.getText());
                Bundle bundle = new Bundle();
                // The whole container list goes under containerList, not just the first record
                // shown on this screen.
                bundle.putSerializable("containerList", (Serializable) containerCargoList );
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * expected_time is only the anchor whose window the popup attaches to; showDateWindow places
     * it at the bottom of the screen regardless.
     */
    @OnClick(id = R.id.rl_expected_actual_time)
    public void clickShowDate() {
        showDateWindow(expected_time);
    }

    /**
     * Dims the activity window. An alpha of 1 restores full opacity and clears FLAG_DIM_BEHIND;
     * any other value, such as 0.5, is written to lp.alpha and adds the flag. The exact comparison
     * means 0.999f still counts as dimmed.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    //提示时间的popwindow
    private void showDateWindow(View view) {
        //加载窗口布局
        if (datePopupWindow == null) {
            // This block runs once per activity instance; later calls skip straight to showing the
            // existing window.
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupWindow_view = layoutInflater.inflate(R.layout.popupwindow_view_date, null);
            calendarView = (CalendarView) popupWindow_view.findViewById(R.id.calendarView);
            yearMonthTextView = (TextView) popupWindow_view.findViewById(R.id.year_month_txt);
            preButton = (ImageView) popupWindow_view.findViewById(R.id.preButton);
            nextButton = (ImageView) popupWindow_view.findViewById(R.id.nextButton);
            closeWindow = (TextView) popupWindow_view.findViewById(R.id.closeWindow);

            // Sets the header for the month the calendar opens on; later changes are handled by
            // the refresh listener below.
            yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));

            // Dismissal goes through this text view because the window is set below to ignore
            // outside touches.
            closeWindow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //关闭窗口
                    if (datePopupWindow != null) {
                        datePopupWindow.dismiss();
                    }
                }
            });

            // Steps back one month. On a lenient Calendar, as Calendar instances are by default,
            // January's MONTH 0 becomes -1 and normalises to December of the previous year. MONTH
            // is zero-based, so the +1 turns it into a 1 to 12 month for refresh0.
            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

                }
            });

            // Steps forward one month; December's MONTH 11 becomes 12 and normalises to January of
            // the next year in the same way.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            calendarView.setCalendarTextColor(R.color.black);
            calendarView.setWeekTextColor(R.color.blue);
            calendarView.setWeekTextStyle(Typeface.BOLD_ITALIC);
            // The header is updated in this listener rather than in the button handlers, so it
            // follows every refresh of the calendar.
            calendarView.setOnRefreshListener(new ICalendarView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
                }
            });

            //创建PopopWindow对象
            datePopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        // These settings are reapplied on every show even though the window is built only once.
        // With focus and outside touches off, tapping outside does not close it; the close text
        // does.
        datePopupWindow.setFocusable(false);
        datePopupWindow.setOutsideTouchable(false);
        // An empty BitmapDrawable gives the popup a background drawable without drawing anything
        // visible.
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置popupwindow显示位置
        datePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //刷新状态
        datePopupWindow.update();
    }

    //进港预报
    class GetAdvanceManifestTask extends RxAsyncTask {
        String masterBillNo;
        String portCode;

        public GetAdvanceManifestTask(String masterBillNo, String portCode, Dialog dialog) {
            super(dialog);
            this.masterBillNo = masterBillNo;
            this.portCode = portCode;
        }

        /**
         * Builds the advance manifest URL from the bill number and port code, fetches it and
         * returns the raw body that the initView handler parses as a JSON array.
         */
        @Override
        public String onExecute() {
            UrlBuilder builder = new UrlBuilder(APIConstant.GETADVANCEMANIFEST);
            builder.parameter("key", "YOUR_API_KEY")
                    .parameter("MasterBillNo", masterBillNo)
                    .parameter("PortCode", portCode)
                    .parameter("contenttype", "json");
            String json = RestClient.get(builder.buildUrl()).body();
            return json;
        }
    }

    //提单
    class GetLadingBillDetailTask extends RxAsyncTask {
        String queryNo;
        String cityName;

        public GetLadingBillDetailTask(String queryNo, String cityName, Dialog dialog) {
            super(dialog);
            this.queryNo = queryNo;
            this.cityName = cityName;
        }

        /**
         * Any city other than 上海 uses the NGBEPORT endpoint, including a city that is neither of
         * the two mapped ones.
         */
        @Override
        public String onExecute() {
            UrlBuilder builder;
            if ("上海".equals(cityName)) {
                builder = new UrlBuilder(APIConstant.SHAEPORT);
            } else {
                builder = new UrlBuilder(APIConstant.NGBEPORT);
            }
            // The qualifiers are fixed, so only the query number and the endpoint vary between
            // calls.
            builder.parameter("key", "YOUR_API_KEY")
                    .parameter("QueryNo", queryNo)
                    .parameter("NoQualifier", "Master")
                    .parameter("Qualifier", "CustomReleaseAndPacking")
                    .parameter("contenttype", "json");
            String json = RestClient.get(builder.buildUrl()).body();
            return json;
        }
    }

    //集装箱状态
    class GetContainerCargoStatusTask extends RxAsyncTask {
        String masterBillNo;
        String pier;

        public GetContainerCargoStatusTask(String masterBillNo, String pier, Dialog dialog) {
            super(dialog);
            this.masterBillNo = masterBillNo;
            this.pier = pier;
        }

        /**
         * Asks for cargo status by bill number and pier, with isContainer set to false, and
         * returns the body for the handler to parse into ContainerCargo records.
         */
        @Override
        public String onExecute() {
            UrlBuilder builder = new UrlBuilder(APIConstant.GETCONTAINERCARGOSTATUS);
            builder.parameter("key", "YOUR_API_KEY")
                    .parameter("MasterBillNo", masterBillNo)
                    .parameter("Pier", pier)
                    .parameter("contenttype", "json")
                    .parameter("isContainer", "false");
            String json = RestClient.get(builder.buildUrl()).body();
            return json;
        }
    }

    /**
     * Fetches the schedule for a vessel and voyage pair, whose first record supplies the berthing
     * and unberthing times; it takes the same parameters as LoadingScheduleTask but uses a
     * different endpoint.
     */
    class ShipScheduleTask extends RxAsyncTask {
        String vesselName;
        String voyage;

        public ShipScheduleTask(String vesselName, String voyage, Dialog dialog) {
            super(dialog);
            this.vesselName = vesselName;
            this.voyage = voyage;
        }

        @Override
        public String onExecute() {
            UrlBuilder builder = new UrlBuilder(APIConstant.SHIPSCHEDULE);
            builder.parameter("key", "YOUR_API_KEY")
                    .parameter("VesselName", vesselName)
                    .parameter("voyage", voyage)
                    .parameter("contenttype", "json");
            String json = RestClient.get(builder.buildUrl()).body();
            return json;
        }
    }

    /**
     * Fetches the loading schedule for the same vessel and voyage pair; its first record supplies
     * the loading time and cut date that clickMore forwards.
     */
    class LoadingScheduleTask extends RxAsyncTask {
        String vesselName;
        String voyage;

        public LoadingScheduleTask(String vesselName, String voyage, Dialog dialog) {
            super(dialog);
            this.vesselName = vesselName;
            this.voyage = voyage;
        }

        @Override
        public String onExecute() {
            UrlBuilder builder = new UrlBuilder(APIConstant.LOADINGSCHEDULE);
            builder.parameter("key", "YOUR_API_KEY")
                    .parameter("VesselName", vesselName)
                    .parameter("voyage", voyage)
                    .parameter("contenttype", "json");
            // The body is returned unchecked; an empty body is filtered out by the isNotBlank test
            // in the initView handler.
            String json = RestClient.get(builder.buildUrl()).body();
            return json;
        }
    }
}
