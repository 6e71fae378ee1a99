// Stand-in for com.paradoxie.autoscrolltextview.VerticalTextview: a TextSwitcher that shows a list
// of lines one after another, sliding each up, and reports taps with the shown line's position.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private float mTextSize = 11;
    private int mPadding = 5;
    private int textColor = Color.BLACK;
    private long textStillTime = 3000;
    private ArrayList<String> textList = new ArrayList<String>();
    private int currentId = -1;
    private OnItemClickListener itemClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (textList.size() > 0) {
                currentId = (currentId + 1) % textList.size();
                // The next line goes into the hidden child, picked from getDisplayedChild rather
                // than TextSwitcher.setText, which also works where ViewAnimator is shadowed
                // (Robolectric).
                ((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(textList.get(currentId));
                showNext();
            }
            handler.postDelayed(this, textStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    /** Text size in sp, padding in pixels and text color of the lines. */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            style((TextView) getChildAt(i));
        }
    }

    /** Duration in milliseconds of the slide from one line to the next. */
    public void setAnimTime(long animDuration) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** How long in milliseconds each line stays before the next one comes in. */
    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        currentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Shows the next line now and then turns every still time. */
    public void startAutoScroll() {
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        style(t);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && currentId != -1) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
        return t;
    }

    private void style(TextView t) {
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(mTextSize);
    }
}
