/*
 * Draws page titles in equal-width cells, with a bar under the current page, for a ViewPager whose
 * page callbacks it receives. setViewPager registers the listener and copies the current page.
 * onPageScrolled stores the page and the scroll fraction so onDraw can place the bar between two
 * cells. onTouchEvent maps a tap's x to a cell index. With no pager or adapter, the count is 0, so
 * nothing is drawn and touches go to the default handling.
 */
package cn.veltelio.shipping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tab strip over a ViewPager: one cell per page with the page's title when the adapter has one,
 * and a bar under the current page that follows the swipe. Tapping a cell turns to its page.
 */
public class IndicatorView extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPageOffset;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp converted to pixels. This height is reserved at the bottom of the view for the bar,
     * and the text is centred in the space above it.
     */
    private final float mBarHeight;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 3 * density;
        mBarPaint.setColor(Color.parseColor("#1E88E5"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        // scaledDensity makes the text follow the user's font scale, while the bar height uses
        // plain density.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // set copies every setting of the normal paint, so the selected paint differs only in
        // colour.
        mSelectedTextPaint.set(mTextPaint);
        mSelectedTextPaint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * Follows this pager; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float cellWidth = (float) getWidth() / count;
        PagerAdapter adapter = mViewPager.getAdapter();
        // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
        // vertically in the space above the bar.
        float baseline = (getHeight() - mBarHeight) / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title != null) {
                canvas.drawText(title.toString(), cellWidth * i + cellWidth / 2, baseline,
                        i == mCurrentPage ? mSelectedTextPaint : mTextPaint);
            }
        }
        // Example: width 300 with 3 pages gives 100-pixel cells. On page 1, swiped 0.4 toward page
        // 2, the bar runs from 140 to 240.
        float left = cellWidth * (mCurrentPage + mPageOffset);
        canvas.drawRect(left, getHeight() - mBarHeight, left + cellWidth, getHeight(), mBarPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: width 300 with 3 pages; a tap at x = 250 gives page 2. The clamp keeps taps
            // at or past the edges within 0 to count-1.
            int page = (int) (event.getX() / ((float) getWidth() / count));
            mViewPager.setCurrentItem(Math.min(Math.max(page, 0), count - 1));
        }
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a swipe, so the bar is drawn from that page
        // plus the offset fraction.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
