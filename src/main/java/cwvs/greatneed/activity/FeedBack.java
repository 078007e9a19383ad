/*
 * Collects a free-text feedback message and submits it for the current user. Tapping the button
 * checks that the text is non-empty. saveFeedbackInfo then posts USERS_ID and the text to
 * appUser/saveFeedbackInfo, and on success it thanks the user and closes the screen.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

/**
 * 类描述：用户反馈
 */
public class FeedBack extends BaseActivity {
    private EditText content;
    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("用户反馈");
        showTopLeftButton();

        button = (Button) findViewById(R.id.button);
        content = (EditText) findViewById(R.id.editText);

        button.setOnClickListener(this);

    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            case R.id.button:
                // The text is not trimmed here or when sent, so the check and the request both use
                // exactly what was typed.
                if (StringUtils.isEmpty(content.getText().toString())){
                    ToastUtils.showShortToast(this,"输入的内容不能为空");
                }else {
                    saveFeedbackInfo();
                }
                break;
        }
    }

    private void saveFeedbackInfo(){
        HashMap<String,String> datas = new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("FEEDBACK",content.getText().toString());
        // The response body is not examined. Any call to onSuccess shows the thank-you toast and
        // finishes, so the activity closes after one successful send.
        HttpSendUtil.sendUsingToken(true, "appUser/saveFeedbackInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                        ToastUtils.showShortToast(FeedBack.this,"我们已经收到您的反馈，非常感谢！");
                        FeedBack.this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return FeedBack.this;
            }
        });
    }
}
