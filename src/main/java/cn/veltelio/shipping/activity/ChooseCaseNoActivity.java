/*
 * Shows the containers passed in through the intent and, when one is tapped, opens the freight
 * detail screen with that container and the voyage values this screen received. The string fields
 * are filled from intent extras by the injection annotations and are only checked for blankness
 * and forwarded. A date button opens a popup calendar at the bottom of the screen. The popup is
 * built on first use and reused afterwards, with buttons to step the month and to close it.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.graphics.Typeface;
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
import cn.veltelio.shipping.adapter.ChooseCaseNoAdapter;
import cn.veltelio.shipping.app.BaseActivity;
import cn.veltelio.shipping.domain.ContainerCargo;
import cn.veltelio.shipping.utils.AppUtils;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;
import cn.zhikaizhang.calendarview.CalendarView;
import cn.zhikaizhang.calendarview.ICalendarView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 描述：按柜号选择界面
 */
public class ChooseCaseNoActivity extends BaseActivity {
    /**
     * initView uses caseListView right after setContentView with no lookup, so the injection must
     * have set it by then.
     */
    @InjectView
    ListView caseListView;
    /**
     * Voyage and schedule values from the caller; each is passed on to the detail screen only when
     * it is not blank.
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
    String planningUnberthing;
    @InjectExtra
    String actualUnberthing;
    @InjectExtra
    String planningBerthing;
    @InjectExtra
    String actualBerthing;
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

    private ChooseCaseNoAdapter adapter;
    /**
     * Read from the "containerList" extra through an unchecked cast; the adapter and the click
     * handler share this one list, so a row position indexes it directly.
     */
    private List<ContainerCargo> containerList;

    /**
     * The popup's views are kept in fields because the month buttons and the refresh listener read
     * them after showDateWindow returns.
     */
    private CalendarView calendarView;
    private TextView yearMonthTextView;
    private ImageView preButton;
    private ImageView nextButton;
    private TextView closeWindow;
    private PopupWindow datePopupWindow;
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_no_choose);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        containerList = (List<ContainerCargo>) getIntent().getSerializableExtra("containerList");
        adapter = new ChooseCaseNoAdapter(mContext, containerList);
        caseListView.setAdapter(adapter);

        caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank values are left out, so the detail screen finds those extras absent rather
                // than empty.
                Intent in = new Intent(mContext, FreightDetailActivity.class);
                if (StringUtils.isNotBlank(queryNo)) in.putExtra("queryNo", queryNo);
                if (StringUtils.isNotBlank(pier)) in.putExtra("pier", pier);
                if (StringUtils.isNotBlank(vesselName)) in.putExtra("vesselName", vesselName);
                if (StringUtils.isNotBlank(voyage)) in.putExtra("voyage", voyage);
                if (StringUtils.isNotBlank(loadTime)) in.putExtra("loadTime", loadTime);
                if (StringUtils.isNotBlank(cutTime)) in.putExtra("cutTime", cutTime);
                if (StringUtils.isNotBlank(planningUnberthing))
                    in.putExtra("planningUnberthing", planningUnberthing);
                if (StringUtils.isNotBlank(actualUnberthing))
                    in.putExtra("actualUnberthing", actualUnberthing);
                if (StringUtils.isNotBlank(planningBerthing))
                    in.putExtra("planningBerthing", planningBerthing);
                if (StringUtils.isNotBlank(actualBerthing))
                    in.putExtra("actualBerthing", actualBerthing);
                if (StringUtils.isNotBlank(date1)) in.putExtra("date1", date1);
                if (StringUtils.isNotBlank(date2)) in.putExtra("date2", date2);
                if (StringUtils.isNotBlank(date3)) in.putExtra("date3", date3);
                if (StringUtils.isNotBlank(date4)) in.putExtra("date4", date4);
                if (StringUtils.isNotBlank(date5)) in.putExtra("date5", date5);
                Bundle bundle = new Bundle();
                // The chosen container goes in a Bundle under "container"; the cast requires
                // ContainerCargo to be Serializable, or the click throws ClassCastException.
                bundle.putSerializable("container", (Serializable) containerList.get(position));
                in.putExtras(bundle);
                startActivity(in);
            }
        });
    }

    @OnClick(id = R.id.back)
    public void clickBack() {
        finish();
    }

    @OnClick(id = R.id.showDate)
    public void clickShowDate() {
        // The list view is only the anchor whose window the popup is shown in.
        showDateWindow(caseListView);
    }

    private void showDateWindow(View parent) {
        // Built once; later calls skip straight to showing the same window, so the calendar keeps
        // the month it last showed.
        if (datePopupWindow == null) {
            layoutInflater = (LayoutInflater) getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popupwindow_view_date, null);
            calendarView = (CalendarView) view.findViewById(R.id.calendarView);
            yearMonthTextView = (TextView) view.findViewById(R.id.year_month_txt);
            preButton = (ImageView) view.findViewById(R.id.preButton);
            nextButton = (ImageView) view.findViewById(R.id.nextButton);
            closeWindow = (TextView) view.findViewById(R.id.closeWindow);

            // Sets the header for the calendar's starting month; later changes come through the
            // refresh listener.
            yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));

            closeWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button is the only way to close the popup, because touches outside it
                    // do not dismiss it.
                    if (datePopupWindow != null) {
                        datePopupWindow.dismiss();
                    }
                }
            });

            preButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // Calendar.MONTH counts from zero, hence the +1 passed to refresh0. Example:
                    // from January (MONTH 0) this sets -1, which the lenient Calendar rolls to
                    // December of the previous year, so refresh0 gets (year - 1, 12).
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar calendar = calendarView.getCalendar();
                    // Mirror of the previous button: from December (MONTH 11), setting 12 rolls to
                    // January of the next year, giving refresh0(year + 1, 1).
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    calendarView.refresh0(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            });

            calendarView.setCalendarTextColor(R.color.black);
            calendarView.setWeekTextColor(R.color.blue);
            calendarView.setWeekTextStyle(Typeface.BOLD_ITALIC);
            // Updates the year-month header whenever the calendar reports a refresh.
            calendarView.setOnRefreshListener(new ICalendarView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    yearMonthTextView.setText(AppUtils.getYearMonthText(calendarView.getYear(), calendarView.getMonth()));
                }
            });

            // Full screen width, with the height wrapping the calendar layout.
            datePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // These settings run on every show, not only the first: the window takes no focus, and
        // touches outside it do not dismiss it.
        datePopupWindow.setFocusable(false);
        datePopupWindow.setOutsideTouchable(false);
        datePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Placed at the bottom centre of the parent's window with no offset; update applies the
        // settings above to the popup now showing.
        datePopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        datePopupWindow.update();
    }

}
