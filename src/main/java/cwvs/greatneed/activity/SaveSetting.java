/*
 * Shows the signed-in user's security details and offers a password change and a logout. onCreate
 * publishes this instance in the static activity field, builds the views, then requests
 * appUser/getSecuritySetInfo for the current USERS_ID. The reply fills the phone, name, ID number
 * and credit views. Logging out needs a confirmation, then blanks the saved phone and password in
 * the first_pref preferences. It also clears the ID and phone on the user info held by
 * ConfigContext, then finishes this screen.
 */
package cwvs.greatneed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.view.ShowMessageDialog;

import java.util.HashMap;

/**
 * 安全设置
 */

public class SaveSetting extends BaseActivity {
    private LinearLayout changePwd;
    private Button button;
    /**
     * Set to the running instance in onCreate, cleared when it is destroyed.
     */
    public static Activity activity ;
    private TextView phone,name,idNumber,money;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savesetting);
        // Published before initView and the info request, so the field refers to this screen for
        // its whole life.
        activity = SaveSetting.this;
        initView();
        getSecuritySetInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance, destroyed after a newer one was created,
        // from clearing the newer one's reference.
        if (activity == this) {
            activity = null;
        }
    }

    private void initView(){
        showHeadView();
        setModuleTitle("安全设置");
        showTopLeftButton();
        phone = findViewById(R.id.phone);
        name = findViewById(R.id.name);
        idNumber = findViewById(R.id.idNumber);
        money = findViewById(R.id.money);
        changePwd = findViewById(R.id.changePwd);
        button = findViewById(R.id.button);
        button.setOnClickListener(this);
        changePwd.setOnClickListener(this);
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            case R.id.button:
                showExit();
                break;
            case R.id.changePwd:
                // Opens the password screen on top, and this screen stays underneath.
                Intent intent = new Intent(SaveSetting.this, ChangePwd.class);
                startActivity(intent);
                break;
        }
    }
    private void getSecuritySetInfo(){
        HashMap<String, String> datas = new HashMap<>();
        datas.put("USERS_ID",ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true , "appUser/getSecuritySetInfo", datas,new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // An exception on one key stops the remaining views from being filled. It is only
                // printed.
                try {
                    phone.setText(jsonObject.getString("PHONE"));
                    name.setText(jsonObject.getString("REAL_NAME"));
                    idNumber.setText(jsonObject.getString("ID_CARD_NO"));
                    money.setText(jsonObject.getString("CREDIT"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return SaveSetting.this;
            }
        });
    }
    private void showExit() {
        final ShowMessageDialog dialog = new ShowMessageDialog(this, true);
        dialog.setTitle("提示");
        dialog.setMessage("确定退出应用？");
        dialog.setYesOnclickListener("确定", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Mode 0 is private. Empty strings overwrite the saved values rather than removing
                // the keys. commit writes synchronously, so the stored login is blanked before the
                // in-memory user info is cleared.
                SharedPreferences prefs = getSharedPreferences("first_pref", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("phone", "");
                editor.putString("password", "");
                editor.commit();
                //清空ConfigContext类中单例模式中的相关信息
                ConfigContext.getUserInfo().setUSERS_ID(null);
                ConfigContext.getUserInfo().setPHONE(null);
                // Only this screen is finished here.
                finish();
            }
        });
        dialog.setNoOnclickListener("取消", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
