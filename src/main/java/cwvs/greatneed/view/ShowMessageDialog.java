/*
 * Message dialog with one of two button layouts fixed at construction: yes/no, or a single confirm
 * button. The setters may run before or after show(). They always store the text in a field and,
 * once onCreate has bound the views, also write it straight to them; onCreate replays the stored
 * text through initData. A button with no listener dismisses the dialog, while a button with a
 * listener leaves dismissing to that listener.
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
 * 提示对话框: 两个按钮(是/否)或一个确定按钮
 */
public class ShowMessageDialog extends Dialog {

    /**
     * Only read in initView, to hide the buttons that this layout does not use.
     */
    private boolean isTwoButton;//true: 是/否两个按钮, false: 一个确定按钮

    private TextView titleText;
    private TextView messageText;
    private Button yes;
    private Button no;
    private Button sure;

    //在onCreate之前设置的文字先保存, onCreate时再显示
    private String titleStr;
    /**
     * A field that is still null at onCreate leaves the layout's own text in place.
     */
    private String messageStr;
    private String yesStr;
    private String noStr;
    private String sureStr;

    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private onSureOnclickListener sureOnclickListener;

    public ShowMessageDialog(Context context, boolean isTwoButton) {
        super(context, R.style.CustomDialog);
        this.isTwoButton = isTwoButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_message);
        // Taps outside never close the dialog. The back key still cancels it, because Dialog is
        // cancelable by default.
        setCanceledOnTouchOutside(false);
        // Order matters: initView must find the views before initData writes the stored text and
        // before initEvent attaches the click handlers.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.dialog_title);
        messageText = (TextView) findViewById(R.id.dialog_message);
        yes = (Button) findViewById(R.id.dialog_yes);
        no = (Button) findViewById(R.id.dialog_no);
        sure = (Button) findViewById(R.id.dialog_sure);
        // Unused buttons are set to GONE, so the remaining buttons take up their space.
        if (isTwoButton) {
            sure.setVisibility(View.GONE);
        } else {
            yes.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (titleStr != null) {
            titleText.setText(titleStr);
        }
        if (messageStr != null) {
            messageText.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (sureStr != null) {
            sure.setText(sureStr);
        }
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after show() still
                // takes effect.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                } else {
                    dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                } else {
                    dismiss();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureOnclickListener != null) {
                    sureOnclickListener.onSureClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置标题, 显示在对话框自己的标题栏(dialog_title)中
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence). A String argument selects this method; any
        // other CharSequence goes to the window title instead.
        titleStr = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setMessage(String message) {
        messageStr = message;
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    public void setYesOnclickListener(String text, onYesOnclickListener listener) {
        // A null text keeps the previous text or the layout's text but still replaces the
        // listener. A null listener restores dismiss-on-click.
        if (text != null) {
            yesStr = text;
            if (yes != null) {
                yes.setText(text);
            }
        }
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String text, onNoOnclickListener listener) {
        if (text != null) {
            noStr = text;
            if (no != null) {
                no.setText(text);
            }
        }
        noOnclickListener = listener;
    }

    public void setSureOnclickListener(String text, onSureOnclickListener listener) {
        if (text != null) {
            sureStr = text;
            if (sure != null) {
                sure.setText(text);
            }
        }
        sureOnclickListener = listener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onSureOnclickListener {
        void onSureClick();
    }
}
