/*
 * Hosts five fare-query pages in a ViewPager with an IndicatorView bound to it, and sends the back
 * control to MainActivity.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FareQueryFragmentAdapter;
import cn.veltelio.shipping.app.BaseAppCompatActivity;
import cn.veltelio.shipping.view.IndicatorView;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.util.ArrayList;

public class FareQueryActivity1 extends BaseAppCompatActivity {

	IndicatorView indicatorView;
	ViewPager viewPager;

	private int transportType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_query1);
		initViews();
	}

	private void initViews() {
		indicatorView = (IndicatorView) findViewById(R.id.horizontalView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// Builds the list 0, 1, 2, 3, 4 in order, the same five numbers that FareQueryActivity
		// stores in transportType.
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		list.add(2);
		list.add(3);
		list.add(4);
		viewPager.setAdapter(new FareQueryFragmentAdapter(getSupportFragmentManager(), list));
		// The pager gets its adapter before it is handed to the indicator, so the indicator
		// receives a pager that already has its pages.
		indicatorView.setViewPager(viewPager);
	}

	@OnClick(id = R.id.back)
	public void clickBack() {
		Intent i = new Intent(mContext, MainActivity.class);
		startActivity(i);
		finish();
	}

}
