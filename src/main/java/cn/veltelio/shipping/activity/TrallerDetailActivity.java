/*
 * Shows one trailer order in three swipeable tabs. It reads no intent extras; the order comes from
 * TruckOrderListResultStatic and is used here only for the title. onCreate builds the three
 * fragments with their tab labels, hands them to FragmentAdapter and binds the TabLayout to the
 * pager. The on-screen back button and the system back key take the same path, which starts the
 * list screen again and then finishes this one.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FragmentAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.app.BaseFragmentActivity;
import cn.veltelio.shipping.domain.TruckOrderListResult;
import cn.veltelio.shipping.domain.TruckOrderListResultStatic;
import cn.veltelio.shipping.fragment.TrallerCostFragment;
import cn.veltelio.shipping.fragment.TrallerDetailsFragment;
import cn.veltelio.shipping.fragment.TrallerInformationFragment;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖车订单详情：订单信息、备注、费用三个页签。
 * The order is the one TrailerListActivity stored in TruckOrderListResultStatic before it finished
 * itself, so going back opens the list again.
 */
public class TrallerDetailActivity extends BaseFragmentActivity {

    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traller_detail);
        tabs = (TabLayout) findViewById(R.id.traller_detail_tabs);
        viewPager = (ViewPager) findViewById(R.id.traller_detail_viewPager);

        // The title shows the order number when the stored order has one.
        TruckOrderListResult tolr = TruckOrderListResultStatic.getTruckOrderListResult();
        // A null stored order or a blank SeqStr leaves the title as the layout defines it.
        if (tolr != null && StringUtils.isNotBlank(tolr.SeqStr)) {
            TextView title = (TextView) findViewById(R.id.traller_detail_title);
            title.setText(tolr.SeqStr);
        }

        // The list order is the tab order: information first, then details, then cost. The title
        // set on each fragment is what FragmentAdapter returns as that tab's label, so setTitle
        // must happen before the adapter is attached.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        BaseFragment information = new TrallerInformationFragment();
        information.setTitle(getString(R.string.traller_detail_tab_information));
        fragments.add(information);
        BaseFragment details = new TrallerDetailsFragment();
        details.setTitle(getString(R.string.traller_detail_tab_details));
        fragments.add(details);
        BaseFragment cost = new TrallerCostFragment();
        cost.setTitle(getString(R.string.traller_detail_tab_cost));
        fragments.add(cost);

        FragmentAdapter adapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager comes after setAdapter because it builds the tabs from the adapter's
        // page titles at the time it is called.
        tabs.setupWithViewPager(viewPager);
    }

    @OnClick(id = R.id.traller_detail_back)
    public void clickBack() {
        // Delegating keeps the button and the system back key on one path.
        onBackPressed();
    }

    /**
     * The default back would return to the activity below, but the list finished itself before
     * opening this screen. Starting it anew and finishing here puts the user back on the list.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TrailerListActivity.class);
        startActivity(intent);
        finish();
    }
}
