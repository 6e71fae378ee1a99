package cn.veltelio.shipping.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.veltelio.shipping.R;

/**
 * Pull-down refresh (SwipeRefreshLayout) plus load-more: when the list inside shows its last row
 * and the user pulls up, while a load listener is set, setMoreData(false) has not said there is no
 * more and no page is loading, the load listener is called and a "loading" footer is shown under
 * a ListView until setLoading(false) or hideFooterView(). Only a pull-up gesture loads, so a short
 * page that fits on screen does not page on by itself.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Called when the next page should be loaded.
     */
    public interface OnLoadListener {
        void onLoadMore();
    }

    private AbsListView mListView;
    private View mFooterView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private boolean moreData = true;
    private boolean footerShown = false;
    private int mTouchSlop;
    private int mYDown;
    private int mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            getListView();
        }
    }

    /**
     * The list is the first AbsListView (ListView, GridView) among the children.
     */
    private void getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                mListView = (AbsListView) child;
                mListView.setOnScrollListener(this);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * Whether the server has more pages than those shown.
     */
    public void setMoreData(boolean moreData) {
        this.moreData = moreData;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            showFooterView();
        } else {
            hideFooterView();
        }
    }

    private void showFooterView() {
        if (mListView instanceof ListView && !footerShown) {
            ((ListView) mListView).addFooterView(mFooterView, null, false);
            footerShown = true;
        }
    }

    public void hideFooterView() {
        if (mListView instanceof ListView && footerShown) {
            ((ListView) mListView).removeFooterView(mFooterView);
            footerShown = false;
        }
    }

    private boolean canLoad() {
        return mOnLoadListener != null && moreData && !isLoading && !isRefreshing() && isPullUp() && isBottom();
    }

    private boolean isPullUp() {
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean isBottom() {
        return mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    private void loadData() {
        mYDown = 0;
        mLastY = 0;
        setLoading(true);
        mOnLoadListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            loadData();
        }
    }
}
