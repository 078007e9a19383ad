/*
 * Confirmation screen for a finished signing, whose single button acts like the back key and
 * returns to the previous screen.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

/**
 * 签约完成
 */

public class SuccessAc extends BaseActivity {
    public Button button;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successac);
        initView();
    }

    private void initView(){
        showHeadView();
        setModuleTitle("签约完成");
        showTopLeftButton();
        button = findViewById(R.id.button);
        button.setOnClickListener(this);

    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            case R.id.button:
                // Goes through the normal back handling rather than starting another activity.
                onBackPressed();
                break;
        }
    }
}
