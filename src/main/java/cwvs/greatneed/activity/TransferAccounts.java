/*
 * Shows transfer labels for one of two payment services, picked by the int "type" extra. The
 * screen has no click handling.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

/**
 * 支付宝/微信转账
 */

public class TransferAccounts extends BaseActivity {
    private TextView name1,name2;
    private int type;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferaccunts);
        // Defaults to 1 when the extra is absent, so a missing extra shows the 支付宝 labels.
        type = getIntent().getIntExtra("type",1);
        initView();
    }

    private void initView(){
        showHeadView();
        setModuleTitle("我的账单");
        showTopLeftButton();
        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);
        // The title set just above is always replaced here. Any value other than 1 gets the 微信
        // labels.
        if (type == 1){
            setModuleTitle("支付宝转账");
            name1.setText("支付宝转账:");
            name2.setText("支付宝");
        }else{
            setModuleTitle("微信转账");
            name1.setText("微信转账:");
            name2.setText("微信");
        }
    }

    @Override
    protected void onClickReal(View v) {
    }
}
