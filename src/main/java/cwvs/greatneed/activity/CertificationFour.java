/*
 * Last credit-certification step screen: it shows a titled header with a back button, and its one
 * button does nothing but finish the activity.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

/**
 * 信用认证四
 */
public class CertificationFour extends BaseActivity {
    public Button toRegisterButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationfour);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("信用认证");
        showTopLeftButton();
        toRegisterButton= (Button) findViewById(R.id.toRegisterButton);
        toRegisterButton.setOnClickListener(this);
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            // Despite the button's name, it starts no activity and only closes this screen.
            case R.id.toRegisterButton:
                finish();
                break;
        }
    }
}
