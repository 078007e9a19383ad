/*
 * Formats the current local time as a stamp such as 2020-01-31 14:05:09.
 */
package cwvs.greatneed.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getCurTimeString2() {
        // A new formatter is built on every call and never shared, because SimpleDateFormat
        // instances are not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }
}
