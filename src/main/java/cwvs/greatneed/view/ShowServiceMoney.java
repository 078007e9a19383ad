/*
 * Fee breakdown dialog with three text lines and a single button. Text set before show() is stored
 * and applied in onCreate; text set afterwards goes straight to the views. The button dismisses
 * the dialog unless a listener is set, in which case the listener must dismiss it.
 */
package cwvs.greatneed.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cwvs.greatneed.R;

/**
 * 签约页的费用明细对话框: 服务费、利息、综合服务费
 */
public class ShowServiceMoney extends Dialog {

    private TextView titleText;
    private TextView messageText;
    private TextView message2Text;
    private Button yes;

    //在onCreate之前设置的文字先保存, onCreate时再显示
    private String titleStr;
    private String messageStr;
    private String message2Str;

    private onYesOnclickListener yesOnclickListener;

    public ShowServiceMoney(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_money);
        titleText = (TextView) findViewById(R.id.service_title);
        messageText = (TextView) findViewById(R.id.service_message);
        message2Text = (TextView) findViewById(R.id.service_message2);
        yes = (Button) findViewById(R.id.service_yes);
        // All three texts are always applied, even when unset. A setter that was never called
        // passes null, which clears whatever text the layout had.
        titleText.setText(titleStr);
        messageText.setText(messageStr);
        message2Text.setText(message2Str);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 服务费
     */
    public void setTitle(String title) {
        // Fills the service_title view. When called before show(), the value is only stored until
        // onCreate.
        titleStr = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * 利息
     */
    public void setMessage(String message) {
        messageStr = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    /**
     * 综合服务费
     */
    public void setMessage2(String message2) {
        message2Str = message2;
        if (message2Text != null) {
            message2Text.setText(message2);
        }
    }

    /**
     * Sets only the listener; the button's text always comes from the layout.
     */
    public void setYesOnclickListener(onYesOnclickListener listener) {
        yesOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}
