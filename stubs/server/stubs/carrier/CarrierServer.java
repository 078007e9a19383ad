/*
 * Plain stand-in for the outside carrier-data service (operator account
 * authorisation by service password + SMS code, then the account's records)
 * that can't be had here. It is not that service: accounts and their records
 * come from carrier-data.json, tasks are kept in memory.
 */
package stubs.carrier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Request;

/**
 * Loads the accounts from the JSON resource once, keyed by mobile, and serves every path under
 * /octopus/ from one handler that checks partner fields and then dispatches on the path. A created
 * task holds its account and moves from INIT to SMS when the mobile and service password match,
 * and from SMS to AUTHORIZED when the SMS code matches. Each stage change is made while holding
 * the task's lock. Query returns the account's task_data only once the task is authorized. Port 0
 * binds a free port, which port() reports.
 */
public class CarrierServer {

    private static final String BASE = "/octopus/";
    private static final String SMS_STAGE = "SUBMIT_SMS";

    // 任务阶段
    private enum Stage { INIT, SMS, AUTHORIZED }

    private static class Task {
        final JSONObject account;
        Stage stage = Stage.INIT;

        Task(JSONObject account) {
            this.account = account;
        }
    }

    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new HashMap<>(); // 手机号 -> 账户
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private CarrierServer(int port) throws IOException {
        JSONArray list = loadData().getJSONArray("accounts");
        for (int i = 0; i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            accounts.put(a.getString("mobile"), a);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
    }

    public static CarrierServer start(int port) throws IOException {
        CarrierServer s = new CarrierServer(port);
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
        CarrierServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Carrier-data stand-in on http://127.0.0.1:" + s.port() + BASE);
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = CarrierServer.class.getResourceAsStream("carrier-data.json")) {
            if (in == null) {
                throw new IOException("carrier-data.json not found");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = Request.read(ex).fields;
        JSONObject out;
        // Any non-empty partner_code and partner_key are accepted in this stub, whereas the real
        // service checks them against the partner's account.
        if (isEmpty(p.get("partner_code")) || isEmpty(p.get("partner_key"))) {
            out = result(3, "partner_code和partner_key不能为空");
        } else if (path.equals(BASE + "task.unify.create/v3")) {
            out = create(p);
        } else if (path.equals(BASE + "yys.unify.acquire/v3")) {
            out = acquire(p);
        } else if (path.equals(BASE + "task.unify.query/v3")) {
            out = query(p);
        } else {
            Request.send(ex, 404, result(404, "接口不存在"));
            return;
        }
        Request.send(ex, 200, out);
    }

    // 创建任务
    private JSONObject create(Map<String, String> p) {
        JSONObject account = accounts.get(p.get("user_mobile"));
        if (account == null) {
            return result(4, "不支持该手机号");
        }
        String taskId = "TASKYYS" + UUID.randomUUID().toString().replace("-", "");
        tasks.put(taskId, new Task(account));
        JSONObject out = result(0, "创建任务成功");
        out.put("task_id", taskId);
        return out;
    }

    // 登录验证：INIT阶段校验服务密码，SUBMIT_SMS阶段校验短信验证码
    private JSONObject acquire(Map<String, String> p) {
        Task task = p.get("task_id") == null ? null : tasks.get(p.get("task_id"));
        if (task == null) {
            return result(5, "任务不存在");
        }
        String stage = p.get("task_stage");
        synchronized (task) {
            if ("INIT".equals(stage) && task.stage == Stage.INIT) {
                JSONObject a = task.account;
                if (!a.getString("mobile").equals(p.get("user_name"))
                        || !a.getString("service_password").equals(p.get("user_pass"))) {
                    return result(112, "账号或密码错误");
                }
                task.stage = Stage.SMS;
                return needSms("请输入短信验证码");
            }
            if (SMS_STAGE.equals(stage) && p.containsKey("sms_code")) {
                if (task.stage == Stage.AUTHORIZED) {
                    return result(137, "任务已授权");
                }
                if (task.stage == Stage.SMS) {
                    if (task.account.getString("sms_code").equals(p.get("sms_code"))) {
                        task.stage = Stage.AUTHORIZED;
                        return result(137, "验证成功");
                    }
                    return needSms("短信验证码错误，请重新输入");
                }
            }
            return result(6, "任务阶段不符");
        }
    }

    // 查询任务结果
    private JSONObject query(Map<String, String> p) {
        Task task = p.get("task_id") == null ? null : tasks.get(p.get("task_id"));
        if (task == null) {
            return result(5, "任务不存在");
        }
        synchronized (task) {
            if (task.stage != Stage.AUTHORIZED) {
                return result(7, "任务未授权");
            }
        }
        JSONObject data = new JSONObject();
        data.put("task_data", task.account.getJSONObject("task_data"));
        JSONObject out = result(0, "查询成功");
        out.put("task_id", p.get("task_id"));
        out.put("data", data);
        return out;
    }

    private static JSONObject needSms(String message) {
        JSONObject data = new JSONObject();
        data.put("next_stage", SMS_STAGE);
        JSONObject out = result(105, message);
        out.put("data", data);
        return out;
    }

    private static JSONObject result(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
