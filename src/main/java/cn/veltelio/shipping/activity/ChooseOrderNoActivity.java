/*
 * Loads the lading bills for one query number and city from a remote service and lists them, then
 * opens the freight result screen for a tapped row. The background task's success handler parses
 * the JSON array into the shared list field, and the item click reads that same field by position.
 * A lazily built bottom popup holds a month calendar that the user pages back and forth, with a
 * header label kept in step by the calendar's refresh listener.
 */
package cn.veltelio.shipping.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.ChooseOrderNoAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.LadingBill;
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

import java.util.Calendar;
import java.util.List;

/**
 * 選擇集裝箱號
 */
public class ChooseOrderNoActivity extends BaseActivity {

    /**
     * Created only when the parsed list has at least one entry, so the ListView has no rows before
     * a non-empty response.
     */
    private ChooseOrderNoAdapter adapter;

    private GetOrderListTask getOrderListTask;

    /**
     * Filled from the launching intent's extras; the request runs only when both this and cityName
     * are non-blank.
     */
    @InjectExtra
    String queryNo;
    @InjectExtra
    String cityName;
    /**
     * Filled by the success handler and read by the item click; rows exist only after a non-empty
     * parse, so a click always indexes a loaded list.
     */
    private List<LadingBill> list;

    @InjectView
    ListView orderListView;

    /**
     * Built on the first showDateWindow call and reused afterwards, so its views and listeners are
     * wired once.
     */
    private PopupWindow datePopupWindow;

    private ImageView preButton;
    private ImageView nextButton;
    private TextView closeWindow;
    private TextView yearMonthTextView;
    private CalendarView calendarView;
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_order_no_choose);
        initView();
    }

    /**
     * Without both extras no request is made and the list stays empty, but the item click listener
     * is still registered.
     */
    public void initView() {
        if (StringUtils.isNotBlank(queryNo) && StringUtils.isNotBlank(cityName)) {
            getOrderListTask = new GetOrderListTask(queryNo, cityName, new LoadingDailog(ChooseOrderNoActivity.this));
            getOrderListTask.execute(new RxAsyncTask.HttpResponseHandler() {
                @Override
                public void onSuccess(String result) {
                    // A blank body is ignored without a message; only a parsed but empty array
                    // shows the toast.
                    if (Preconditions.isNotBlank(result)) {
                        try {
                            list = JSONArray.parseArray(result, LadingBill.class);
                            if (Preconditions.isNotBlank(list)) {
                                adapter = new ChooseOrderNoAdapter(mContext, list);
                                orderListView.setAdapter(adapter);
                            } else {
                                toast(R.string.chooseorder_emptey);
                            }
                        } catch (Exception e) {
                            // Malformed JSON is only printed, leaving the previous list and
                            // adapter in place.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                }
            });
        }
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FreightSearchResultActivity.class);
                // The row's MawbSerial becomes the next screen's queryNo, and the city is passed
                // through unchanged.
                intent.putExtra("queryNo", list.get(position).MawbSerial);
                intent.putExtra("cityName", cityName);
                startActivity(intent);
            }
        });
    }

    @OnClick(id = R.id.back_btn)
    public void clickBack() {
        finish();
    }

    //calendar
    @OnClick(id = R.id.showDate)
    public void clickShowDate() {
        // The list view serves only as the anchor that supplies a window token for showing the
        // popup.
        showDateWindow(orderListView);
    }

    /**
     * The first call inflates the popup layout, finds its views and wires the buttons and refresh
     * listener; later calls skip to showing the same window.
     */
    private void showDateWindow(View v) {
        if (datePopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View popupview = layoutInflater.inflate(R.layout.popupwindow_view_date, null);

            calendarView = (CalendarView) popupview.findViewById(R.id.calendarView);
            yearMonthTextView = (TextView) popupview.findViewById(R.id.year_month_txt);
            preButton = (ImageView) popupview.findViewById(R.id.preButton);
            nextButton = (ImageView) popupview.findViewById(R.id.nextButton);
            closeWindow = (TextView) popupview.findViewById(R.id.closeWindow);

            // The header starts at the calendar's current year and month; later changes reach it
            // through the refresh listener.
            yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));

            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datePopupWindow != null) {
                        datePopupWindow.dismiss();
                    }
                }
            });

            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // In January MONTH becomes -1, which the lenient Calendar normalises to
                    // December of the previous year, so refresh0 receives that year and the
                    // 1-based month 12.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // In December MONTH becomes 12, which rolls over to January of the next year,
                    // so refresh0 receives that year and month 1.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            calendarView.setCalendarTextColor(R.color.black);
            calendarView.setWeekTextColor(R.color.blue);
            calendarView.setWeekTextStyle(3);
            // Runs after each refresh0, rewriting the header so it matches the month now shown.
            calendarView.setOnRefreshListener(new ICalendarView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));

                }
            });

            // Full width and only as tall as the calendar layout needs.
            datePopupWindow = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Not focusable and not dismissed by outside touches, so taps outside it reach the list
        // and closing goes through the close label.
        datePopupWindow.setFocusable(false);
        datePopupWindow.setOutsideTouchable(false);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom centre of the window that holds the anchor view, with no offset.
        datePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        datePopupWindow.update();
    }


    /**
     * Runs onExecute in the background and hands the returned body string to the handler passed to
     * execute; the dialog is given to the base task.
     */
    class GetOrderListTask extends RxAsyncTask {
        String queryNo;
        String cityName;

        public GetOrderListTask(String queryNo, String city, Dialog dialog) {
            super(dialog);
            this.queryNo = queryNo;
            this.cityName = city;
        }

        @Override
        public String onExecute() {
            UrlBuilder ub;
            // One fixed city literal selects the first endpoint; every other name, including null,
            // selects the second, because calling equals on the literal never throws.
            if ("上海".equals(cityName)) {
                ub = new UrlBuilder("http://vip.freight-query.example/SHAEPORT.ashx");
            } else {
                ub = new UrlBuilder("http://vip.freight-query.example/NGBEPORT.ashx");
            }
            // Sends the query number qualified as a container number and asks for JSON, which is
            // what the success handler parses as an array.
            ub.parameter("key", "YOUR_API_KEY").
                    parameter("QueryNo", queryNo).
                    parameter("NoQualifier","CtnNo").
                    parameter("Qualifier","CustomReleaseAndPacking").
                    parameter("contenttype", "json");
            return RestClient.get(ub.buildUrl()).body();
        }
    }
}
