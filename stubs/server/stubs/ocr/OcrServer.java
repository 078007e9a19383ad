/*
 * Plain stand-in for the outside OCR web service (ID-card recognition and its
 * OAuth token endpoint) that can't be had here. It is not that service: it
 * issues its own tokens, decodes the posted photo with ImageIO, averages its
 * pixels and answers the card in ocr-data.json whose colour is nearest.
 */
package stubs.ocr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Request;

/**
 * Issues random URL-safe tokens, stores each with its expiry in milliseconds in memory, and the
 * ID-card handler rejects absent or expired ones. Since an HttpServer context matches by path
 * prefix, each handler answers 404 unless the path is exact. A valid request has its Base64 image
 * decoded, then its mean RGB is compared by squared distance with each card's hex colour; the
 * closest card's name, ID number and address fill words_result. Port 0 binds a free port.
 */
public class OcrServer {

    private static final long EXPIRES_IN = 2592000L; // 秒
    private static final String TOKEN_PATH = "/oauth/2.0/token";
    private static final String IDCARD_PATH = "/rest/2.0/ocr/v1/idcard";

    private final HttpServer server;
    private final JSONArray cards;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>(); // token -> 到期时间(毫秒)
    private final SecureRandom random = new SecureRandom();

    private OcrServer(int port) throws IOException {
        cards = loadData().getJSONArray("cards");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(TOKEN_PATH, this::token);
        server.createContext(IDCARD_PATH, this::idcard);
    }

    public static OcrServer start(int port) throws IOException {
        OcrServer s = new OcrServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        OcrServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OCR stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = OcrServer.class.getResourceAsStream("ocr-data.json")) {
            if (in == null) {
                throw new IOException("ocr-data.json not found");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // 获取access_token（GET或POST，参数在地址或表单中）
    private void token(HttpExchange ex) throws IOException {
        if (!TOKEN_PATH.equals(ex.getRequestURI().getPath())) {
            Request.send(ex, 404, error("not_found", "unknown path"));
            return;
        }
        Map<String, String> p = Request.read(ex).fields;
        JSONObject out;
        // Any non-empty client_id and client_secret get a token in this stub, unlike the real
        // service, which checks them.
        if (!"client_credentials".equals(p.get("grant_type"))) {
            out = error("unsupported_grant_type", "grant_type must be client_credentials");
        } else if (isEmpty(p.get("client_id")) || isEmpty(p.get("client_secret"))) {
            out = error("invalid_client", "client_id and client_secret are required");
        } else {
            byte[] b = new byte[24];
            random.nextBytes(b);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
            tokens.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000);
            out = new JSONObject();
            out.put("access_token", token);
            out.put("expires_in", EXPIRES_IN);
        }
        Request.send(ex, 200, out);
    }

    // 身份证识别（正面）
    private void idcard(HttpExchange ex) throws IOException {
        if (!IDCARD_PATH.equals(ex.getRequestURI().getPath())) {
            Request.send(ex, 404, error("not_found", "unknown path"));
            return;
        }
        Map<String, String> p = Request.read(ex).fields;
        Long expires = p.get("access_token") == null ? null : tokens.get(p.get("access_token"));
        if (expires == null || expires < System.currentTimeMillis()) {
            Request.send(ex, 200, errorCode(110, "Access token invalid or no longer valid"));
            return;
        }
        // Only the front side is read here; the real service also reads the back, which this stub
        // rejects with 216100.
        if (!"front".equals(p.get("id_card_side"))) {
            Request.send(ex, 200, errorCode(216100, "invalid param: only id_card_side=front is read"));
            return;
        }
        String image = p.get("image");
        if (isEmpty(image)) {
            Request.send(ex, 200, errorCode(216200, "empty image"));
            return;
        }
        BufferedImage img;
        try {
            byte[] bytes = Base64.getDecoder().decode(image.replaceAll("\\s", ""));
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IllegalArgumentException | IOException e) {
            img = null;
        }
        if (img == null) {
            Request.send(ex, 200, errorCode(216201, "image format error"));
            return;
        }
        JSONObject card = nearest(average(img));
        JSONObject words = new JSONObject();
        words.put("姓名", word(card.getString("name")));
        words.put("公民身份号码", word(card.getString("id_number")));
        words.put("住址", word(card.getString("address")));
        JSONObject out = new JSONObject();
        out.put("log_id", Math.abs(random.nextLong() % 10000000000000000L));
        out.put("words_result_num", words.size());
        out.put("words_result", words);
        Request.send(ex, 200, out);
    }

    // 图片所有像素的平均颜色 {r, g, b}
    private static int[] average(BufferedImage img) {
        long r = 0, g = 0, b = 0;
        int w = img.getWidth(), h = img.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        long n = (long) w * h;
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    // 颜色最接近的身份证
    private JSONObject nearest(int[] avg) {
        JSONObject best = null;
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            int c = Integer.parseInt(card.getString("color").substring(1), 16);
            long dr = ((c >> 16) & 0xff) - avg[0], dg = ((c >> 8) & 0xff) - avg[1], db = (c & 0xff) - avg[2];
            long dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = card;
            }
        }
        return best;
    }

    private static JSONObject word(String s) {
        JSONObject o = new JSONObject();
        o.put("words", s);
        return o;
    }

    private static JSONObject error(String error, String description) {
        JSONObject o = new JSONObject();
        o.put("error", error);
        o.put("error_description", description);
        return o;
    }

    private static JSONObject errorCode(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("error_code", code);
        o.put("error_msg", msg);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
