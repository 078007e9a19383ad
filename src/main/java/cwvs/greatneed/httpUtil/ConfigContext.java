/*
 * Holds the process-wide settings and a shared in-memory store for the app's HTTP layer. The
 * server base addresses are read once from system properties when the class loads, with fixed
 * defaults when a property is absent. The response helpers read msgCode and msg either from a
 * nested "result" object or from the top level, and HttpSendUtil uses them to choose between the
 * handler's success and failure callbacks. Session values such as the phone, the token and the
 * user info live in one static concurrent map under the "_@" keys, so any thread can set or read
 * them. They stay until they are overwritten and are gone when the process ends.
 */
package cwvs.greatneed.httpUtil;

import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.bean.UserInformationBean;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class ConfigContext {

    /**
     * 编码格式
     */
    private static final String CHAR_SET_NAME = "UTF8";
    private static final Charset DEFAULT_CHARSET = Charset.forName(CHAR_SET_NAME);
    /**
     * 服务器地址：系统属性 greatneed.server 可指向其它服务器（如本机的替身服务），默认为正式地址
     */
    public static final String IMAGEURL = System.getProperty("greatneed.server", "http://203.0.113.1:8080/");

    public static final String SERVER = IMAGEURL + "JHJiuJi/app/";

    /**
     * 身份证识别（OCR）服务地址，系统属性 greatneed.ocr 可改
     */
    public static final String OCR_URL = System.getProperty("greatneed.ocr", "https://aip.baidubce.com/");

    /**
     * 运营商数据服务地址，系统属性 greatneed.carrier 可改
     */
    public static final String CARRIER_URL = System.getProperty("greatneed.carrier", "https://api.shujumohe.com/octopus/");

    /*缓存相关属性*/
    private static String CONEXT_HEAD;
    /**
     * These keys share BUFFER with any key passed straight to cache; the public ones let callers
     * use getCache directly, while the private ones are reachable only through their typed
     * accessors.
     */
    public static final String PHONE = "_@PHONE";
    public static final String CREDIT = "_@CREDIT";
    public static final String EMAIL_NO = "_@EMAIL_NO";
    public static final String TOTALCREDIT = "_@TOTALCREDIT";
    private final static String USER_TOKEN = "_@USER_TOKEN";
    private final static String REAL_NAME = "_@REAL_NAME";
    private final static String USER_INFO = "_@USER_INF0";

    //Resonse
    public static final int RESULT_CODE_SUCCESS = 101;
    /**
     * A response counts as successful only when msgCode equals RESULT_CODE_SUCCESS (101); msg
     * holds the text shown to the user otherwise.
     */
    public static final String RESULT_CODE = "msgCode";
    public static final String RESULT_MESSAGE = "msg";

    /**
     * 接口结果是否为succes
     *
     * @param jsonObject
     * @return
     */
    public final static boolean isResultSuccess(JSONObject jsonObject) {
        // The flag starts true and is cleared only when the code differs from 101, and a present
        // "result" key means only the nested code is checked, e.g. {"result":{"msgCode":101}}
        // gives true while {"msgCode":102} gives false.
        boolean flag = true;
        if (jsonObject.containsKey("result")) {
            if (RESULT_CODE_SUCCESS != jsonObject.getJSONObject("result").getInteger(RESULT_CODE)) {
                flag = false;
            }
        } else {
            if (RESULT_CODE_SUCCESS != jsonObject.getInteger(RESULT_CODE)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 接口消息提示
     *
     * @param jsonObject
     * @return
     */
    public final static String getResultErrorMessage(JSONObject jsonObject) {
        // Makes the same choice of level as isResultSuccess, so the message always comes from the
        // object whose code was checked.
        return jsonObject.containsKey("result") ?
                jsonObject.getJSONObject("result").getString(RESULT_MESSAGE) :
                jsonObject.getString(RESULT_MESSAGE);
    }

    /**
     * Both accessors lock the class monitor, so a name set on one thread is seen by the next
     * getContextHead on another.
     */
    public final static synchronized void setContextHead(String name) {
        CONEXT_HEAD = name;
    }

    public final static synchronized String getContextHead() {
        return CONEXT_HEAD;
    }

    /**
     * ConcurrentSkipListMap allows concurrent puts and gets without outside locking and keeps keys
     * sorted; it rejects null keys and values, so caching a null throws NullPointerException
     * instead of clearing the entry.
     */
    private static final Map<String, Object> BUFFER = new ConcurrentSkipListMap<>();

    public static final void cache(String key, Object value) {
        BUFFER.put(key, value);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result, not here; an unknown key returns null.
     */
    public static final <T> T getCache(String key) {
        return (T) BUFFER.get(key);
    }

    /**
     * Each typed pair wraps cache and getCache with a fixed key, so a value stored by a setter is
     * exactly what the matching getter returns.
     */
    public static final void setPHONE(String phone) {
        cache(PHONE, phone);
    }

    public static final String getPHONE() {
        return getCache(PHONE);
    }

    public static final void setEMAIL_NO(String emailNo) {
        cache(EMAIL_NO, emailNo);
    }

    public static final String getEMAIL_NO() {
        return getCache(EMAIL_NO);
    }

    public static final void setCREDIT(String credit) {
        cache(CREDIT, credit);
    }

    public static final String getCREDIT() {
        return getCache(CREDIT);
    }

    public static final void setTOTALCREDIT(String totalcredit) {
        cache(TOTALCREDIT, totalcredit);
    }

    public static final String getTOTALCREDIT() {
        return getCache(TOTALCREDIT);
    }

    public static final void setToken(String token) {
        cache(USER_TOKEN, token);
    }

    public static final String getToken() {
        return getCache(USER_TOKEN);
    }

    /**
     * The bean reference itself is stored, so later changes to that object are visible through
     * getUserInfo.
     */
    public static final void setUserInfo(UserInformationBean user) {
        cache(USER_INFO, user);
    }

    public static UserInformationBean getUserInfo() {
        return getCache(USER_INFO);
    }
}
