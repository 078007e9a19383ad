/*
 * Sends a form-encoded POST with the access token in the query string and returns the response
 * body. readBody is shared with AuthService.
 */
package cwvs.greatneed.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 表单POST请求（文字识别用）
 */
public class HttpUtil {

    /**
     * POST表单，access_token放在地址参数中，返回响应内容
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        // A null token is sent as an empty value.
        String url = requestUrl + "?access_token=" + URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            // Output must be enabled before getOutputStream is called to write the body.
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // params must already be form-encoded; it is only converted to UTF-8 bytes here.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(params.getBytes("UTF-8"));
            out.flush();
            out.close();

            // An error status makes getInputStream throw, and that exception propagates to the
            // caller.
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 读取响应内容
     */
    static String readBody(HttpURLConnection connection) throws Exception {
        // Lines are joined with no separator, so line breaks in the body are dropped, which does
        // not affect JSON parsing.
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            result.append(line);
        }
        in.close();
        return result.toString();
    }
}
