/*
 * Reads device facts for callers: the active network type name, the model, the OS release and the
 * device id. The two methods that query system services catch every exception and return an empty
 * string. A missing service, permission or connection therefore never reaches the caller as null
 * or as a throw.
 */
package cwvs.greatneed.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    /**
     * 当前网络类型名称（WIFI/MOBILE等），无网络时返回""
     */
    public static String getDeviceTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "";
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected is reported the same as no network at
            // all, as an empty string.
            if (info == null || !info.isConnected()) {
                return "";
            }
            String name = info.getTypeName();
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备号（IMEI），没有权限或系统不允许读取时返回""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getDeviceId can return null, for example on a device without telephony; that case
            // also becomes an empty string.
            String deviceId = tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            //未授予READ_PHONE_STATE权限或高版本系统禁止读取
            return "";
        }
    }
}
