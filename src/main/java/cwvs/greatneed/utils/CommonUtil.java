/*
 * Builds a file path under the camera folder of the external storage root for the given file name.
 */
package cwvs.greatneed.utils;

import android.os.Environment;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 拍照图片保存路径
     */
    public static String getImageSavePath(String fileName) {
        return Environment.getExternalStorageDirectory() + "/GuiGeJiuJi/camera/" + fileName;
    }
}
