/*
 * Collects fare-query input: a transport mode chosen from five mutually exclusive buttons, start
 * and end port names with autocomplete and clear icons, and a date taken from an intent extra or
 * from today. Each mode click repaints all five buttons so only the chosen one carries the
 * highlighted drawable, and records its index in transportType. The text watchers and the clear
 * clicks work as a pair: clearing a field empties it, which fires afterTextChanged and hides that
 * field's clear icon. Back returns to MainActivity and the date control opens ChooseDateActivity,
 * and both finish this screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.app.BaseActivity;
import cn.salesuite.saf.inject.annotation.InjectExtra;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FareQueryActivity extends BaseActivity {

	@InjectView
	TextView airBtn;
	@InjectView
	TextView oceanBtn;
	@InjectView
	TextView railwayBtn;
	@InjectView
	TextView consolidationBtn;
	@InjectView
	TextView bookingBtn;

	@InjectView
	AutoCompleteTextView portStartName;
	@InjectView
	ImageView portStartClear;
	@InjectView
	AutoCompleteTextView portEndName;
	@InjectView
	ImageView portEndClear;

	@InjectView
	TextView dateTime;

	/**
	 * Optional yyyy-MM-dd string from the launching intent; when it is blank or absent, today is
	 * shown instead.
	 */
	@InjectExtra
	String date;

	/**
	 * Index of the selected mode as set by the click handlers: 0 air, 1 ocean, 2 railway, 3
	 * consolidation, 4 booking; the initial 0 matches the air highlight that initView applies.
	 */
	private int transportType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_query);
		initView();
	}

	public void initView() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The extra is displayed as given, without parsing; only a blank value falls back to
		// formatting the current date with the same pattern.
		if(StringUtils.isNotBlank(date)) {
			dateTime.setText(date);
		}else {
			dateTime.setText(sdf.format(new Date()));
		}

		
		// Highlights air at start so the screen agrees with transportType's initial value of 0.
		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));

		List<String> list =  new ArrayList<String>();
		list.add("aa");
		list.add("aab");
		list.add("aac");
		// One adapter serves both port fields, so both suggest the same entries; typing "aa"
		// matches all three, while "aab" narrows the list to one.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.cell_auto_text,list);
		portStartName.setAdapter(adapter);
		portEndName.setAdapter(adapter);
		portStartName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the field rather than s; both hold the same text at this point, so an
				// empty field hides the clear icon and any text shows it.
				if (portStartName.getText().toString().length() > 0) {
					portStartClear.setVisibility(View.VISIBLE);
				} else {
					portStartClear.setVisibility(View.GONE);
				}
			}
		});

		portEndName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the start-port watcher for the end field and its clear icon.
				if (portEndName.getText().toString().length() > 0) {
					portEndClear.setVisibility(View.VISIBLE);
				} else {
					portEndClear.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick(id = R.id.back)
	public void clickBack() {
		Intent i = new Intent(mContext, MainActivity.class);
		startActivity(i);
		finish();
	}

	@OnClick(id = R.id.right)
	public void clickChooseDate() {
		// This screen is finished before a date is picked, so the chosen mode and ports are
		// dropped; ChooseDateActivity then starts FareQueryActivity1, not this class.
		Intent i = new Intent(mContext, ChooseDateActivity.class);
		startActivity(i);
		finish();
	}

	@OnClick(id = R.id.airBtn)
	public void clickAirBtn() {

		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));
		oceanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		railwayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		consolidationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		bookingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));

		// Each mode handler sets all five buttons, not only the one highlighted before, so exactly
		// one stays highlighted whichever was on previously.
		transportType = 0;
	}

	@OnClick(id = R.id.oceanBtn)
	public void clickOceanBtn() {

		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		oceanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));
		railwayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		consolidationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		bookingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));

		transportType = 1;
	}

	@OnClick(id = R.id.railwayBtn)
	public void clickRailwayBtn() {
		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		oceanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		railwayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));
		consolidationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		bookingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));

		transportType = 2;
	}

	@OnClick(id = R.id.consolidationBtn)
	public void clickConsolidationBtn() {
		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		oceanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		railwayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		consolidationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));
		bookingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));

		transportType = 3;
	}

	@OnClick(id = R.id.bookingBtn)
	public void clickBookingBtn() {
		airBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		oceanBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		railwayBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		consolidationBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track));
		bookingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_freight_track_click));

		transportType = 4;
	}

	@OnClick(id = R.id.portStartClear)
	public void clickPortStartClear() {
		// Setting empty text triggers the watcher above, which hides this clear icon.
		portStartName.setText("");
	}

	@OnClick(id = R.id.portEndClear)
	public void clickPortEndClear() {
		portEndName.setText("");
	}

}
