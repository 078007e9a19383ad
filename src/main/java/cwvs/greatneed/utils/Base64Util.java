/*
 * NO_WRAP produces a single line with no line breaks, so the result can be placed in a form
 * parameter as it is.
 */
package cwvs.greatneed.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Util {

    /**
     * 编码，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
