/*
 * Builds, signs and sends form requests to ConfigContext.SERVER and routes each JSON reply to an
 * HttpHandler. sendUsingToken (POST through send) and getDatas (GET through send2) add DATETIME
 * and APP_VERSION to the caller's map and copy every entry into RequestParams. They then add a
 * CODE value that formatUrlMap computes from the same map. send and send2 check the network, show
 * an optional loading dialog, and let AsyncHttpClient call back on its handler, where
 * ConfigContext.isResultSuccess picks onSuccess or onFailure. Transport errors always end in
 * onFailure(null), so handlers must accept a null argument.
 */
package cwvs.greatneed.httpUtil;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cwvs.greatneed.app.Apps;
import cwvs.greatneed.utils.TimeUtils;
import cwvs.greatneed.view.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http数据访问类
 *
 */
public class HttpSendUtil {
    public static Context mContext = null;

    private HttpSendUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static void sendUsingToken(boolean isShowLoading, String methodName, HashMap<String, String> datas, HttpHandler handler) {
        //公共参数
        datas.put("DATETIME", TimeUtils.getCurTimeString2());
        datas.put("APP_VERSION", Apps.getVersion());

        String sendURL = ConfigContext.SERVER + methodName;
        RequestParams params = new RequestParams();
        Iterator<Map.Entry<String, String>> iter = datas.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            params.add(entry.getKey(), entry.getValue());
        }
        // CODE is computed after the common parameters are added but before CODE itself is added,
        // so it covers every sent value except its own.
        String CODE = formatUrlMap(datas, false, true);
        params.add("CODE", CODE);

        // Sends as POST; getDatas below differs only in using send2, which issues a GET.
        send(isShowLoading, sendURL, params, handler, methodName);

    }


    public static void getDatas(boolean isShowLoading, String methodName, HashMap<String, String> datas, HttpHandler handler) {
        //公共参数
        datas.put("DATETIME", TimeUtils.getCurTimeString2());
        datas.put("APP_VERSION", Apps.getVersion());
        String sendURL = ConfigContext.SERVER + methodName;

        RequestParams params = new RequestParams();
        Iterator<Map.Entry<String, String>> iter = datas.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            params.add(entry.getKey(), entry.getValue());
        }
        String CODE = formatUrlMap(datas, false, true);
        params.add("CODE", CODE);
        send2(isShowLoading, sendURL, params, handler, methodName);
    }

    public static void send(final boolean isShowLoading, String sendURL, RequestParams params, final HttpHandler handler, final String methodName) {
        Log.i("cwvs---输入参数--" + methodName, params.toString());
        // With no network, the handler gets onFailure(null) at once, on the caller's thread, and
        // no request is made.
        if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
            Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            handler.onFailure(null);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Only the connect timeout (30000 ms) is set; the response timeout stays at the library
        // default.
        client.setConnectTimeout(30000);
        if (handler.getContext() == null) {
            return;
        }
        // A dialog is created on every call but shown only when both the caller's flag and the
        // handler agree, and it is stored on the handler so that the callbacks dismiss the same
        // instance.
        final Dialog loadingAlertDialog = DialogUtil.createProgressDiaolg(handler.getContext(), "加载中", true);
        // 判断是否展示菊花
        if (isShowLoading && handler.showLodingView()) {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.show();
                handler.setLoadingAlertDialog(loadingAlertDialog);
            }
        }

        // JsonHttpResponseHandler picks the callback by how the body parsed: a JSON object goes to
        // onSuccess, and failures arrive with a JSON object, a JSON array, or a raw string.
        client.post(sendURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Dismissal tests the same two conditions used when showing, so a dialog that was
                // never shown is not dismissed.
                if (isShowLoading && handler.showLodingView()) {
                    if (loadingAlertDialog != null) {
                        handler.getLoadingAlertDialog().dismiss();
                    }
                }
                super.onSuccess(statusCode, headers, response);
                // The org.json reply is re-parsed into fastjson because the ConfigContext helpers
                // and the handler callbacks take fastjson objects.
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                try {
                    //返回的结果
                    Log.i("cwvs---" + methodName, response.toString());
                    // On success the handler gets the nested "result" object when present, the
                    // same level whose msgCode was checked.
                    if (ConfigContext.isResultSuccess(json)) {
                        if (json.containsKey("result")) {
                            handler.onSuccess(json.getJSONObject("result"));
                        } else {
                            handler.onSuccess(json);
                        }
                    } else {
                        // A reply with this particular message skips the toast but still reaches
                        // onFailure, so handlers treat it as a failure without the user seeing a
                        // popup.
                        if (ConfigContext.getResultErrorMessage(json).equals("当前无待还款账单")) {
                        } else {
                            Toast.makeText(handler.getContext(), ConfigContext.getResultErrorMessage(json),
                                    Toast.LENGTH_SHORT).show();
                        }
                        handler.onFailure(json);
                    }


                } catch (Exception e) {
                    // Any exception thrown inside the handler's own onSuccess is caught here and
                    // reported as onFailure with the same json, so one reply can reach both
                    // callbacks.
                    e.printStackTrace();
                    handler.onFailure(json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The server's error body is logged but not passed on; the handler always receives
                // null here.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);
                Log.i("cwvs---" + methodName, String.valueOf(errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);

                // The network is checked again after the failure, so the connectivity toast
                // appears only when the connection is gone, not for server errors.
                if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
                    Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
            }

            // Reached when the body is not JSON at all; unlike the other overloads, this one does
            // not call super.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);
                if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
                    Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * GET counterpart of send; it also logs the full URL and shows a toast for every non-success
     * message, with no exception.
     */
    public static void send2(final boolean isShowLoading, String sendURL, RequestParams params, final HttpHandler handler, final String methodName) {

        Log.i("cwvs---sendURL--" + methodName, sendURL);
        Log.i("cwvs---params--" + methodName, params.toString());
        if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
            Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            handler.onFailure(null);
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(30000);
        if (handler.getContext() == null) {
            return;
        }

        final Dialog loadingAlertDialog = DialogUtil.createProgressDiaolg(handler.getContext(), "加载中", true);
        // 判断是否展示菊花
        if (isShowLoading && handler.showLodingView()) {
            if (loadingAlertDialog != null) {
                loadingAlertDialog.show();
                handler.setLoadingAlertDialog(loadingAlertDialog);
            }
        }

        // For a GET, the library adds the params to the URL as a query string.
        client.get(sendURL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (isShowLoading && handler.showLodingView()) {
                    if (loadingAlertDialog != null) {
                        handler.getLoadingAlertDialog().dismiss();
                    }
                }

                super.onSuccess(statusCode, headers, response);
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                try {
                    //返回的结果
                    Log.i("cwvs---" + methodName, response.toString());
                    if (ConfigContext.isResultSuccess(json)) {
                        if (json.containsKey("result")) {
                            handler.onSuccess(json.getJSONObject("result"));
                        } else {
                            handler.onSuccess(json);
                        }
                    } else {
                        // Unlike send, every failure message is shown, including the one that send
                        // exempts.
                        Toast.makeText(handler.getContext(), ConfigContext.getResultErrorMessage(json),
                                Toast.LENGTH_SHORT).show();
                        handler.onFailure(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);
                Log.i("cwvs---" + methodName, "error");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);
                Log.i("cwvs---" + methodName, errorResponse.toString());
                if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
                    Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (isShowLoading && handler.showLodingView()) {
                    handler.getLoadingAlertDialog().dismiss();
                }
                handler.onFailure(null);
                Log.i("cwvs---" + methodName, responseString);
                if (!NetworkUtil.isNetWorkAvalible(handler.getContext())) {
                    Toast.makeText(handler.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 格式化参数
     */
    public static String formatUrlMap(HashMap<String, String> paraMap, boolean urlEncode, boolean keyToLower) {
        // The signature ignores keys: values are sorted and joined, and then every character is
        // sorted, so the result depends only on which characters occur in the values and how
        // often, e.g. values "b1" and "a2" give "12ab" before hashing.
        String buff = "";
        try {
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paraMap.entrySet());
            // 按参数值排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {

                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // A null value makes compareTo throw; the catch below turns that into a null
                    // return, so CODE is then added as null.
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                String val = item.getValue();
                buf.append(val);
            }
            char[] sa = buf.toString().toCharArray();
            // Sorting a char array orders by UTF-16 code unit, so digits come before uppercase
            // letters, uppercase before lowercase, and non-ASCII characters after all of these.
            Arrays.sort(sa);
            StringBuilder buf2 = new StringBuilder();
            for (int i = 0; i < sa.length; i++) {
                buf2.append(sa[i]);
            }
            buff = buf2.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // An empty map still yields a 32-character digest, that of an empty string.
        return MD5(buff);
    }

    /**
     * MD5 摘要（十六进制小写）
     */
    private static String MD5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII values are hashed in that
            // encoding.
            md.update(sourceStr.getBytes());

            byte b[] = md.digest();
            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed; adding 256 maps -128..-1 to 128..255, and values below 16
                // get a leading zero, so each byte becomes exactly two hex digits, e.g. -1 gives
                // "ff" and 10 gives "0a", for 32 characters in all.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            result = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }

        return result;
    }

}
