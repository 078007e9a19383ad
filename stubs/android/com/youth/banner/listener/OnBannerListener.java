package com.youth.banner.listener;

/** Stand-in for the com.youth.banner library (not served by any registry here): only what this app calls. */
public interface OnBannerListener {
    /** position: 被点击图片在图片列表中的下标（从 0 开始） */
    void OnBannerClick(int position);
}
