// Stand-in for cn.zhikaizhang.calendarview.CalendarView: a month grid (a row of weekday names,
// then six weeks of day numbers) that opens on the current month and turns with refresh0.
package cn.zhikaizhang.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarView extends LinearLayout implements ICalendarView {

    private final Calendar calendar = Calendar.getInstance();
    private final TextView[] weekViews = new TextView[7];
    private final TextView[][] dayViews = new TextView[6][7];
    private OnRefreshListener onRefreshListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout week = row(context);
        for (int i = 0; i < 7; i++) {
            weekViews[i] = cell(context, week);
            weekViews[i].setText(names[Calendar.SUNDAY + i]);
        }
        for (int r = 0; r < 6; r++) {
            LinearLayout days = row(context);
            for (int c = 0; c < 7; c++) {
                dayViews[r][c] = cell(context, days);
            }
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        fill();
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static TextView cell(Context context, LinearLayout row) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 12, 0, 12);
        t.setTextColor(Color.BLACK);
        row.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return t;
    }

    private void fill() {
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < 42; i++) {
            int day = i - offset + 1;
            dayViews[i / 7][i % 7].setText(day >= 1 && day <= days ? String.valueOf(day) : "");
        }
    }

    @Override
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    @Override
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    @Override
    public void refresh0(int year, int month) {
        calendar.set(year, month - 1, 1);
        fill();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** Color resource of the day numbers. */
    public void setCalendarTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        for (TextView[] row : dayViews) {
            for (TextView t : row) {
                t.setTextColor(color);
            }
        }
    }

    /** Color resource of the weekday names. */
    public void setWeekTextColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        for (TextView t : weekViews) {
            t.setTextColor(color);
        }
    }

    /** Typeface style (Typeface.BOLD, ITALIC, BOLD_ITALIC) of the weekday names. */
    public void setWeekTextStyle(int style) {
        for (TextView t : weekViews) {
            t.setTypeface(Typeface.DEFAULT, style);
        }
    }
}
