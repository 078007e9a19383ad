/*
 * Checks with Robolectric how HttpSendUtil.sendUsingToken routes server replies to an HttpHandler,
 * and which strings StringUtils.isMobileNO accepts. The first test sends three requests one at a
 * time through the send helper. After each one it waits until the shared calls list has grown by
 * one, so each entry's index matches its request. It then checks which error wins by feeding
 * hand-made replies straight to ConfigContext. The second test is a plain table of accepted and
 * rejected numbers.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cwvs.greatneed.activity.LoginActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.StringUtils;

/** The rules the jobs rest on: how HttpSendUtil hands replies on, and which phone numbers pass. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void httpSendUtilHandsSuccessAndRefusalsToTheHandler() {
        AppHost host = AppHost.launch(LoginActivity.class);
        // The id the backend returns for this user is sent as USERS_ID by the repayment request
        // below.
        String id = Backend.newUser("13800099001", 0);
        // Each handler callback appends one line here, and the waits count its size. Each request
        // must therefore finish before the next is sent, or the indexes checked below would shift.
        List<String> calls = new ArrayList<>();

        send(host, "appUser/getBusinessContact", calls);
        host.waitFor("success", () -> calls.size() == 1);
        assertEquals("success 0755-00005678", calls.get(0));
        // A success reaches onSuccess and shows no toast.
        assertNull(host.toast());

        // A user with no bill gets a refusal: it reaches onFailure with the server's msg but, as
        // asserted next, shows no toast.
        send(host, "appUserBill/getRepayment", calls, "USERS_ID", id);
        host.waitFor("quiet refusal", () -> calls.size() == 2);
        assertEquals("failure 当前无待还款账单", calls.get(1));
        assertNull("no bill to repay is kept quiet", host.toast());

        // An unknown user id is a refusal that reaches onFailure and also shows its msg as the
        // latest toast.
        send(host, "appUser/getUserCredit", calls, "USERS_ID", "nobody");
        host.waitFor("refusal", () -> calls.size() == 3);
        assertEquals("failure 用户不存在", calls.get(2));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        // The nested result decides: its msgCode 102 makes the reply a failure although the outer
        // msgCode is 101, and its msg becomes the error message.
        JSONObject wrapped = JSON.parseObject("{\"result\":{\"msgCode\":102,\"msg\":\"wrapped\"},\"msgCode\":101}");
        assertFalse(ConfigContext.isResultSuccess(wrapped));
        assertEquals("wrapped", ConfigContext.getResultErrorMessage(wrapped));
        // Without a result object, msgCode 101 on its own counts as success.
        assertTrue(ConfigContext.isResultSuccess(JSON.parseObject("{\"msgCode\":101}")));
    }

    /**
     * Builds the request fields from alternating key and value arguments, so ("USERS_ID", id)
     * gives one field and no arguments give an empty map. The arguments must come in pairs.
     */
    private static void send(AppHost host, String method, List<String> calls, String... keyValue) {
        HashMap<String, String> datas = new HashMap<>();
        for (int i = 0; i < keyValue.length; i += 2) {
            datas.put(keyValue[i], keyValue[i + 1]);
        }
        HttpSendUtil.sendUsingToken(false, method, datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                // Records the reply's PHONE field, which for getBusinessContact is the number
                // asserted above.
                calls.add("success " + json.getString("PHONE"));
            }

            @Override
            public void onFailure(JSONObject json) {
                calls.add("failure " + json.getString("msg"));
            }

            @Override
            public Context getContext() {
                // The handler's context is whichever activity is on top when it is asked.
                return host.top();
            }
        });
    }

    @Test
    public void mobileNumbersAreElevenDigitsFromThirteenToNineteen() {
        // Accepted: eleven digits starting with 1 whose second digit is 3 to 9, here 138 and 199.
        assertTrue(StringUtils.isMobileNO("13812345678"));
        assertTrue(StringUtils.isMobileNO("19912345678"));
        // A second digit of 2 fails, as do ten or twelve digits, a letter and the empty string.
        assertFalse(StringUtils.isMobileNO("12812345678"));
        assertFalse(StringUtils.isMobileNO("1381234567"));
        assertFalse(StringUtils.isMobileNO("138123456789"));
        assertFalse(StringUtils.isMobileNO("1381234567a"));
        assertFalse(StringUtils.isMobileNO(""));
    }
}
