/*
 * Resets a forgotten password in two server steps. The code button checks the phone number, starts
 * a one-minute countdown that locks the button and asks the server to send a verification code.
 * The submit button checks phone, code and new password, then posts all three to the reset
 * endpoint. On success the activity returns the phone number to its caller and closes. The
 * TimeCount timer is shared between the click handler, which starts it, and onDestroy, which
 * cancels it.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

public class ForgetPwd extends BaseActivity{
    private EditText phone,pwd,code;
    private Button getCode,toRegisterButton;
    private TimeCount time; //倒计时器


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the countdown never touches the code button after the activity is
        // gone; time is created in onCreate, so it is set here.
        time.cancel();
    }

    private void initView(){
        // 60000 ms total with a 1000 ms interval gives one label update per second for one minute.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        showHeadView();
        setModuleTitle("找回密码");
        showTopLeftButton();
        phone=(EditText)findViewById(R.id.phone);
        pwd=(EditText)findViewById(R.id.pwd);
        code=(EditText)findViewById(R.id.code);
        getCode=(Button)findViewById(R.id.getCode);
        toRegisterButton=(Button) findViewById(R.id.toRegisterButton);
        getCode.setOnClickListener(this);
        toRegisterButton.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; each action runs only when its validator returns true, and the
     * validators show their own toast on failure.
     */
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.toRegisterButton:
                if (isToForgetPwd()){
                    forgetPwd();
                }
                break;
            case R.id.getCode:
                if (isToGetCode()) {
                    // The countdown starts before the request is sent and does not depend on its
                    // result.
                    time.start();
                    sendMsg(phone.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Only the phone is checked: empty first, then format, and the first failed check toasts and
     * yields false.
     */
    private boolean isToGetCode(){
        boolean flag=false;
        if (StringUtils.isEmpty(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入您的手机号码");
        else if(!StringUtils.isMobileNO(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
        else
            flag=true;
        return flag;
    }

    /**
     * Checks stop at the first failure, so only one toast appears; a valid phone with an empty
     * code reports the code even if the password is empty too. Length counts trimmed characters,
     * so "abc12" (5) is rejected.
     */
    private boolean isToForgetPwd(){
        boolean flag=false;
        if (StringUtils.isEmpty(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入您的手机号码");
        else if(!StringUtils.isMobileNO(phone.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
        else if(StringUtils.isEmpty(code.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入验证码");
        else if (StringUtils.isEmpty(pwd.getText().toString().trim()))
            ToastUtils.showShortToast(this, "请输入您的登录密码");
        else if(pwd.getText().toString().trim().length() < 6)
            ToastUtils.showShortToast(this, "您输入的登录密码过于简单");
        else
            flag=true;
        return flag;
    }

    private void forgetPwd(){
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone.getText().toString().trim());
        datas.put("YZcode", code.getText().toString().trim());
        datas.put("PASSWORD", pwd.getText().toString().trim());
        HttpSendUtil.sendUsingToken(true, "appUser/resetPassword", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Reuses the launching intent as the result, adding the trimmed phone so the
                // caller can prefill its field; the caller receives result code 11.
                Intent retIntent=getIntent();
                retIntent.putExtra("phone", phone.getText().toString().trim());
                setResult(11, retIntent);
                finish();
            }

            @Override
            public Context getContext() {
                return ForgetPwd.this;
            }
        });
    }

    /**
     * The parameter shadows the phone EditText field, so here phone is the trimmed number string.
     */
    private void sendMsg(final String phone){
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone);
        HttpSendUtil.sendUsingToken(true, "appUser/sendmsg", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                ToastUtils.showShortToast(ForgetPwd.this, "验证码发送成功");
            }

            @Override
            public Context getContext() {
                return ForgetPwd.this;
            }
        });
    }

    /**
     * 获取验证码按钮的倒计时，计时期间按钮不可点击
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The label is restored and the button re-enabled only when the full countdown ends.
            getCode.setText("点击获取");
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is reset on every tick, keeping the button disabled throughout; the
            // label shows whole seconds left, e.g. 42500 ms gives 42.
            getCode.setClickable(false);
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
