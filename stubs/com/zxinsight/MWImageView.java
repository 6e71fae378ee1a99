// Stand-in for MagicWindow's com.zxinsight.MWImageView: an ImageView that would show the campaign
// image bound to a marketing key. No campaigns are fetched, so it keeps the key and shows what its
// layout gives it.
package com.zxinsight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MWImageView extends ImageView {

    private String key;

    public MWImageView(Context context) {
        super(context);
    }

    public MWImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindEvent(String key) {
        this.key = key;
    }
}
