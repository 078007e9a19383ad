/*
 * Loads an image from a path at a reduced size and recompresses it. getImageByteArray limits the
 * pixel size by power-of-two sampling, and compressImage lowers JPEG quality step by step to
 * approach a byte-size limit.
 */
package cwvs.greatneed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    //最长边不超过1280
    private static final int MAX_SIDE = 1280;
    //压缩后不超过100KB
    private static final int MAX_SIZE = 100 * 1024;

    /**
     * 按比例采样读取图片，避免内存溢出
     */
    public static Bitmap getImageByteArray(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // For example, a longest side of 4000 gives 4000 > 1280, so 2; then 2000 > 1280, so 4;
        // then 1000 stops, so the image loads at about 1000 px. If the bounds come back
        // non-positive, the loop does not run.
        while (longest / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 质量压缩，直到小于100KB
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps 100, 90 and so on down to 10 and stops there even if the data is still
        // over 100 KB.
        while (baos.size() > MAX_SIZE && quality > 10) {
            quality -= 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        // The JPEG bytes are decoded back into a new bitmap; the pixel dimensions stay the same as
        // the input.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
