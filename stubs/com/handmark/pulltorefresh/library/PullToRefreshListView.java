// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView:
// holds a ListView with the id android.R.id.list (so a ListFragment finds it) and an empty header
// row, so item positions count from 1 as with the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        View first = lv.getChildAt(0);
        return lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && (last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
