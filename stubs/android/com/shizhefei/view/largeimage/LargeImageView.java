package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

/**
 * Stand-in for the com.shizhefei LargeImageView library (not served by any registry here): only what this app calls.
 * 长图：图片按控件宽度等比缩放，竖直滚动查看。
 */
public class LargeImageView extends ScrollView {
    private final ImageView imageView;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setImage(InputStreamBitmapDecoderFactory factory) {
        // Decodes the whole image into one bitmap, unlike the library, which loads large images
        // region by region.
        imageView.setImageBitmap(factory.decode());
        scrollTo(0, 0);
    }
}
