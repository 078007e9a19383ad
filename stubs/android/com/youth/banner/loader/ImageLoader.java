package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the com.youth.banner library (not served by any registry here): only what this app calls. */
public abstract class ImageLoader {
    /** 把图片列表中的一项 path 显示到 imageView 上 */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
