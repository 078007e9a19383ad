/*
 * Screen that shows the certification-info layout under a titled header; this class adds no click
 * listeners and its click handler is empty.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

public class CertificationInfo extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationinfo);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("认证信息");
        showTopLeftButton();
    }

    @Override
    protected void onClickReal(View v) {

    }
}
