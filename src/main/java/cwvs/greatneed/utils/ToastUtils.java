/*
 * Shows a message as a short or long toast in a single call.
 */
package cwvs.greatneed.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        // Like any Toast, this must run on a thread that has a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
