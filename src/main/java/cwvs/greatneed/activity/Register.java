/*
 * Registers a new account by phone number, SMS code and password. Clicks on the code button, the
 * register button, the agreement link and the agreement checkbox image all go to onClickReal,
 * which validates the fields before calling sendMsg or register. A TimeCount locks the code button
 * for 60 seconds after each valid request. A successful registration returns the entered phone to
 * the caller with result code 10 and closes the screen.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;

import java.util.HashMap;

public class Register extends BaseActivity {

    /**
     * Tracks the agreement checkbox; toggled by clicks on imageView3 and checked first by
     * isTRegister.
     */
    private boolean isRead = true; // 默认已阅读

    private TextView readMe;
    private ImageView imageView3;
    private Button getCode, toRegisterButton;
    private EditText phone, pwd, code;

    /**
     * Created in initView with a 60000 ms span and 1000 ms ticks, and reused for every code
     * request.
     */
    private TimeCount time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep writing to getCode after the activity is
        // gone.
        time.cancel();
    }

    private void initView() {
        time = new TimeCount(60000, 1000);
        showHeadView();
        setModuleTitle("注册");
        showTopLeftButton();

        phone = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.pwd);
        code = (EditText) findViewById(R.id.code);

        getCode = (Button) findViewById(R.id.getCode);
        toRegisterButton = (Button) findViewById(R.id.toRegisterButton);

        readMe = (TextView) findViewById(R.id.readMe);
        imageView3 = (ImageView) findViewById(R.id.imageView3);

        getCode.setOnClickListener(this);
        toRegisterButton.setOnClickListener(this);
        readMe.setOnClickListener(this);
        imageView3.setOnClickListener(this);

    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.imageView3:
                // Swaps the icon and the flag together so the image always matches isRead.
                if (isRead) {
                    imageView3.setImageResource(R.mipmap.register_unread);
                    isRead = false;
                } else {
                    imageView3.setImageResource(R.mipmap.register_read);
                    isRead = true;
                }
                break;
            case R.id.readMe:
                Intent intent = new Intent(this, UserAgreement.class);
                startActivity(intent);
                break;
            case R.id.toRegisterButton:
                if (isTRegister()) {
                    register();
                }
                break;
            case R.id.getCode:
                if (isToGetCode()) {
                    // The countdown starts before the request is sent and whatever its result, so
                    // a failed send still locks the button for 60 seconds.
                    time.start();
                    sendMsg(phone.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    // 验证手机号码
    private boolean isToGetCode() {
        // Shows a toast and returns false for an empty number or one StringUtils.isMobileNO
        // rejects; the text is trimmed before each check.
        boolean mark = true;
        if (StringUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入您的手机号码");
            mark = false;
        } else if (!StringUtils.isMobileNO(phone.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            mark = false;
        }
        return mark;
    }

    // 验证注册信息
    private boolean isTRegister() {
        // Checks run in order and stop at the first failure, so only one toast shows: agreement,
        // phone present, phone format, code present, password present, password length. Length
        // counts the trimmed text, so "  abc12 " becomes "abc12", which has 5 characters and is
        // rejected.
        boolean mark = true;
        if (!isRead) {
            ToastUtils.showShortToast(this, "请阅读并勾选用户注册协议");
            mark = false;
        } else if (StringUtils.isEmpty(phone.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入您的手机号码");
            mark = false;
        } else if (!StringUtils.isMobileNO(phone.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入正确的手机号码");
            mark = false;
        } else if (StringUtils.isEmpty(code.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入验证码");
            mark = false;
        } else if (StringUtils.isEmpty(pwd.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入您的登录密码");
            mark = false;
        } else if (pwd.getText().toString().trim().length() < 6) {
            ToastUtils.showShortToast(this, "您输入的登录密码过于简单");
            mark = false;
        }
        return mark;
    }


    /**
     * 内部类，提供对验证码按钮的倒计时处理
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again once the 60 seconds run out.
            getCode.setText("点击获取");
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            // Integer division drops the fraction, so 45300 ms left shows as "45秒"; the button is
            // set unclickable on every tick.
            getCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    // 注册
    private void register() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone.getText().toString().trim());
        datas.put("YZcode", code.getText().toString().trim());
        datas.put("PASSWORD", pwd.getText().toString().trim());

        HttpSendUtil.sendUsingToken(true, "appUser/register", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Reuses the intent that started this screen to carry the phone back, so the
                // caller sees result code 10 with the phone extra.
                Intent intent = getIntent();
                intent.putExtra("phone", phone.getText().toString().trim());
                setResult(10, intent);
                finish();
            }

            @Override
            public Context getContext() {
                return Register.this;
            }
        });
    }


    // 获取验证码
    private void sendMsg(String phone) {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("PHONE", phone);
        HttpSendUtil.sendUsingToken(true, "appUser/sendmsg", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Only a success toast is shown here; onClickReal has already started the
                // countdown.
                ToastUtils.showShortToast(Register.this, "验证码发送成功");
            }

            @Override
            public Context getContext() {
                return Register.this;
            }
        });
    }

}
