package com.youth.banner;

/** Stand-in for the com.youth.banner library (not served by any registry here): only what this app calls. */
public class BannerConfig {
    /** 样式：不显示指示器（其他样式值显示一排小圆点） */
    public static final int NOT_INDICATOR = 0;
    /** 指示器位置：居中 */
    public static final int CENTER = 6;
}
