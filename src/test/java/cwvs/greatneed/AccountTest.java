package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cwvs.greatneed.activity.ChangePwd;
import cwvs.greatneed.activity.ForgetPwd;
import cwvs.greatneed.activity.LoginActivity;
import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.Register;
import cwvs.greatneed.activity.SaveSetting;
import cwvs.greatneed.activity.UserAgreement;
import cwvs.greatneed.httpUtil.ConfigContext;

/** Jobs 2 to 5: register, log in and stay logged in, reset the password, security settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Same preference file the app uses for its saved login; the tests read it and seed phone and
     * password into it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void registerWithTheSmsCode() {
        String phone = "13800000201";
        AppHost host = AppHost.launch(LoginActivity.class);
        host.click(R.id.toRegister).top(Register.class);
        // The agreement content loads asynchronously, so the test waits until the content view has
        // text.
        host.click(R.id.readMe).waitFor("agreement", () -> host.text(R.id.content).length() > 0);
        host.top(UserAgreement.class);
        host.back().top(Register.class);

        // Client-side validation shows its toast during the click itself, so toast() can be read
        // immediately without waiting.
        host.click(R.id.getCode);
        assertEquals("请输入您的手机号码", host.toast());
        host.type(R.id.phone, "1380000").click(R.id.getCode);
        assertEquals("请输入正确的手机号码", host.toast());
        host.type(R.id.phone, phone).click(R.id.getCode).waitForToast("验证码发送成功");
        String code = AppHost.backend.smsCode(phone);

        host.type(R.id.code, code).type(R.id.pwd, "abc123");
        // Unticking the agreement box must block registration before any request is sent.
        host.click(R.id.imageView3).click(R.id.toRegisterButton);
        assertEquals("请阅读并勾选用户注册协议", host.toast());
        host.click(R.id.imageView3);
        // Chooses a wrong code that is guaranteed to differ from the real one.
        host.type(R.id.code, code.equals("000000") ? "111111" : "000000").click(R.id.toRegisterButton)
                .waitForToast("验证码错误"); // the server checks the code, which only the phone got
        host.type(R.id.code, code).type(R.id.pwd, "abc").click(R.id.toRegisterButton);
        assertEquals("您输入的登录密码过于简单", host.toast());
        // Successful registration returns to the login screen with the phone prefilled.
        // Backend.login is then called with the chosen password.
        host.type(R.id.pwd, "abc123").click(R.id.toRegisterButton).waitForScreen(LoginActivity.class);
        assertEquals(phone, host.text(R.id.phone));
        Backend.login(phone, "abc123");
    }

    @Test
    public void logInThenFragment1LogsInAgainByItself() {
        String phone = "13800000301";
        Backend.register(phone, "abc123");
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.tab_mine).click(R.id.to_login).top(LoginActivity.class);
        host.type(R.id.phone, phone).type(R.id.pwd, "wrong1").click(R.id.loginButton).waitForToast("密码错误");
        LoginActivity login = host.top(LoginActivity.class);
        // The login screen's location client runs while that screen is open and must stop once the
        // screen closes.
        assertTrue(login.mlocationClient.isStarted());
        host.type(R.id.pwd, "abc123").click(R.id.loginButton).waitForScreen(MainActivity.class);
        assertFalse(login.mlocationClient.isStarted()); // location stopped with the screen
        assertEquals("138****0301", host.text(R.id.login_phone));
        assertEquals(phone, prefs().getString("phone", ""));
        assertEquals("abc123", prefs().getString("password", ""));

        // A fresh launch clears the in-memory session, so the phone and credit can only come from
        // an automatic login using the saved preferences.
        AppHost again = AppHost.launch(MainActivity.class); // a new session: only the saved login is left
        // A non-null TOTALCREDIT marks that both the auto login and the credit fetch have
        // finished.
        again.waitFor("auto login and credit", () -> ConfigContext.getTOTALCREDIT() != null);
        assertEquals(phone, ConfigContext.getUserInfo().getPHONE());
        assertEquals("0", ConfigContext.getCREDIT());
        again.click(R.id.tab_mine);
        assertEquals("138****0301", again.text(R.id.login_phone));
        assertEquals("0", again.text(R.id.CREDIT_Money));
        assertEquals("未认证", again.text(R.id.is_auth));
    }

    @Test
    public void resetTheForgottenPassword() {
        String phone = "13800000401";
        Backend.register(phone, "abc123");
        AppHost host = AppHost.launch(LoginActivity.class);
        host.click(R.id.toForgetPwd).top(ForgetPwd.class);
        host.type(R.id.phone, phone).click(R.id.getCode).waitForToast("验证码发送成功");
        String code = AppHost.backend.smsCode(phone);
        host.type(R.id.code, code.equals("000000") ? "111111" : "000000").type(R.id.pwd, "new456")
                .click(R.id.toRegisterButton).waitForToast("验证码错误");
        host.type(R.id.code, code).click(R.id.toRegisterButton).waitForScreen(LoginActivity.class);
        assertEquals(phone, host.text(R.id.phone));
        Backend.login(phone, "new456");
    }

    @Test
    public void securitySettingsChangePasswordAndLogOut() {
        String phone = "13800000501";
        Backend.newUser(phone, 1);
        // Seeds a saved login so the main screen logs in by itself. commit writes synchronously,
        // so the values are in place before launch.
        prefs().edit().putString("phone", phone).putString("password", "123456").commit();
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.tab_mine).click(R.id.my_save_rel).top(SaveSetting.class);
        host.waitFor("security info", () -> host.text(R.id.idNumber).length() > 0);
        assertEquals(phone, host.text(R.id.phone));
        assertEquals("林晓红", host.text(R.id.name));
        assertEquals("11010519900307152X", host.text(R.id.idNumber));
        assertEquals("0", host.text(R.id.money));

        host.click(R.id.changePwd).top(ChangePwd.class);
        // Mismatched new passwords are caught locally. A wrong old password is only rejected by
        // the server, hence the wait after the next click.
        host.type(R.id.oldPwd, "654321").type(R.id.pwd1, "abcdef").type(R.id.pwd2, "abcdeg").click(R.id.button);
        assertEquals("两次输入的密码不一致", host.toast());
        host.type(R.id.pwd2, "abcdef").click(R.id.button).waitForToast("原密码错误");
        host.type(R.id.oldPwd, "123456").click(R.id.button).waitForScreen(SaveSetting.class);
        assertEquals("abcdef", prefs().getString("password", ""));

        // Logging out must leave the saved phone as an empty string and the session's user id as
        // null, and the tab must show the login prompt.
        host.click(R.id.button).click(R.id.dialog_yes).waitForScreen(MainActivity.class);
        assertEquals("", prefs().getString("phone", null));
        assertNull(ConfigContext.getUserInfo().getUSERS_ID());
        assertEquals("登录", host.text(R.id.login_phone));
        // Checks the server side directly: logging in with the new password returns a user id.
        assertTrue(Backend.call("appUser/userLogin", "PHONE", phone, "PASSWORD", "abcdef").containsKey("USERS_ID"));
    }
}
