// Stand-in for the banner library's com.youth.banner.listener.OnBannerClickListener.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position counts from 1 for the first image. */
    void OnBannerClick(int position);
}
