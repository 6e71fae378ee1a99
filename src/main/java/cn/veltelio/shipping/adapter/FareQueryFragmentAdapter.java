/*
 * Supplies pages to a ViewPager, one page per entry in the integer type list given to the
 * constructor. getItem returns a new OceanFragment whatever the position's type value is.
 */
package cn.veltelio.shipping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.veltelio.shipping.fragment.OceanFragment;

import java.util.List;

/**
 * 
 * @类名：FareQueryFragmentAdapter
 * @功能描述：运价查询Fragment的adapter
 */
public class FareQueryFragmentAdapter extends FragmentPagerAdapter{
	
	/**
	 *  fragment 的类型列表
	 */
	private List<Integer> type;
	private final int Air = 0;
	private final int Ocean = 1;
	private final int Railway = 2;
	private final int LCL = 3;
	private final int Store = 4;
	
	private int count ;

	public FareQueryFragmentAdapter(FragmentManager fm, List<Integer> type) {
		super(fm);
		this.type = type;

	}

	@Override
	public Fragment getItem(int position) {
		type.get(position).intValue();
		// 目前所有类型都显示海运页面
		return OceanFragment.newInstance();

	}

	@Override
	public int getCount() {
		// A null type list gives zero pages instead of throwing, so the pager simply shows
		// nothing.
		int count = 0;
		if (type != null) {
			count = type.size();
			
		}

		return count;
	}
}
