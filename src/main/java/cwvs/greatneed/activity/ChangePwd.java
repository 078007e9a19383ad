/*
 * Lets the signed-in user change the login password. The button runs local checks in isChangePwd,
 * and only if they pass does modifyPassword send the user id, old password and new password to
 * appUser/modifyPassword through HttpSendUtil. On success the new password replaces the "password"
 * entry in the first_pref preferences and the screen closes. Only onSuccess and getContext are
 * overridden on the handler here.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
 *  修改登录密码
 */
public class ChangePwd extends BaseActivity {
    private EditText oldPwd;
    private EditText pwd1;
    private EditText pwd2;
    private Button button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("修改登录密码");
        showTopLeftButton();

        oldPwd = (EditText) findViewById(R.id.oldPwd);
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
        button = (Button) findViewById(R.id.button);

        button.setOnClickListener(this);
    }


    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (isChangePwd()) {
                    modifyPassword();
                }
                break;
        }
    }

    /**
     * Emptiness and equality are tested on the raw text, so spaces count as input, but the length
     * test uses trimmed text. For example, "  12345 " typed twice matches, yet trims to length 5
     * and is rejected as too simple.
     */
    private boolean isChangePwd() {
        boolean isChangePwd = false;
        if (StringUtils.isEmpty(oldPwd.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入您的原始密码");
        } else if (StringUtils.isEmpty(pwd1.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入您的新密码密码");
        } else if (StringUtils.isEmpty(pwd2.getText().toString())) {
            ToastUtils.showShortToast(this, "请再次输入您的新密码");
        } else if (!pwd1.getText().toString().equals(pwd2.getText().toString())) {
            ToastUtils.showShortToast(this, "两次输入的密码不一致");
            // Only the confirmation field is cleared, so the user retypes that one and keeps the
            // first entry.
            pwd2.setText("");
        } else if (pwd1.getText().toString().trim().length() < 6) {
            ToastUtils.showShortToast(this, "您输入的密码过于简单");

        } else {
            isChangePwd = true;
        }

        return isChangePwd;
    }

    //修改登录密码
    private void modifyPassword() {
        // The user id comes from ConfigContext's user info. Both passwords are trimmed before
        // sending, so " abc1234" is sent as "abc1234".
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        para.put("originalPwd", oldPwd.getText().toString().trim());
        para.put("PASSWORD", pwd1.getText().toString().trim());

        HttpSendUtil.sendUsingToken(true, "appUser/modifyPassword", para, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                SharedPreferences loginPreferences = getSharedPreferences("first_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = loginPreferences.edit();
                // pwd1 is read again when the callback runs, trimmed the same way as the value
                // sent in the request.
                editor.putString("password", pwd1.getText().toString().trim());
                editor.commit();
                finish();
            }

            @Override
            public Context getContext() {
                return ChangePwd.this;
            }
        });
    }


}
