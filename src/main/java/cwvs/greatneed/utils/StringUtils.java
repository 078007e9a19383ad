/*
 * Null-safe string checks: whether a string is empty, and whether it is an 11-digit mainland
 * mobile number.
 */
package cwvs.greatneed.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    //大陆手机号：11位，1开头，第二位3-9
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为空（null或空串）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Guards the matcher, which throws on null. An empty string would fail the pattern anyway.
        if (isEmpty(mobile)) {
            return false;
        }
        return MOBILE_PATTERN.matcher(mobile).matches();
    }
}
