package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import cn.veltelio.shipping.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog for an EditText ("yyyy-MM-dd HH:mm"). The time shown is kept in a
 * static field as soon as the dialog opens and on every change, so getDatetime() gives the last
 * picked time even when the dialog was not confirmed.
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private static String dateTime;

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private Activity activity;
    private String initDateTime;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog ad;

    /**
     * initDateTime is the time to start from ("yyyy-MM-dd HH:mm"); a blank or other text starts
     * from now.
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public static String getDatetime() {
        return dateTime;
    }

    private void init() {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            // starts from now
        }
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);
    }

    /**
     * Opens the dialog; "OK" writes the picked time into inputDate.
     */
    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.dialog_datetime_pick, null);
        datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datetime_pick_date);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.datetime_pick_time);
        init();
        ad = new AlertDialog.Builder(activity)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        inputDate.setText(dateTime);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        dateTime = format.format(calendar.getTime());
        ad.setTitle(dateTime);
    }
}
