/*
 * Shows text with emotion codes replaced by images, and keeps animated ones moving. setSpanText
 * finds bracketed codes with a regex, looks each one up in the chosen map, and sets an ImageSpan
 * sized to the line height. If any drawable is Animatable, it is started and refreshRunnable is
 * scheduled, which invalidates the view every FRAME_DELAY ms through the caller's Handler. The
 * runnable is removed when the text is set again or when the view leaves the window.
 */
package cn.veltelio.shipping.widget;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.veltelio.shipping.utils.EmotionUtils;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情的文字：文字中的表情代码（如 "[微笑]"）换成 EmotionUtils 中对应的图片，GIF 表情在
 * Android 9 以上会动起来（由传入的 Handler 定时重绘）。
 */
public class GifTextView extends TextView {

    /**
     * Matches one "[...]" with no brackets inside, so "[[a]]" yields "[a]", and codes written side
     * by side are matched separately.
     */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
    /**
     * 重绘间隔（毫秒）
     */
    private static final long FRAME_DELAY = 100;

    private Handler mHandler;

    /**
     * The runnable re-posts itself, so once started it keeps running until removeCallbacks is
     * called on its handler.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            mHandler.postDelayed(this, FRAME_DELAY);
        }
    };

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param handler 用于 GIF 表情的定时重绘
     * @param text    含表情代码的文字
     * @param isGif   true 使用 GIF 表情，false 使用静态表情
     */
    public void setSpanText(Handler handler, String text, boolean isGif) {
        if (mHandler != null) {
            // The old handler's callback is removed before the swap, so setting the text twice
            // does not leave two refresh loops running.
            mHandler.removeCallbacks(refreshRunnable);
        }
        mHandler = handler;
        Map<String, Integer> emotions = isGif ? EmotionUtils.EMPTY_GIF_MAP : EmotionUtils.EMOTION_STATIC_MAP;
        SpannableString spannable = new SpannableString(text);
        // The size is taken from the line height at call time, in pixels, so a later change of
        // text size does not resize images already set.
        int size = getLineHeight();
        boolean animated = false;
        Matcher matcher = EMOTION_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer resId = emotions.get(matcher.group());
            // Codes that are not in the map stay as plain text.
            if (resId == null) {
                continue;
            }
            Drawable drawable = loadDrawable(resId, isGif);
            drawable.setBounds(0, 0, size, size);
            // Only animatable drawables are started and mark the text as animated, so text with
            // only still images never schedules the refresh.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
                animated = true;
            }
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        if (animated) {
            mHandler.postDelayed(refreshRunnable, FRAME_DELAY);
        }
    }

    private Drawable loadDrawable(int resId, boolean isGif) {
        // ImageDecoder exists only on API 28 and later. Older versions, and failed decodes, fall
        // through to getDrawable.
        if (isGif && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // 解码出的 GIF 是可播放的 AnimatedImageDrawable
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
            } catch (IOException e) {
                // 解码失败时使用第一帧
            }
        }
        return getResources().getDrawable(resId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            mHandler.removeCallbacks(refreshRunnable);
        }
    }
}
