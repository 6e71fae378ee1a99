// Stand-in for com.gloomyer.zoomimageview.ZoomImageView (a zoomable image view): a plain ImageView
// that shows the full picture fitted inside it.
package com.gloomyer.zoomimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike the zoomable library view, this stub handles no zoom gestures and keeps ImageView's
 * default fit-center scaling.
 */
public class ZoomImageView extends ImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
