/*
 * Lets the user pick one day on a calendar and passes it on as a yyyy-MM-dd string. initView must
 * run before the OK click, because clickBtnOK reads the picker that initView sets up. Confirming
 * starts FareQueryActivity1 with the date under the key "date" and closes this screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.OnClick;

import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseDateActivity extends BaseActivity {

	CalendarPickerView calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date);
		initView();
	}

	public void initView() {
		Calendar ca = Calendar.getInstance();
		// The selectable range runs from three months back to tomorrow; init treats the end date
		// as exclusive, so today is the last day that can be picked.
		ca.add(Calendar.MONTH, -3);
		Calendar en =Calendar.getInstance();
		en.add(Calendar.DATE, 1);
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
		Date today = new Date();
		calendar.init(ca.getTime(), en.getTime()).withSelectedDate(today);
	}

	@OnClick(id = R.id.btn_ok)
	public void clickBtnOK() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(calendar.getSelectedDate());
		Intent intent = new Intent(mContext, FareQueryActivity1.class);
		Bundle bundle = new Bundle();
		bundle.putString("date", dateString);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}
