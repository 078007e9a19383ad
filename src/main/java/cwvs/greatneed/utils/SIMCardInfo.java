/*
 * Maps the SIM's operator code to one of three fixed carrier display names and otherwise falls
 * back to the name the SIM reports. Every failure path returns an empty string instead of null, so
 * callers can compare or concatenate the result directly.
 */
package cwvs.greatneed.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息
 */
public class SIMCardInfo {

    /**
     * 运营商名称
     */
    public static String getProvidersName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String operator = tm.getSimOperator();
            if (operator != null) {
                // Only an exact code match counts. An unlisted code, like a null one, drops
                // through to the SIM-reported name below.
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
                    return "中国移动";
                } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                    return "中国联通";
                } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                    return "中国电信";
                }
            }
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
