// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a
// vertical layout around a scrolling view; dragging past its end (or its start) by more than a set
// distance calls the refresh listener, and a loading line shows until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only these three modes exist in this stub, unlike the library's Mode, which also has
         * DISABLED and MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeaderLoading;
    private final TextView mFooterLoading;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private final int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // In this stub a refresh fires once a drag passes a fixed 48dp, while the library compares
        // the pull with the size of its header or footer.
        mPullDistance = (int) (48 * getResources().getDisplayMetrics().density);
        mHeaderLoading = loadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mFooterLoading = loadingView(context);
        addView(mHeaderLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLoading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView loadingView(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 20, 0, 20);
        // Only this static text line shows while refreshing, unlike the library's animated loading
        // layouts with pull labels.
        t.setText("Loading...");
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLoading.setVisibility(GONE);
        mFooterLoading.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            float dy = event.getY() - mDownY;
            return (dy > mPullDistance && mMode != Mode.PULL_FROM_END && isReadyForPullStart())
                    || (dy < -mPullDistance && mMode != Mode.PULL_FROM_START && isReadyForPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !mRefreshing) {
            float dy = event.getY() - mDownY;
            if (dy > mPullDistance && mMode != Mode.PULL_FROM_END) {
                refresh(mHeaderLoading);
            } else if (dy < -mPullDistance && mMode != Mode.PULL_FROM_START) {
                refresh(mFooterLoading);
            }
        }
        return true;
    }

    private void refresh(TextView loading) {
        mRefreshing = true;
        loading.setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
