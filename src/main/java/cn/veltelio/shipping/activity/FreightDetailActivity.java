/*
 * Shows one container's freight details and offers a bottom popup calendar. onCreate sets the
 * layout and then calls initDate, which copies values from a serialized container object and from
 * the annotated string extras into the text views. Each view is written only when its source value
 * is not blank. The calendar popup is built the first time showDateWindow runs and is kept in
 * fields for reuse; its buttons step the shown month back or forward, and a refresh listener keeps
 * the year-month header in sync.
 */
package cn.veltelio.shipping.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.ContainerCargo;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;
import cn.zhikaizhang.calendarview.CalendarView;
import cn.zhikaizhang.calendarview.ICalendarView;

import java.util.Calendar;

/**
 * Views and extras are filled through the injection annotations rather than findViewById or
 * getStringExtra, so initDate depends on them being populated before it runs.
 */
public class FreightDetailActivity extends BaseActivity{
    @InjectView
    TextView txt_orderNo;//提单号

    @InjectView
    TextView txt_pier;//码头

    @InjectView
    TextView txt_vesselName;//船名

    @InjectView
    TextView txt_voyage;//航次

    @InjectView
    TextView txt_loadTime;//装港时间

    @InjectView
    TextView txt_cutTime;//截关时间

    @InjectView
    TextView txt_planberthing;//计划停靠时间

    @InjectView
    TextView txt_planunberthing;//计划离港时间

    @InjectView
    TextView txt_actualberthing;//实际靠泊时间

    @InjectView
    TextView txt_actualunberthing;//实际出港时间

    @InjectView
    TextView txt_date1;//时间1

    @InjectView
    TextView txt_date2;//时间2

    @InjectView
    TextView txt_date3;//时间3

    @InjectView
    TextView txt_date4;//时间4

    @InjectView
    TextView txt_date5;//时间5

    @InjectView
    TextView txt_caseNo;//货柜号

    @InjectView
    TextView txt_case;//货柜号

    @InjectView
    TextView txt_sealNo;//封条号

    @InjectView
    TextView txt_caseType;//箱型

    @InjectView
    TextView txt_piece;//件数

    @InjectView
    TextView txt_weight;//重量

    @InjectView
    TextView txt_cbm;//体积

    /**
     * These voyage and schedule extras are displayed only by initDate; an absent or blank one
     * leaves the matching view with its layout text.
     */
    @InjectExtra
    String queryNo;

    @InjectExtra
    String pier;

    @InjectExtra
    String vesselName;

    @InjectExtra
    String voyage;

    @InjectExtra
    String loadTime;

    @InjectExtra
    String cutTime;

    @InjectExtra
    String planningBerthing;

    @InjectExtra
    String planningUnberthing;

    @InjectExtra
    String actualBerthing;

    @InjectExtra
    String actualUnberthing;

    @InjectExtra
    String date1;

    @InjectExtra
    String date2;

    @InjectExtra
    String date3;

    @InjectExtra
    String date4;

    @InjectExtra
    String date5;

    /**
     * Popup widgets; they stay null until the first showDateWindow call creates them, then live as
     * long as the activity.
     */
    private CalendarView calendarView;
    private TextView yearMonthTextView;
    private ImageView preButton;
    private ImageView nextButton;
    private TextView closeWindow;
    private LayoutInflater layoutInflater;
    private PopupWindow datePopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDate, because initDate writes into this layout's text
        // views.
        setContentView(R.layout.activity_freight_detail);
        initDate();
    }


    public void initDate(){
        Intent intent = getIntent();
        if(intent != null){
            // getSerializableExtra returns null when the "container" key is absent, so the whole
            // container block is skipped in that case.
            ContainerCargo container = (ContainerCargo)intent.getSerializableExtra("container");
            if(container != null){
                if(StringUtils.isNotBlank(container.ContainerNo)){
                    // The same container number goes to two views: txt_caseNo gets it after the
                    // localized label and a colon, as in "label:number", while txt_case gets the
                    // bare number.
                    txt_caseNo.setText(getString(R.string.app_cartonNo) + ":" + container.ContainerNo);
                    txt_case.setText(container.ContainerNo);
                }

                if(StringUtils.isNotBlank(container.SealNo1)){
                    txt_sealNo.setText(container.SealNo1);
                }

                if(StringUtils.isNotBlank(container.Piece)){
                    txt_piece.setText(container.Piece);
                }

                if(StringUtils.isNotBlank(container.Weight)){
                    txt_weight.setText(container.Weight);
                }

                if(StringUtils.isNotBlank(container.CBM)){
                    txt_cbm.setText(container.CBM);
                }

                if(StringUtils.isNotBlank(container.ContainerType)){
                    txt_caseType.setText(container.ContainerType);
                }

            }

            // The extras are applied whenever an intent exists, even if no container object came
            // with it.
            if(StringUtils.isNotBlank(queryNo)){
                txt_orderNo.setText(queryNo);
            }
            if(StringUtils.isNotBlank(pier)){
                txt_pier.setText(pier);
            }
            if(StringUtils.isNotBlank(vesselName)){
                txt_vesselName.setText(vesselName);
            }
            if(StringUtils.isNotBlank(voyage)){
                txt_voyage.setText(voyage);
            }
            if(StringUtils.isNotBlank(loadTime)){
                txt_loadTime.setText(loadTime);
            }
            if(StringUtils.isNotBlank(cutTime)){
                txt_cutTime.setText(cutTime);
            }
            if(StringUtils.isNotBlank(planningUnberthing)){
                txt_planunberthing.setText(planningUnberthing);
            }
            if(StringUtils.isNotBlank(planningBerthing)){
                txt_planberthing.setText(planningBerthing);
            }
            if(StringUtils.isNotBlank(actualUnberthing)){
                txt_actualunberthing.setText(actualUnberthing);
            }
            if(StringUtils.isNotBlank(actualBerthing)){
                txt_actualberthing.setText(actualBerthing);
            }
            if(StringUtils.isNotBlank(date1)){
                txt_date1.setText(date1);
            }
            if(StringUtils.isNotBlank(date2)){
                txt_date2.setText(date2);
            }
            if(StringUtils.isNotBlank(date3)){
                txt_date3.setText(date3);
            }
            if(StringUtils.isNotBlank(date4)){
                txt_date4.setText(date4);
            }
            if(StringUtils.isNotBlank(date5)){
                txt_date5.setText(date5);
            }
        }
    }

    @OnClick(id = R.id.imgBack)
    public void clickBack(){
        // Closes the screen without setting any result.
        finish();
    }

    @OnClick(id = R.id.ll_date)
    public void clickShowDate(){
        // txt_caseNo is only the anchor whose window the popup attaches to; the popup's placement
        // comes from the gravity used in showDateWindow.
        showDateWindow(txt_caseNo);
    }

    private void showDateWindow(View view) {
        // Lazy creation: later calls skip this block and reuse the same popup, so the calendar
        // keeps whatever month it last showed.
        if (null == datePopupWindow) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.popupwindow_view_date, null);
            //初始化控件和数据
            calendarView = (CalendarView) v.findViewById(R.id.calendarView);
            yearMonthTextView = (TextView) v.findViewById(R.id.year_month_txt);
            preButton = (ImageView) v.findViewById(R.id.preButton);
            nextButton = (ImageView) v.findViewById(R.id.nextButton);
            closeWindow = (TextView) v.findViewById(R.id.closeWindow);

            // The header is set once by hand here because the refresh listener is not registered
            // yet and would not fire for the initial state.
            yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the popup without clearing it, so the next showDateWindow call shows
                    // the same instance again.
                    if (null != datePopupWindow) {
                        datePopupWindow.dismiss();
                    }
                }
            });
            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calendar is lenient by default, so moving month 0 to -1 rolls over to month
                    // 11 of the previous year. The year read on the next line therefore follows
                    // the change.
                    Calendar calendar = calendarView.getCalendar();
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    // Calendar months are zero-based, so the +1 turns the value into 1 to 12
                    // before it is passed to refresh0.
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // Month 11 plus one likewise rolls over to month 0 of the next year before the
                    // year and month are read.
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });
            calendarView.setCalendarTextColor(R.color.black);
            calendarView.setWeekTextColor(R.color.blue);
            calendarView.setWeekTextStyle(3);
            // Runs after each calendar refresh, including those from the previous and next
            // buttons, so the header always matches the displayed month.
            calendarView.setOnRefreshListener(new ICalendarView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
                }
            });
            // The popup spans the full width of the screen, and its height wraps the inflated
            // calendar layout.
            datePopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Because the popup is neither focusable nor outside-touchable, taps outside it do not
        // dismiss it. The close view is the only path in this code that hides it.
        datePopupWindow.setFocusable(false);
        datePopupWindow.setOutsideTouchable(false);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is placed at the bottom center of the anchor's window, with no offset.
        datePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // update() applies the attributes set above to the popup that is currently showing.
        datePopupWindow.update();
    }

}
