/*
 * Fetches an access token for the OCR service by sending a client-credentials GET request to
 * TOKEN_URL, reading the JSON body through HttpUtil.readBody and returning its access_token field.
 * Any failure gives null. The call blocks on the network, so it cannot run on Android's main
 * thread.
 */
package cwvs.greatneed.utils;

import org.json.JSONObject;

import cwvs.greatneed.httpUtil.ConfigContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 获取文字识别(OCR)服务的access_token
 */
public class AuthService {

    //获取token地址
    public static final String TOKEN_URL = ConfigContext.OCR_URL + "oauth/2.0/token";

    private static String clientId = "YOUR_API_KEY", clientSecret = "YOUR_SECRET_KEY";

    /**
     * 获取access_token，失败返回null
     */
    public static String getAuth() {
        HttpURLConnection connection = null;
        try {
            // The key and secret are URL-encoded into the query string.
            String getAccessTokenUrl = TOKEN_URL
                    + "?grant_type=client_credentials"
                    + "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8");
            connection = (HttpURLConnection) new URL(getAccessTokenUrl).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();

            JSONObject jsonObject = new JSONObject(HttpUtil.readBody(connection));
            // A body without access_token, such as an error response, gives null.
            if (!jsonObject.has("access_token")) {
                return null;
            }
            return jsonObject.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is released on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
