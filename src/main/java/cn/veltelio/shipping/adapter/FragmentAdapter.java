/*
 * Serves a list of BaseFragments to a ViewPager by position. The list is kept by reference, so its
 * order is the page order and its size is the page count.
 */
package cn.veltelio.shipping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.veltelio.shipping.app.BaseFragment;

import java.util.List;

/**
 * Pages of BaseFragments; each page's title (the tab label) is the title set on its fragment.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read from the fragments when asked for, so they must be set before a
        // TabLayout is bound, as TrallerDetailActivity does.
        return fragments.get(position).getTitle();
    }
}
