/*
 * Shows the order detail as five swipeable tabs. onCreate builds the fragments in tab order, wraps
 * them in a FragmentAdapter on the ViewPager and links the TabLayout to the pager. Nothing about
 * the order is passed to the fragments here. Back, whether from the key or the header button,
 * always starts OrderActivity again with the type and sign held by OrderFragmentValue, then
 * finishes, instead of returning to a previous screen.
 */
package cn.veltelio.shipping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.adapter.FragmentAdapter;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.app.BaseFragmentActivity;
import cn.veltelio.shipping.fragment.OrderCostFragment;
import cn.veltelio.shipping.fragment.OrderDocumentsFragment;
import cn.veltelio.shipping.fragment.OrderGeneralFragment;
import cn.veltelio.shipping.fragment.OrderJournalFragment;
import cn.veltelio.shipping.fragment.OrderManifestFragment;
import cn.veltelio.shipping.utils.OrderFragmentValue;
import cn.salesuite.saf.inject.annotation.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情：基本信息、舱单、日志、费用、单证五个页签。
 * The order comes from OrderFragmentValue, set by the order list before it opens this screen and
 * finishes itself; going back therefore opens the order list again with the same type and sign.
 */
public class OrderDetailViewActivity extends BaseFragmentActivity {

    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_view);
        // These views are looked up by hand instead of being injected, so their ids must exist in
        // activity_order_detail_view.
        tabs = (TabLayout) findViewById(R.id.order_detail_tabs);
        viewPager = (ViewPager) findViewById(R.id.order_detail_viewPager);

        List<BaseFragment> fragments = initFragments();
        FragmentAdapter adapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The tabs take their entries from the pager's adapter, so this call comes after
        // setAdapter.
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * 构造订单详情的Fragment，顺序即页签顺序
     */
    private List<BaseFragment> initFragments() {
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        // Each fragment gets its title before it is added, and the position of each add decides
        // both its tab place and its swipe order.
        BaseFragment general = new OrderGeneralFragment();
        general.setTitle(getString(R.string.order_detail_tab_general));
        fragments.add(general);
        BaseFragment manifest = new OrderManifestFragment();
        manifest.setTitle(getString(R.string.order_detail_tab_manifest));
        fragments.add(manifest);
        BaseFragment journal = new OrderJournalFragment();
        journal.setTitle(getString(R.string.order_detail_tab_journal));
        fragments.add(journal);
        BaseFragment cost = new OrderCostFragment();
        cost.setTitle(getString(R.string.order_detail_tab_cost));
        fragments.add(cost);
        BaseFragment documents = new OrderDocumentsFragment();
        documents.setTitle(getString(R.string.order_detail_tab_documents));
        fragments.add(documents);
        return fragments;
    }

    @OnClick(id = R.id.order_detail_back)
    public void clickBack() {
        // The header button does exactly what the system back key does.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, OrderActivity.class);
        // Type and sign are read back from OrderFragmentValue, so the list opens with the same
        // filter it had when the order was chosen.
        intent.putExtra("type", OrderFragmentValue.getType());
        intent.putExtra("sign", OrderFragmentValue.getSign());
        startActivity(intent);
        // Finishing after the start leaves only the list on the stack, not a second copy of this
        // detail screen.
        finish();
    }
}
