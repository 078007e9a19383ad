/*
 * Stand-in for the app's own backend server (<IMAGEURL>JHJiuJi/app/<method>), which can't be had
 * here. It is not that server: it keeps users, verification steps, profile forms, bills and
 * payments in memory for the run, takes its reference data (picker lists, questions, texts,
 * contact, loan term and rates, credit line, review rule) from backend-data.json. A completed
 * application is under review for the time that file gives, then decided by its rule.
 */
package stubs.backend;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import stubs.Request;

public class BackendServer {

    private static final String APP_PATH = "/JHJiuJi/app/";
    private static final String UPLOAD_PATH = "/upload/";
    private static final int SUCCESS = 101;
    private static final int REFUSED = 102;
    private static final String NO_BILL = "当前无待还款账单";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** 每个请求都带的公共字段，不算表单内容 */
    private static final Set<String> COMMON = Set.of("USERS_ID", "DATETIME", "APP_VERSION", "CODE");

    /** 接口处理 */
    private interface Method {
        JSONObject call(Request q) throws IOException;
    }

    /** 拒绝请求，msg 原样返回给 app */
    private static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private static final class User {
        final String id = newId();
        String phone;
        String password;
        int authState = 0;   // 0 未认证，1 审核中，2 已通过，-1 未通过
        long reviewUntil;    // 审核中时，给出结果的时刻
        int userStatus = 1;  // 下一步：1 身份认证，2 手机认证，3 个人信息，4 已完成
        int credit = 0;
        int totalCredit = 0;
        String realName = "";
        String idCardNo = "";
        JSONObject idCard, phoneAuth, card, basic, work, linkman, family;
        final List<String> feedback = new ArrayList<>();
        final List<Bill> bills = new ArrayList<>();
    }

    private static final class Bill {
        final String id = newId();
        final String orderId = newId();
        int loan, interest, fee;
        long loanTime, dueTime;
        boolean closed;
        final List<Payment> payments = new ArrayList<>();
    }

    private record Payment(int amount, long time, int left) {
    }

    private final HttpServer server;
    private final JSONObject data;
    private final JSONObject loan;
    private final Path uploadDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // 手机号 -> 验证码
    private final Map<String, User> users = new LinkedHashMap<>();  // USERS_ID -> 用户

    private BackendServer(int port) throws IOException {
        data = loadData();
        loan = data.getJSONObject("loan");
        uploadDir = Files.createTempDirectory("backend-upload");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(APP_PATH, this::app);
        server.createContext(UPLOAD_PATH, this::upload);

        methods.put("appUser/sendmsg", this::sendMsg);
        methods.put("appUser/register", this::register);
        methods.put("appUser/userLogin", this::login);
        methods.put("appAuthInfo/getUserInfo", this::getUserInfo);
        methods.put("appUser/getUserCredit", this::getUserCredit);
        methods.put("appUser/resetPassword", this::resetPassword);
        methods.put("appUser/modifyPassword", this::modifyPassword);
        methods.put("appUser/getSecuritySetInfo", this::getSecuritySetInfo);
        methods.put("appUser/getBusinessContact", q -> withAll(ok(), data.getJSONObject("businessContact")));
        methods.put("appUser/getUserAgreement", q -> with(ok(), "USER_AGREEMENT", data.getString("userAgreement")));
        methods.put("appUser/getAboutUs", q -> with(ok(), "ABOUT_US", data.getString("aboutUs")));
        methods.put("appUser/getLoanInstruction", q -> with(ok(), "LOAN_INSTRUCTION", data.getString("loanInstruction")));
        methods.put("appUser/getQuestionList", this::getQuestionList);
        methods.put("appUser/getQuestionDetail", this::getQuestionDetail);
        methods.put("appUser/saveFeedbackInfo", this::saveFeedback);
        methods.put("appUser/uploadPhoto", this::uploadPhoto);
        methods.put("appUser/getMyBankCardDetail", this::getMyBankCard);

        methods.put("appAuthInfo/getUserAuthState", q -> with(ok(), "AUTHSTATE", user(q).authState));
        methods.put("appAuthInfo/saveIdCardAuthInfo", this::saveIdCard);
        methods.put("appAuthInfo/savePhoneAuthInfo", this::savePhoneAuth);
        methods.put("appAuthInfo/saveBankCardAuthInfo", this::saveBankCard);
        methods.put("appAuthInfo/saveUserInfo", this::saveUserInfo);
        methods.put("appAuthInfo/getBankInfo", q -> with(ok(), "bankList", data.getJSONArray("bankList")));

        methods.put("appUserInfo/getBasicInfo", q -> profile(user(q).basic, "userBasicInfo",
                "educationInfoList", "timeInfoList", "maritalInfoList"));
        methods.put("appUserInfo/getWorkInfo", q -> profile(user(q).work, "userWorkInfo",
                "incomeInfoList", "occupationinfoList", "timeInfoList", "workstatusInfoList", "companynatureInfoList"));
        methods.put("appUserInfo/getLinkmanInfo", q -> profile(user(q).linkman, "linkManInfo", "relationInfoList"));
        methods.put("appUserInfo/getFamilyInfo", q -> profile(user(q).family, "userFamilyInfo"));
        methods.put("appUserInfo/saveBasicInfo", q -> {
            User u = user(q);
            u.basic = merge(u.basic, form(q));
            return ok("基本信息保存成功");
        });
        methods.put("appUserInfo/saveWorkInfo", q -> {
            User u = user(q);
            u.work = merge(u.work, form(q));
            return ok("工作信息保存成功");
        });
        methods.put("appUserInfo/saveLinkmanInfo", q -> {
            User u = user(q);
            u.linkman = merge(u.linkman, form(q));
            return ok("联系人信息保存成功");
        });
        methods.put("appUserInfo/saveFamilyInfo", this::saveFamily);

        methods.put("appUserBill/getSignInfo", this::getSignInfo);
        methods.put("appUserBill/submitUserBillInfo", this::submitBill);
        methods.put("appUserBill/getMyBillList", this::getMyBillList);
        methods.put("appUserBill/getCaipsList", this::getCaipsList);
        methods.put("appUserBill/getRepayment", this::getRepayment);
        methods.put("appUserBill/toPay", this::toPay);
        methods.put("appUserBill/getRepayList", this::getRepayList);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 短信验证码：发到该手机上的最近一条（用户从短信里读到的） */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) {
                throw new IOException("backend-data.json not found");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void app(HttpExchange ex) throws IOException {
        try {
            Method m = methods.get(ex.getRequestURI().getPath().substring(APP_PATH.length()));
            if (m == null) {
                Request.send(ex, 404, reply(404, "接口不存在"));
                return;
            }
            Request q = Request.read(ex);
            JSONObject out;
            synchronized (this) {
                try {
                    out = m.call(q);
                } catch (Refused e) {
                    out = reply(REFUSED, e.getMessage());
                }
            }
            Request.send(ex, 200, out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Request.send(ex, 500, reply(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    // 返回上传的图片
    private void upload(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(UPLOAD_PATH.length());
            Path file = uploadDir.resolve(name).normalize();
            if (name.isEmpty() || name.contains("/") || !file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
                Request.send(ex, 404, reply(404, "文件不存在"));
                return;
            }
            String type = Files.probeContentType(file);
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            byte[] bytes = Files.readAllBytes(file);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- 工具

    private static JSONObject reply(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("msgCode", code);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject ok() {
        return ok("成功");
    }

    private static JSONObject ok(String msg) {
        return reply(SUCCESS, msg);
    }

    private static JSONObject with(JSONObject o, String key, Object value) {
        o.put(key, value);
        return o;
    }

    private static JSONObject withAll(JSONObject o, JSONObject values) {
        o.putAll(values);
        return o;
    }

    private static Refused refuse(String msg) {
        return new Refused(msg);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String need(Request q, String key, String msg) {
        String v = q.get(key).trim();
        if (v.isEmpty()) {
            throw refuse(msg);
        }
        return v;
    }

    private User user(Request q) {
        User u = users.get(q.get("USERS_ID"));
        if (u == null) {
            throw refuse("用户不存在");
        }
        return review(u);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** 请求里除公共字段外的表单内容 */
    private static JSONObject form(Request q) {
        JSONObject o = new JSONObject(true);
        q.fields.forEach((k, v) -> {
            if (!COMMON.contains(k)) {
                o.put(k, v);
            }
        });
        return o;
    }

    private static JSONObject merge(JSONObject old, JSONObject values) {
        JSONObject o = old == null ? new JSONObject(true) : old;
        o.putAll(values);
        return o;
    }

    /** 资料页：选项列表，保存过的资料放在 key 下 */
    private JSONObject profile(JSONObject saved, String key, String... lists) {
        JSONObject o = ok();
        for (String list : lists) {
            o.put(list, data.getJSONArray(list));
        }
        if (saved != null) {
            o.put(key, saved.clone());
        }
        return o;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw refuse("验证码错误");
        }
    }

    private static String date(long millis) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZONE).toString();
    }

    /** 金额 × 费率 × 天数，四舍五入到整元 */
    private int yuan(int amount, String rate, long days) {
        return loan.getBigDecimal(rate).multiply(BigDecimal.valueOf(amount * days))
                .setScale(0, RoundingMode.HALF_UP).intValueExact();
    }

    // ---------------------------------------------------------------- 账号

    private JSONObject sendMsg(Request q) {
        String phone = need(q, "PHONE", "请输入手机号码");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("[短信] " + phone + " 收到验证码 " + code); // the SMS the phone receives
        return ok("验证码已发送");
    }

    private JSONObject register(Request q) {
        String phone = need(q, "PHONE", "请输入手机号码");
        if (byPhone(phone) != null) {
            throw refuse("该手机号已注册");
        }
        checkCode(phone, q.get("YZcode").trim());
        User u = new User();
        u.phone = phone;
        u.password = need(q, "PASSWORD", "请输入登录密码");
        users.put(u.id, u);
        codes.remove(phone);
        return ok("注册成功");
    }

    private JSONObject login(Request q) {
        User u = byPhone(need(q, "PHONE", "请输入手机号码"));
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        review(u);
        if (!u.password.equals(q.get("PASSWORD").trim())) {
            throw refuse("密码错误");
        }
        return userInfo(ok("登录成功"), u);
    }

    private JSONObject getUserInfo(Request q) {
        User u = user(q);
        JSONObject o = userInfo(ok(), u);
        o.put("REAL_NAME", u.realName);
        o.put("ID_CARD_NO", u.idCardNo);
        return o;
    }

    private static JSONObject userInfo(JSONObject o, User u) {
        o.put("USERS_ID", u.id);
        o.put("PHONE", u.phone);
        o.put("CREDIT", u.credit);
        o.put("TOTALCREDIT", u.totalCredit);
        o.put("AUTHSTATE", u.authState);
        o.put("USERSTATUS", u.userStatus);
        return o;
    }

    private JSONObject getUserCredit(Request q) {
        User u = user(q);
        JSONObject o = ok();
        o.put("CREDIT", u.credit);
        o.put("TOTALCREDIT", u.totalCredit);
        return o;
    }

    private JSONObject resetPassword(Request q) {
        String phone = need(q, "PHONE", "请输入手机号码");
        User u = byPhone(phone);
        if (u == null) {
            throw refuse("该手机号未注册");
        }
        checkCode(phone, q.get("YZcode").trim());
        u.password = need(q, "PASSWORD", "请输入登录密码");
        codes.remove(phone);
        return ok("密码重置成功");
    }

    private JSONObject modifyPassword(Request q) {
        User u = user(q);
        if (!u.password.equals(q.get("originalPwd").trim())) {
            throw refuse("原密码错误");
        }
        u.password = need(q, "PASSWORD", "请输入新密码");
        return ok("密码修改成功");
    }

    private JSONObject getSecuritySetInfo(Request q) {
        User u = user(q);
        JSONObject o = ok();
        o.put("PHONE", u.phone);
        o.put("REAL_NAME", u.realName);
        o.put("ID_CARD_NO", u.idCardNo);
        o.put("CREDIT", u.credit);
        return o;
    }

    private JSONObject saveFeedback(Request q) {
        User u = user(q);
        u.feedback.add(need(q, "FEEDBACK", "反馈内容不能为空"));
        return ok("反馈已提交");
    }

    private JSONObject getMyBankCard(Request q) {
        User u = user(q);
        if (u.card == null) {
            throw refuse("您还未绑定银行卡");
        }
        return withAll(ok(), u.card);
    }

    // ---------------------------------------------------------------- 帮助中心

    private JSONObject getQuestionList(Request q) {
        JSONArray types = new JSONArray();
        JSONArray questions = new JSONArray();
        for (Object t : data.getJSONArray("questionTypes")) {
            JSONObject type = (JSONObject) t;
            JSONObject row = new JSONObject(true);
            row.put("QUESTION_TYPE_ID", type.getString("id"));
            row.put("QUESTION_TYPE_NAME", type.getString("name"));
            types.add(row);
            for (Object a : type.getJSONArray("questions")) {
                JSONObject question = (JSONObject) a;
                JSONObject qRow = new JSONObject(true);
                qRow.put("QUESTION_ANSWER_ID", question.getString("id"));
                qRow.put("QUESTION_TYPE_ID", type.getString("id"));
                qRow.put("QUESTION", question.getString("question"));
                questions.add(qRow);
            }
        }
        JSONObject o = ok();
        o.put("PHONE", data.getString("hotline"));
        o.put("questionTypeList", types);
        o.put("questionList", questions);
        return o;
    }

    private JSONObject getQuestionDetail(Request q) {
        String id = q.get("QUESTION_ANSWER_ID");
        for (Object t : data.getJSONArray("questionTypes")) {
            for (Object a : ((JSONObject) t).getJSONArray("questions")) {
                JSONObject question = (JSONObject) a;
                if (question.getString("id").equals(id)) {
                    JSONObject info = new JSONObject(true);
                    info.put("QUESTION_ANSWER_ID", id);
                    info.put("QUESTION", question.getString("question"));
                    info.put("ANSWER", question.getString("answer"));
                    return with(ok(), "questionInfo", info);
                }
            }
        }
        throw refuse("问题不存在");
    }

    // ---------------------------------------------------------------- 认证

    private JSONObject uploadPhoto(Request q) throws IOException {
        Request.Upload photo = q.files.get("photo");
        if (photo == null || photo.bytes().length == 0) {
            throw refuse("请上传图片");
        }
        String ext = ".jpg";
        int dot = photo.fileName().lastIndexOf('.');
        if (dot >= 0 && photo.fileName().substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
            ext = photo.fileName().substring(dot).toLowerCase();
        }
        String name = newId() + ext;
        Files.write(uploadDir.resolve(name), photo.bytes());
        return with(ok("上传成功"), "url", UPLOAD_PATH.substring(1) + name);
    }

    private JSONObject saveIdCard(Request q) {
        User u = user(q);
        String name = need(q, "REAL_NAME", "请填写真实姓名");
        String idNo = need(q, "ID_CARD_NO", "请填写身份证号");
        u.idCard = form(q);
        u.realName = name;
        u.idCardNo = idNo;
        u.userStatus = Math.max(u.userStatus, 2);
        return ok("身份认证成功");
    }

    private JSONObject savePhoneAuth(Request q) {
        User u = user(q);
        if (u.userStatus < 2) {
            throw refuse("请先完成身份认证");
        }
        need(q, "PHONE", "请输入手机号");
        JSONObject auth = form(q);
        try {
            for (String key : new String[]{"PHONECONSUMELIST", "PHONECALLLOGLIST"}) {
                auth.put(key, q.get(key).isEmpty() ? new JSONArray() : JSON.parseArray(q.get(key)));
            }
        } catch (JSONException e) {
            throw refuse("运营商数据格式错误");
        }
        u.phoneAuth = auth;
        u.userStatus = Math.max(u.userStatus, 3);
        return ok("手机认证成功");
    }

    private static JSONObject card(Request q) {
        JSONObject card = new JSONObject(true);
        for (String key : new String[]{"ACCOUNT_NAME", "RESERVE_PHOBE", "BANK_PROVINCE", "BANK_CITY",
                "BANK_AREA", "BANK_NAME", "BANK_CARD_NO"}) {
            card.put(key, q.get(key));
        }
        return card;
    }

    private JSONObject saveBankCard(Request q) {
        User u = user(q);
        need(q, "BANK_CARD_NO", "请输入银行卡号");
        need(q, "BANK_NAME", "请选择开户银行");
        u.card = card(q);
        return ok("银行卡保存成功");
    }

    // 第三步：个人信息、联系人、银行卡一起提交，提交后进入审核
    private JSONObject saveUserInfo(Request q) {
        User u = user(q);
        if (u.userStatus < 3) {
            throw refuse(u.userStatus < 2 ? "请先完成身份认证" : "请先完成手机认证");
        }
        need(q, "BANK_CARD_NO", "请添加银行卡信息");
        JSONObject basic = new JSONObject(true);
        // 基本信息页把省市区放在 PROVINCE 一个字段里显示
        basic.put("PROVINCE", q.get("PROVINCE") + q.get("CITY") + q.get("REGION"));
        for (String key : new String[]{"CITY", "REGION", "DETAIL_ADRESS", "LIVING_YEARS", "HIGHEST_EDUCATION",
                "MARITAL_STATUS", "WECHAT_NO", "QQ_NO"}) {
            basic.put(key, q.get(key));
        }
        u.basic = merge(u.basic, basic);
        JSONObject linkman = new JSONObject(true);
        for (String key : new String[]{"IMMEDIATE_NAME", "IMMEDIATE_RELATIONSHIP", "IMMEDIATE_PHONE",
                "SOCIETY_NAME", "SOCIETY_RELATIONS", "SOCIETY_PHONE"}) {
            linkman.put(key, q.get(key));
        }
        u.linkman = merge(u.linkman, linkman);
        u.family = merge(u.family, with(new JSONObject(true), "CHILD_COUNT", q.get("CHILD_COUNT")));
        u.card = card(q);
        if (u.authState != 2) {
            u.authState = 1;
            u.reviewUntil = System.currentTimeMillis() + data.getJSONObject("review").getLongValue("seconds") * 1000;
        }
        return ok("资料已提交，审核中");
    }

    /** 审核时间一到，按 backend-data.json 的规则（第二步运营商账户的网龄不少于最低月数）给出结果 */
    private User review(User u) {
        if (u.authState == 1 && System.currentTimeMillis() >= u.reviewUntil) {
            String netAge = u.phoneAuth.getString("NET_AGE");
            if (netAge != null && netAge.matches("\\d+")
                    && Integer.parseInt(netAge) >= data.getJSONObject("review").getIntValue("minNetAgeMonths")) {
                u.authState = 2;
                u.userStatus = 4;
                u.credit = data.getIntValue("creditLine");
                u.totalCredit = u.credit;
            } else {
                u.authState = -1;
            }
        }
        return u;
    }

    private JSONObject saveFamily(Request q) {
        User u = user(q);
        JSONObject family = form(q);
        // 有房有车按 "1"/"0" 提交，按布尔值保存
        family.put("HOUSING_QUANTITY", "1".equals(q.get("HOUSING_QUANTITY")));
        family.put("CAR_QUANTITY", "1".equals(q.get("CAR_QUANTITY")));
        u.family = merge(u.family, family);
        return ok("家庭信息保存成功");
    }

    // ---------------------------------------------------------------- 借款

    private Bill openBill(User u) {
        for (Bill b : u.bills) {
            if (!b.closed) {
                return b;
            }
        }
        return null;
    }

    private int fee(int amount) {
        return yuan(amount, "serviceFeeRate", 1);
    }

    private int interest(int amount) {
        return yuan(amount, "dailyInterestRate", loan.getIntValue("termDays"));
    }

    private long dueTime(long loanTime) {
        return loanTime + loan.getIntValue("termDays") * 86_400_000L;
    }

    private long overdueDays(Bill b, long now) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(date(b.dueTime)), LocalDate.parse(date(now)));
        return Math.max(days, 0);
    }

    private int penalty(Bill b, long now) {
        return yuan(b.loan, "overdueDailyRate", overdueDays(b, now));
    }

    private static int paid(Bill b) {
        int sum = 0;
        for (Payment p : b.payments) {
            sum += p.amount();
        }
        return sum;
    }

    private int due(Bill b, long now) {
        return b.closed ? 0 : b.loan + b.interest + b.fee + penalty(b, now) - paid(b);
    }

    /** 账单状态：0 待还款，1 还款中（已部分还款），2 已逾期，3 已结清 */
    private int billStatus(Bill b, long now) {
        if (b.closed) {
            return 3;
        }
        if (overdueDays(b, now) > 0) {
            return 2;
        }
        return b.payments.isEmpty() ? 0 : 1;
    }

    // 借款金额检查（签约页和提交共用）
    private int loanAmount(User u, Request q) {
        if (u.authState != 2) {
            throw refuse("您还未通过认证");
        }
        if (openBill(u) != null) {
            throw refuse("您还有款项未结清，请您先结清现在借款再进行操作");
        }
        int amount;
        try {
            amount = Integer.parseInt(q.get("LOAN_COUNT").trim());
        } catch (NumberFormatException e) {
            throw refuse("借款金额格式错误");
        }
        int min = loan.getIntValue("minLoan");
        if (amount < min) {
            throw refuse("对不起，最小借款金额" + min);
        }
        if (amount > u.credit) {
            throw refuse("借款金额超过可用额度" + u.credit);
        }
        return amount;
    }

    private JSONObject getSignInfo(Request q) {
        User u = user(q);
        int amount = loanAmount(u, q);
        int fee = fee(amount);
        int interest = interest(amount);
        JSONObject o = ok();
        String name = u.realName;
        if (name.isEmpty() && u.card != null) {
            name = u.card.getString("ACCOUNT_NAME");
        }
        o.put("JKR", name);
        o.put("JKQX", loan.getIntValue("termDays") + "天");
        o.put("SKYH", u.card == null ? "" : u.card.getString("BANK_NAME"));
        o.put("HKFS", loan.getString("repayWay"));
        o.put("YHKR", date(dueTime(System.currentTimeMillis())));
        o.put("FWF", fee);
        o.put("LX", interest);
        o.put("ZHFWF", fee + interest);
        return o;
    }

    private JSONObject submitBill(Request q) {
        User u = user(q);
        Bill b = new Bill();
        b.loan = loanAmount(u, q);
        b.fee = fee(b.loan);
        b.interest = interest(b.loan);
        b.loanTime = System.currentTimeMillis();
        b.dueTime = dueTime(b.loanTime);
        u.bills.add(b);
        u.credit -= b.loan;
        return ok("借款申请成功");
    }

    private JSONObject getMyBillList(Request q) {
        User u = user(q);
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (int i = u.bills.size() - 1; i >= 0; i--) {
            Bill b = u.bills.get(i);
            JSONObject row = new JSONObject(true);
            row.put("USER_BILL_ID", b.id);
            row.put("REPAYMENT_COUNT", paid(b));
            row.put("BILL_STATUS", billStatus(b, now));
            row.put("LOAN_TIME", b.loanTime);
            row.put("LOAN_COUNT", b.loan);
            list.add(row);
        }
        return with(ok(), "billList", list);
    }

    /** REPAYMENT_STATUS：0 未还清，1 已还清 */
    private JSONObject getCaipsList(Request q) {
        User u = user(q);
        JSONArray list = new JSONArray();
        for (int i = u.bills.size() - 1; i >= 0; i--) {
            Bill b = u.bills.get(i);
            JSONObject row = new JSONObject(true);
            row.put("USER_BILL_ID", b.id);
            row.put("LOAN_COUNT", b.loan);
            row.put("REPAYMENT_STATUS", b.closed ? 1 : 0);
            row.put("LOAN_TIME", b.loanTime);
            list.add(row);
        }
        return with(ok(), "CaipsList", list);
    }

    private int minPay(int due) {
        return Math.min(due, loan.getIntValue("minPartialPayment"));
    }

    private JSONObject getRepayment(Request q) {
        User u = user(q);
        Bill b = openBill(u);
        if (b == null) {
            throw refuse(NO_BILL);
        }
        long now = System.currentTimeMillis();
        int due = due(b, now);
        JSONObject o = ok();
        o.put("BILLID", b.id);
        o.put("orderId", b.orderId);
        o.put("ET", date(b.dueTime));
        o.put("LOANCOUNT", b.loan);
        o.put("DQLX", b.interest);
        o.put("DQFWF", b.fee);
        o.put("DQWYJ", penalty(b, now));
        o.put("DQYHZE", due);
        o.put("MINPAY", minPay(due));
        return o;
    }

    private JSONObject toPay(Request q) {
        User u = user(q);
        Bill b = openBill(u);
        if (b == null) {
            throw refuse("没有需要还款的账单");
        }
        if (!b.orderId.equals(q.get("orderId"))) {
            throw refuse("订单号错误");
        }
        int amount;
        try {
            BigDecimal money = new BigDecimal(q.get("USER_MONEY").trim());
            amount = money.intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw refuse("还款金额须为整数元");
        }
        long now = System.currentTimeMillis();
        int due = due(b, now);
        if (amount <= 0) {
            throw refuse("还款金额须大于0");
        }
        if (amount > due) {
            throw refuse("您当前最大还款金额为¥" + due);
        }
        if (amount < minPay(due)) {
            throw refuse("还款金额不能少于最小还款金额¥" + minPay(due));
        }
        b.payments.add(new Payment(amount, now, due - amount));
        if (amount == due) {
            b.closed = true;
            u.credit = Math.min(u.credit + b.loan, u.totalCredit);
            return ok("还款成功，账单已结清");
        }
        return ok("还款成功");
    }

    /** 每条还款记录一行，新的在前；STATE：0 部分还款，1 结清 */
    private JSONObject getRepayList(Request q) {
        User u = user(q);
        long now = System.currentTimeMillis();
        JSONArray rows = new JSONArray();
        for (int i = u.bills.size() - 1; i >= 0; i--) {
            Bill b = u.bills.get(i);
            for (int j = b.payments.size() - 1; j >= 0; j--) {
                Payment p = b.payments.get(j);
                JSONObject row = new JSONObject(true);
                row.put("STATE", p.left() == 0 ? 1 : 0);
                row.put("USER_BILL_ID", b.id);
                row.put("REPAYMENT_COUNT", p.amount());
                row.put("CREATE_TIME", p.time());
                row.put("BILL_STATUS", billStatus(b, now));
                row.put("LEFT_PRINCIPAL", p.left());
                row.put("LOAN_TIME", b.loanTime);
                row.put("LOAN_EXPIRE_TIME", b.dueTime);
                rows.add(row);
            }
        }
        return with(ok(), "REPAYLIST", rows);
    }
}
