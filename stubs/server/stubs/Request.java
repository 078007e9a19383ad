/*
 * Part of the stand-in servers (backend, OCR, carrier data), which can't be had here.
 * Reads the form fields of one request from its query string and from its body
 * (application/x-www-form-urlencoded or multipart/form-data), keeps uploaded files, and sends
 * JSON answers.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Request {

    /** 上传的文件 */
    public record Upload(String fileName, byte[] bytes) {
    }

    public final Map<String, String> fields = new HashMap<>();
    public final Map<String, Upload> files = new HashMap<>();

    public static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.addUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.addMultipart(body, headerParam(type, "boundary"));
        } else if (body.length > 0) {
            r.addUrlEncoded(new String(body, UTF_8));
        }
        return r;
    }

    /** 字段值，没有时为空串 */
    public String get(String key) {
        String v = fields.get(key);
        return v == null ? "" : v;
    }

    public static void send(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    // 按字节切分：ISO-8859-1 让每个字节对应一个字符，文件内容原样保留
    private void addMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        String text = new String(body, ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break; // 结束分隔符
            }
            start = text.indexOf("\r\n", start);
            int end = start < 0 ? -1 : text.indexOf("\r\n" + delimiter, start + 2);
            if (end < 0) {
                break;
            }
            String part = text.substring(start + 2, end);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String headers = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
                byte[] content = part.substring(split + 4).getBytes(ISO_8859_1);
                String name = headerParam(headers, "name");
                String fileName = headerParam(headers, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, new Upload(fileName, content));
                    } else {
                        fields.put(name, new String(content, UTF_8));
                    }
                }
            }
            pos = end + 2;
        }
    }

    // 取头部里的 key=value 或 key="value"
    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(header);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2);
    }
}
