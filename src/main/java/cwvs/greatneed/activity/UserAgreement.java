/*
 * Fetches the user agreement from appUser/getUserAgreement with an empty parameter map and shows
 * it in one text view. The request starts as soon as the views are built. The reply's
 * USER_AGREEMENT field is rendered as HTML, so its markup shows as formatting rather than as tags.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.HashMap;

/**
 * 用户协议
 */

public class UserAgreement extends BaseActivity {
    private TextView content;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        initView();
        getUserAgreement();
    }

    private void initView(){
        showHeadView();
        setModuleTitle("贵哥救急用户协议");
        showTopLeftButton();
        content = findViewById(R.id.content);
    }

    @Override
    protected void onClickReal(View v) {

    }
    private void getUserAgreement(){
        HashMap<String, String> datas = new HashMap<>();
        HttpSendUtil.sendUsingToken(true , "appUser/getUserAgreement", datas,new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Any exception while reading or rendering the field is printed, and the view
                // keeps its layout text.
                try {
                    content.setText(Html.fromHtml(jsonObject.getString("USER_AGREEMENT")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return UserAgreement.this;
            }
        });
    }
}
