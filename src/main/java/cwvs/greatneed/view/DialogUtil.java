/*
 * Builds a modal loading dialog from the dialog_progress layout with the given message. The caller
 * is responsible for showing and dismissing it.
 */
package cwvs.greatneed.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cwvs.greatneed.R;

/**
 * 对话框工具类
 */
public class DialogUtil {

    /**
     * 创建加载中的对话框(菊花 + 提示文字)
     *
     * @param context    上下文
     * @param message    提示文字
     * @param cancelable 是否可以按返回键取消
     */
    public static Dialog createProgressDiaolg(Context context, String message, boolean cancelable) {
        // Inflated with a null parent, so the root's layout params are dropped and the dialog
        // window decides the content size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView messageText = (TextView) view.findViewById(R.id.progress_message);
        messageText.setText(message);
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Taps outside never cancel the dialog. Whether the back key cancels it follows the
        // cancelable argument.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
