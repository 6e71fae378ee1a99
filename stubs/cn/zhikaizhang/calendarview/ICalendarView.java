// Stand-in for cn.zhikaizhang.calendarview.ICalendarView, the month calendar's interface.
package cn.zhikaizhang.calendarview;

import java.util.Calendar;

public interface ICalendarView {

    /** Called after the calendar has turned to another month. */
    interface OnRefreshListener {
        void onRefresh();
    }

    int getYear();

    /** The month shown, 1 to 12. */
    int getMonth();

    /** A copy of the calendar set to the first day of the month shown. */
    Calendar getCalendar();

    /** Shows the given month (1 to 12) of the given year. */
    void refresh0(int year, int month);

    void setOnRefreshListener(OnRefreshListener listener);
}
