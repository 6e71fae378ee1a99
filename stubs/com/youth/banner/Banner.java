// Stand-in for the banner library's com.youth.banner.Banner: shows images from URLs one at a time
// (loaded with universal-image-loader), turns to the next every delay time through a Handler and
// reports taps with the position of the image shown, counting from 1.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.listener.OnBannerClickListener;

public class Banner extends FrameLayout {

    private int delayTime = 2000;
    private OnBannerClickListener listener;
    private ImageView[] imageViews = new ImageView[0];
    private final LinearLayout indicator;
    private int current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % imageViews.length);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Taps are taken on the whole banner, and images cannot be swiped in this stub, unlike the
        // library, whose images sit in a ViewPager that the user can swipe.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && imageViews.length > 0) {
                    listener.OnBannerClick(current + 1);
                }
            }
        });
    }

    /** Style 1 shows a row of dots, one for each image; 0 shows none. */
    public void setBannerStyle(int bannerStyle) {
        indicator.setVisibility(bannerStyle == 0 ? GONE : VISIBLE);
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void setImages(String[] urls) {
        handler.removeCallbacks(turn);
        for (ImageView iv : imageViews) {
            removeView(iv);
        }
        indicator.removeAllViews();
        imageViews = new ImageView[urls.length];
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(urls[i], iv);
            imageViews[i] = iv;
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, lp);
        }
        show(0);
        if (urls.length > 1) {
            handler.postDelayed(turn, delayTime);
        }
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(i == position ? VISIBLE : INVISIBLE);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(turn);
        if (imageViews.length > 1) {
            handler.postDelayed(turn, delayTime);
        }
    }
}
