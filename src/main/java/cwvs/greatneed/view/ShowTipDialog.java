/*
 * Fixed-text explanation dialog. The title and two numbered notes are written in code during
 * onCreate, and its single button only dismisses it.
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
 * 首页"费用说明"对话框
 */
public class ShowTipDialog extends Dialog {

    public ShowTipDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        TextView title = (TextView) findViewById(R.id.tip_title);
        TextView content = (TextView) findViewById(R.id.tip_content);
        Button sure = (Button) findViewById(R.id.tip_sure);
        title.setText("费用说明");
        // The text is hard-coded rather than taken from resources, so changing it means editing it
        // here. The newline separates the two notes.
        content.setText("1. 借款费用包括服务费和利息，具体金额根据借款金额和借款期限计算，签约前会在签约页面展示给您确认。\n"
                + "2. 请在还款日前按时还款，以免产生逾期费用。");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
