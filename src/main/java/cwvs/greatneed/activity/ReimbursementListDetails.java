/*
 * Shows the two amounts passed in by ReimbursementList, "total" in textView43 and "money" in
 * textView46, each with a yuan sign in front.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

public class ReimbursementListDetails extends BaseActivity{
    private TextView textView43,textView46;
    private String total,money;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursementlistdetails);
        // The extras are read before initView, which writes them into the text views; a missing
        // extra is null and concatenates as "¥null".
        total=getIntent().getStringExtra("total");
        money=getIntent().getStringExtra("money");
        initView();
    }
    private void initView() {
        showHeadView();
        setModuleTitle("还款明细");
        showTopLeftButton();
        textView43= (TextView) findViewById(R.id.textView43);
        textView46= (TextView) findViewById(R.id.textView46);
        textView43.setText("¥"+total);
        textView46.setText("¥"+money);
    }
    @Override
    protected void onClickReal(View v) {
    }
}
