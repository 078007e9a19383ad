/*
 * Builds test starting points by posting form requests straight to the backend's HTTP endpoints
 * under /JHJiuJi/app/, bypassing the screens. call is the single transport: it encodes key/value
 * pairs, posts them and returns the parsed JSON, throwing on any msgCode other than 101. register,
 * login and applicant chain these calls in the order the backend needs. login also stores the user
 * in ConfigContext, so screens opened afterwards act as that user. newUser adds waitForReview,
 * which polls until the user's AUTHSTATE is no longer 1.
 */
package cwvs.greatneed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cwvs.greatneed.bean.UserInformationBean;
import cwvs.greatneed.httpUtil.ConfigContext;

/**
 * Sets up a test's starting point on the backend stand-in directly, so each test drives only the
 * screens of its own job: users registered, logged in, verified, with a loan.
 */
public final class Backend {
    /**
     * Only static helpers; never instantiated.
     */
    private Backend() {
    }

    /** Posts a form to the stand-in and returns its JSON answer, failing on a refusal. */
    public static JSONObject call(String method, String... keysAndValues) {
        // AppHost.startServers runs before AppHost.backend.port is read below.
        AppHost.startServers();
        StringBuilder form = new StringBuilder();
        try {
            // keysAndValues alternates key and value and must have an even length; only values are
            // URL-encoded, e.g. ("A", "1 2", "B", "x") gives A=1+2&B=x.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.backend.port()
                    + "/JHJiuJi/app/" + method).openConnection();
            // Using the output stream makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException on an HTTP error status, which is rethrown
            // below as IllegalStateException; a normal answer with another msgCode becomes an
            // AssertionError naming the method and the server's msg.
            try (InputStream in = c.getInputStream()) {
                JSONObject json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (json.getIntValue("msgCode") != 101) {
                    throw new AssertionError(method + " refused: " + json.getString("msg"));
                }
                return json;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void register(String phone, String password) {
        // sendmsg must come first: it produces the code that smsCode(phone) then reads for the
        // register call.
        call("appUser/sendmsg", "PHONE", phone);
        call("appUser/register", "PHONE", phone, "YZcode", AppHost.backend.smsCode(phone), "PASSWORD", password);
    }

    /** Logs in as the app does and keeps the user in ConfigContext, as LoginActivity does. */
    public static String login(String phone, String password) {
        JSONObject r = call("appUser/userLogin", "PHONE", phone, "PASSWORD", password);
        // getIntValue yields 0 for a missing number, so absent fields become 0 instead of failing.
        UserInformationBean user = new UserInformationBean();
        user.setUSERS_ID(r.getString("USERS_ID"));
        user.setPHONE(r.getString("PHONE"));
        user.setCREDIT(r.getIntValue("CREDIT"));
        user.setTOTALCREDIT(r.getIntValue("TOTALCREDIT"));
        user.setAUTHSTATE(r.getIntValue("AUTHSTATE"));
        user.setUSERSTATUS(r.getIntValue("USERSTATUS"));
        // Replaces whatever user ConfigContext held before.
        ConfigContext.setUserInfo(user);
        return user.getUSERS_ID();
    }

    /**
     * A new user, registered and logged in; {@code steps} verification steps done (0 to 3), with
     * the carrier account's net age of 13812345678; after step 3, approved by the stand-in's review.
     */
    public static String newUser(String phone, int steps) {
        // Every user built here sends net age "72"; with fewer than 3 steps it returns straight
        // after applicant without waiting.
        String id = applicant(phone, steps, "72");
        if (steps < 3) {
            return id;
        }
        waitForReview(id);
        // Logs in again after the review so ConfigContext holds the reviewed state rather than the
        // state from before it.
        return login(phone, "123456");
    }

    /** As {@link #newUser}, with the given net age (months) sent in step 2, and not waiting for the review. */
    public static String applicant(String phone, int steps, String netAge) {
        // Every applicant gets password 123456, which newUser and the tests then log in with.
        register(phone, "123456");
        String id = login(phone, "123456");
        // Steps are cumulative: steps = 2 sends the ID-card save and then the phone save, while 0
        // only registers and logs in.
        if (steps >= 1) {
            call("appAuthInfo/saveIdCardAuthInfo", "USERS_ID", id, "REAL_NAME", "林晓红",
                    "ID_CARD_NO", "11010519900307152X", "ID_CARD_ADDRESS", "北京市朝阳区", "ABOVE_PHOTO_URL", "a.jpg",
                    "ID_CARD_URL", "b.jpg", "ID_CARD_TIME", "");
        }
        if (steps >= 2) {
            call("appAuthInfo/savePhoneAuthInfo", "USERS_ID", id, "PHONE", phone, "SERVICE_PASSWORD", "135790", "NET_AGE", netAge,
                    "PHONECONSUMELIST", "[]", "PHONECALLLOGLIST", "[]");
        }
        if (steps >= 3) {
            call("appAuthInfo/saveUserInfo", "USERS_ID", id, "PROVINCE", "广东省", "CITY", "广州市", "REGION", "天河区",
                    "DETAIL_ADRESS", "天河路1号", "LIVING_YEARS", "1-3年", "HIGHEST_EDUCATION", "本科",
                    "MARITAL_STATUS", "未婚", "WECHAT_NO", "wx1", "QQ_NO", "10001", "CHILD_COUNT", "0",
                    "IMMEDIATE_NAME", "林父", "IMMEDIATE_RELATIONSHIP", "父亲", "IMMEDIATE_PHONE", "13900000001",
                    "SOCIETY_NAME", "张三", "SOCIETY_RELATIONS", "同事", "SOCIETY_PHONE", "13900000002",
                    "ACCOUNT_NAME", "林晓红", "RESERVE_PHOBE", phone, "BANK_PROVINCE", "广东省", "BANK_CITY", "广州市",
                    "BANK_AREA", "天河区", "BANK_NAME", "招商银行", "BANK_CARD_NO", "6225880000001234");
        }
        // The final login refreshes ConfigContext after the saves.
        return login(phone, "123456");
    }

    /** Waits until the stand-in has decided the user's application. */
    public static void waitForReview(String id) {
        // A 15 s deadline polled every 100 ms, about 150 polls at most; a refused getUserAuthState
        // call also fails the wait.
        long end = System.currentTimeMillis() + 15000;
        while (call("appAuthInfo/getUserAuthState", "USERS_ID", id).getIntValue("AUTHSTATE") == 1) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the review took too long");
            }
            AppHost.pause(100);
        }
    }
}
