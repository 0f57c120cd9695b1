/*
 * Stand-in for the app's backend (HostConfig host), which is not here: a small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 with per-user state, answering {code, msg, data}.
 * Run: java -cp <app classes> com.solnelio.backend.BbzBackend [port]
 * Its sns/ paths are the stand-in for WeChat's sign-in server (HostConfig.getWxHost, property wx.host):
 * a code gives a token and openid, the token gives that user's profile; they answer WeChat's own JSON (no envelope).
 */
package com.solnelio.backend;

import com.solnelio.jingcai.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 后台服务(本机)。接口按路径放在 handlers 中, 应答 {"code":200,"msg":..,"data":..}; 失败时 code 为下面的错误码,
 * msg 和 data 都是失败原因。
 */
public class BbzBackend {

    public static final int DEFAULT_PORT = 8866;

    public static final int CODE_OK = 200;
    public static final int CODE_NO_USER = 1001;
    public static final int CODE_BAD_PARAM = 1002;
    public static final int CODE_BALANCE_SHORT = 1003;
    public static final int CODE_NOT_BOUND = 1004;
    public static final int CODE_ALREADY_DONE = 1005;
    public static final int CODE_NOT_QUALIFIED = 1006;
    public static final int CODE_NO_UPDATE = 1007;
    public static final int CODE_WX_USED = 1008;
    public static final int CODE_NO_PATH = 404;

    /** 一个接口: 由请求参数得到应答的 data(或整个 Reply); 失败抛出 Failure */
    public interface Handler {
        Object handle(Map<String, String> params) throws Failure;
    }

    /** 接口失败: 错误码和原因 */
    public static class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 整个应答, 需要 data 以外的字段时由接口返回 */
    public static class Reply {
        public final int code;
        public final String msg;
        public final Map<String, Object> fields = new LinkedHashMap<>();

        public Reply(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    // ---------------- 服务端数据(全体用户共用) ----------------

    /** 新人红包(元) */
    public String hongbaoMoney = "0.88";
    /** 新人提现需要闯过的关数 */
    public int newUserWithdrawLevel = 10;
    /** 激励视频来源规则: play_min, play_max, ad_type(1 快手, 2 穿山甲, 3 广点通) */
    public final List<Map<String, Object>> adPlayRule = new ArrayList<>(Arrays.asList(
            map("play_min", 0, "play_max", 2, "ad_type", 2),
            map("play_min", 3, "play_max", 5, "ad_type", 1),
            map("play_min", 6, "play_max", 8, "ad_type", 3),
            map("play_min", 9, "play_max", Integer.MAX_VALUE, "ad_type", 2)));
    /** 开屏广告: type(tt/gdt), max, ratio */
    public final List<Map<String, Object>> splashScreen = new ArrayList<>(Arrays.asList(
            map("type", "tt", "max", "3", "ratio", "50"),
            map("type", "gdt", "max", "3", "ratio", "50")));
    public String forceClickSplash = "0";
    public int csjWrongClickSwitch = 0;
    public String videoWrongRatio = "0";
    public String protocolUrl = "";
    public String concealUrl = "";
    /** 提现档位: money, is_nuser("1" 新人档), money_not_enough_tips, withdraw_explain */
    public final List<Map<String, Object>> withdrawRules = new ArrayList<>();
    public String withdrawNoteTitle = "提现说明";
    public String withdrawNoteContent = "1.提现申请提交后1-3个工作日内到账<br/>2.提现前请先绑定微信<br/>3.新人专享档仅可提现一次";
    /** 页面广告(banner/H5): BannerAdInfo 的字段 */
    public final List<Map<String, Object>> pageAds = new ArrayList<>();
    /** 提现页底部广告: src, url, title; null 时不下发 */
    public Map<String, Object> adBottom;
    /** 广告位 -> 广告来源 */
    public final Map<String, Object> adTypes = new LinkedHashMap<>();
    /** 金币奖励类型 -> 元 */
    public final Map<String, BigDecimal> goldRewards = new LinkedHashMap<>();
    /** 每日任务 -> 元 */
    public final Map<String, BigDecimal> dailyRewards = new LinkedHashMap<>();
    /** 彩蛋小游戏每分钟奖励(元) */
    public BigDecimal cmGameRewardPerMinute = new BigDecimal("0.01");
    /** 关于我们; feedback_list 是反馈类型 type/title */
    public final Map<String, Object> about = new LinkedHashMap<>();
    public int latestVersionCode = BuildConfig.VERSION_CODE + 1;
    public String latestVersionName = "1.0." + (BuildConfig.VERSION_CODE + 1);
    public String updateLog = "1.修复已知问题\n2.优化游戏体验";
    public String updateForce = "0";

    // ---------------- 用户状态 ----------------

    private final Map<String, BackendUser> users = new LinkedHashMap<>();
    private final Set<String> destroyedUids = new HashSet<>();
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private int nextUserId = 10001;

    private byte[] apk;
    private String apkName;
    private HttpServer server;
    private ExecutorService executor;

    public BbzBackend() {
        withdrawRules.add(map("money", "0.3", "is_nuser", "1", "money_not_enough_tips", "",
                "withdraw_explain", "新人专享, 闯过<font color='#FF5A3C'>" + newUserWithdrawLevel + "关</font>即可提现"));
        withdrawRules.add(map("money", "5", "is_nuser", "0", "money_not_enough_tips", "余额不足, 继续闯关赚取更多红包", "withdraw_explain", "1-3个工作日内到账"));
        withdrawRules.add(map("money", "10", "is_nuser", "0", "money_not_enough_tips", "余额不足, 继续闯关赚取更多红包", "withdraw_explain", "1-3个工作日内到账"));
        withdrawRules.add(map("money", "30", "is_nuser", "0", "money_not_enough_tips", "余额不足, 继续闯关赚取更多红包", "withdraw_explain", "1-3个工作日内到账"));
        withdrawRules.add(map("money", "50", "is_nuser", "0", "money_not_enough_tips", "余额不足, 继续闯关赚取更多红包", "withdraw_explain", "1-3个工作日内到账"));
        pageAds.add(map("id", 1, "name", "消消乐大师", "title", "消消乐大师 - 休闲益智", "img", "", "url", "http://127.0.0.1/ad/1",
                "apk_pkg_name", "com.example.xxlds", "ad_type", "app", "style", 1, "weight", 3, "view_time", 10, "has_got", false, "reward_gold", "0.05"));
        pageAds.add(map("id", 2, "name", "每日资讯", "title", "每日资讯 - 看新闻领红包", "img", "", "url", "http://127.0.0.1/ad/2",
                "apk_pkg_name", "", "ad_type", "h5", "style", 0, "weight", 1, "view_time", 10, "has_got", false, "reward_gold", ""));
        adBottom = map("src", "", "url", "http://127.0.0.1/ad/bottom", "title", "限时活动");
        adTypes.put("splash", "tt");
        adTypes.put("video", "tt");
        adTypes.put("banner", "gdt");
        adTypes.put("insert", "tt");
        goldRewards.put("1", new BigDecimal("0.05"));
        goldRewards.put("2", new BigDecimal("0.02"));
        goldRewards.put("3", new BigDecimal("0.10"));
        dailyRewards.put("1", new BigDecimal("0.10"));
        dailyRewards.put("2", new BigDecimal("0.20"));
        dailyRewards.put("3", new BigDecimal("0.30"));
        about.put("app_name", "韭菜消消乐");
        about.put("version", BuildConfig.VERSION_NAME);
        about.put("company", "韭菜消消乐游戏工作室");
        about.put("email", "kefu@jiucaixxl.com");
        about.put("qq", "800012345");
        about.put("content", "韭菜消消乐是一款轻松好玩的消除类休闲游戏, 闯关即可领取红包。");
        about.put("feedback_list", new ArrayList<>(Arrays.asList(
                map("type", 1, "title", "功能建议"), map("type", 2, "title", "游戏问题"), map("type", 3, "title", "提现问题"))));
        addPaths();
        addWechatPaths();
        addAdTaskPaths();
    }

    // ---------------- 启动 ----------------

    /** 在 127.0.0.1:port 启动(0 为空闲端口), 线程为守护线程 */
    public static BbzBackend start(int port) throws IOException {
        BbzBackend backend = new BbzBackend();
        backend.listen(port);
        return backend;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BbzBackend backend = start(port);
        System.out.println("后台已启动: " + backend.baseUrl());
        Thread.currentThread().join();
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "bbz-backend");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** 以 '/' 结尾的地址, 即 HostConfig 的值 */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** 停止服务; 可重复调用 */
    public synchronized void stop() {
        if (executor.isShutdown()) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** 新用户(新人, 余额 0) */
    public synchronized BackendUser addUser() {
        int id = nextUserId++;
        BackendUser user = new BackendUser("u" + id, id);
        users.put(user.uid, user);
        return user;
    }

    // ---------------- 请求处理 ----------------

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("download/")) {
            serveApk(exchange, path.substring("download/".length()));
            return;
        }
        if (path.startsWith("txad/") && serveAdMaterial(exchange, path.substring("txad/".length()))) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

        int httpStatus = 200;
        Map<String, Object> envelope;
        Object answer;
        try {
            synchronized (this) {
                Handler handler = handlers.get(path);
                if (handler == null) {
                    throw new Failure(CODE_NO_PATH, "接口不存在: " + path);
                }
                answer = handler.handle(params);
            }
            if (path.startsWith("sns/")) {
                envelope = (Map<String, Object>) answer;
            } else if (answer instanceof Reply) {
                Reply reply = (Reply) answer;
                envelope = map("code", reply.code, "msg", reply.msg);
                envelope.putAll(reply.fields);
            } else {
                envelope = map("code", CODE_OK, "msg", "成功", "data", answer);
            }
        } catch (Failure f) {
            if (f.code == CODE_NO_PATH) {
                httpStatus = 404;
            }
            envelope = map("code", f.code, "msg", f.getMessage(), "data", f.getMessage());
        }
        byte[] body = toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(httpStatus, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveApk(HttpExchange exchange, String name) throws IOException {
        byte[] file;
        synchronized (this) {
            file = name.equals(apkName()) ? apk : null;
        }
        if (file == null) {
            byte[] msg = "文件不存在".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=utf-8");
            exchange.sendResponseHeaders(404, msg.length);
            exchange.getResponseBody().write(msg);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, file.length);
        OutputStream out = exchange.getResponseBody();
        out.write(file);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    // ---------------- 接口 ----------------

    private void addPaths() {
        // 应用配置; 未知或空的 uid 注册为新用户(已注销的 uid 换新 uid)
        handlers.put("Index/appConfig", new Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                String uid = p.get("uid");
                BackendUser user = isEmpty(uid) ? null : users.get(uid);
                if (user == null) {
                    if (isEmpty(uid) || destroyedUids.contains(uid)) {
                        user = addUser();
                    } else {
                        user = new BackendUser(uid, nextUserId++);
                        users.put(uid, user);
                    }
                }
                return map("ad_play_rule", adPlayRule,
                        "splash_screen", splashScreen,
                        "forceClickSplash", forceClickSplash,
                        "csj_wrong_click_switch", csjWrongClickSwitch,
                        "video_wrong_ratio", videoWrongRatio,
                        "protocol_url", protocolUrl,
                        "conceal_url", concealUrl,
                        "user_data", map("id", String.valueOf(user.id), "uid", user.uid, "uname", user.uname, "pic", user.pic,
                                "is_new", user.isNew, "hongbao_money", hongbaoMoney, "money", user.money.floatValue()));
            }
        });
        handlers.put("Users/getUserInfo", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                return map("userId", user.uid, "nickName", user.bindWx ? user.nickName : user.uname,
                        "userIconUrl", user.bindWx ? user.avatarUrl : user.pic, "money", user.moneyText(),
                        "isTx", user.withdrawRecords.isEmpty() ? "0" : "1", "draws_num", String.valueOf(user.withdrawRecords.size()),
                        "isOldUser", user.isNew == 0, "status", 1);
            }
        });
        // 新人红包, 只发一次
        handlers.put("Users/newUserRedPacket", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                if (user.redPacketPaid) {
                    throw new Failure(CODE_ALREADY_DONE, "新人红包已领取");
                }
                user.redPacketPaid = true;
                user.isNew = 0;
                user.money = user.money.add(new BigDecimal(hongbaoMoney));
                return map("hongbao_money", hongbaoMoney, "money", user.moneyText());
            }
        });
        handlers.put("Users/withdrawPage", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                List<Map<String, Object>> rules = new ArrayList<>();
                for (Map<String, Object> rule : withdrawRules) {
                    Map<String, Object> r = new LinkedHashMap<>(rule);
                    // 已用过的新人档置灰
                    r.put("enabled", "1".equals(rule.get("is_nuser")) && user.newUserWithdrawn);
                    rules.add(r);
                }
                Map<String, Object> page = map("id", String.valueOf(user.id), "uname", user.bindWx ? user.nickName : user.uname,
                        "phone", "", "money", user.moneyText(), "status", "1",
                        "is_bind_wx", user.bindWx,
                        "withdraw_note_item_title", withdrawNoteTitle,
                        "withdraw_note_item_content", withdrawNoteContent,
                        "withdraw_note_rules", rules,
                        "h5", pageAds);
                if (adBottom != null) {
                    page.put("ad_bottom", adBottom);
                }
                return page;
            }
        });
        // 提现: money 为 "0" 时是新人档; grade 是已闯关数
        handlers.put("Users/withdraw", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                BigDecimal amount = decimal(p, "money");
                int grade = integer(p, "grade");
                if (!user.bindWx) {
                    throw new Failure(CODE_NOT_BOUND, "请先绑定微信");
                }
                Map<String, Object> rule = null;
                boolean newUserRule = amount.signum() == 0;
                for (Map<String, Object> r : withdrawRules) {
                    boolean isNewUserRule = "1".equals(r.get("is_nuser"));
                    if (newUserRule ? isNewUserRule : !isNewUserRule && new BigDecimal((String) r.get("money")).compareTo(amount) == 0) {
                        rule = r;
                        break;
                    }
                }
                if (rule == null) {
                    throw new Failure(CODE_BAD_PARAM, "提现金额不正确");
                }
                BigDecimal paid = new BigDecimal((String) rule.get("money"));
                if (newUserRule) {
                    if (user.newUserWithdrawn) {
                        throw new Failure(CODE_ALREADY_DONE, "新人提现仅限一次");
                    }
                    if (grade < newUserWithdrawLevel) {
                        throw new Failure(CODE_NOT_QUALIFIED, "闯过" + newUserWithdrawLevel + "关才能提现哦");
                    }
                    user.newUserWithdrawn = true;
                } else {
                    if (user.money.compareTo(paid) < 0) {
                        throw new Failure(CODE_BALANCE_SHORT, "余额不足");
                    }
                    user.money = user.money.subtract(paid);
                }
                Map<String, Object> record = map("money", paid.toPlainString(), "status", 0, "status_text", "审核中",
                        "is_nuser", newUserRule ? "1" : "0", "grade", grade, "add_time", now("yyyy-MM-dd HH:mm:ss"));
                user.withdrawRecords.add(0, record);
                return map("money", user.moneyText(), "record", record);
            }
        });
        // 提现记录, 新的在前
        handlers.put("Users/withdrawRecord", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                return new ArrayList<>(requireUser(p).withdrawRecords);
            }
        });
        // 每日任务奖励, 每个任务每天一次
        handlers.put("Users/dailyReward", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                String taskId = require(p, "task_id");
                BigDecimal reward = dailyRewards.get(taskId);
                if (reward == null) {
                    throw new Failure(CODE_BAD_PARAM, "任务不存在");
                }
                if (!user.dailyTasks.add(now("yyyy-MM-dd") + ":" + taskId)) {
                    throw new Failure(CODE_ALREADY_DONE, "今日已领取");
                }
                return reward(user, reward);
            }
        });
        handlers.put("Users/addGold", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                String type = require(p, "type");
                BigDecimal reward = goldRewards.get(type);
                if (reward == null) {
                    throw new Failure(CODE_BAD_PARAM, "奖励类型不正确");
                }
                return reward(user, reward);
            }
        });
        // 彩蛋小游戏: 按游戏分钟数奖励
        handlers.put("Users/cmGameAddGold", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                int seconds = integer(p, "play_time");
                if (seconds < 60) {
                    throw new Failure(CODE_NOT_QUALIFIED, "游戏时间不足1分钟");
                }
                return reward(user, cmGameRewardPerMinute.multiply(new BigDecimal(seconds / 60)));
            }
        });
        handlers.put("Index/adType", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                requireUser(p);
                String type = require(p, "type");
                if (!adTypes.containsKey(type)) {
                    throw new Failure(CODE_BAD_PARAM, "广告位不存在");
                }
                return map("type", type, "ad_type", adTypes.get(type));
            }
        });
        // 页面广告; limit 为 0 时全部
        handlers.put("Index/pageAd", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                requireUser(p);
                int limit = p.containsKey("limit") ? integer(p, "limit") : 0;
                List<Map<String, Object>> ads = new ArrayList<>(pageAds);
                return limit > 0 && limit < ads.size() ? new ArrayList<>(ads.subList(0, limit)) : ads;
            }
        });
        handlers.put("Index/aboutUs", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                requireUser(p);
                return about;
            }
        });
        handlers.put("Users/destroyAccount", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                users.remove(user.uid);
                destroyedUids.add(user.uid);
                return "账号已注销";
            }
        });
        // 意见反馈; uid 可为空(匿名), 给出时须存在
        handlers.put("Users/feedback", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                String uid = p.get("uid");
                BackendUser user = isEmpty(uid) ? null : requireUser(p);
                int type = p.containsKey("type") ? integer(p, "type") : 0;
                boolean known = false;
                for (Object t : (List<?>) about.get("feedback_list")) {
                    known |= ((Number) ((Map<?, ?>) t).get("type")).intValue() == type;
                }
                if (!known) {
                    throw new Failure(CODE_BAD_PARAM, "请选择反馈类型");
                }
                String content = require(p, "content", "请填写反馈内容");
                if (content.length() > 200) {
                    throw new Failure(CODE_BAD_PARAM, "反馈内容不能超过200字");
                }
                String contactType = require(p, "contact_type", "请选择联系方式");
                if (!Arrays.asList("1", "2", "3").contains(contactType)) {
                    throw new Failure(CODE_BAD_PARAM, "联系方式类型不正确");
                }
                String contact = require(p, "contact", "请填写联系方式");
                Map<String, String> feedback = new LinkedHashMap<>();
                feedback.put("type", String.valueOf(type));
                feedback.put("content", content);
                feedback.put("contact_type", contactType);
                feedback.put("contact", contact);
                feedback.put("app_version", p.get("app_version"));
                feedback.put("device_brand", p.get("device_brand"));
                feedback.put("add_time", now("yyyy-MM-dd HH:mm:ss"));
                if (user != null) {
                    user.feedbacks.add(feedback);
                }
                return "反馈已提交";
            }
        });
        handlers.put("Users/bindWx", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                BackendUser user = requireUser(p);
                String openid = require(p, "openid");
                for (BackendUser other : users.values()) {
                    if (other != user && other.bindWx && openid.equals(other.openid)) {
                        throw new Failure(CODE_WX_USED, "该微信已绑定其他账号");
                    }
                }
                user.bindWx = true;
                user.openid = openid;
                user.nickName = p.get("nickName");
                user.avatarUrl = p.get("avatarUrl");
                user.gender = p.get("gender");
                return map("is_bind_wx", true, "nickName", user.nickName);
            }
        });
        // 版本更新: 有新版本 code 200, 信息在 data 和 result 中; 否则 CODE_NO_UPDATE
        handlers.put("Index/update", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                int version = integer(p, "version");
                if (version >= latestVersionCode) {
                    throw new Failure(CODE_NO_UPDATE, "已是最新版本");
                }
                byte[] file = apk();
                Map<String, Object> info = map("versionname", latestVersionName, "versioncode", latestVersionCode,
                        "message", updateLog, "is_force", updateForce,
                        "fileSize", String.format(java.util.Locale.US, "%.2fM", file.length / 1048576.0),
                        "link", baseUrl() + "download/" + apkName(), "md5", md5(file));
                Reply reply = new Reply(CODE_OK, "发现新版本");
                reply.fields.put("data", info);
                reply.fields.put("result", info);
                return reply;
            }
        });
    }

    // ---------------- 微信登录(stand-in): 应答不套 {code,msg,data}, 失败时是 errcode/errmsg ----------------

    /** 发出的 access_token -> openid */
    private final Map<String, String> wxTokens = new LinkedHashMap<>();

    private void addWechatPaths() {
        // Only the code parameter is read; appid, secret and grant_type are ignored. The openid is
        // the MD5 of the code, so the same code gives the same openid every time and can be
        // redeemed any number of times. A WeChat code is valid for a single use.
        handlers.put("sns/oauth2/access_token", new Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                String code = p.get("code");
                if (isEmpty(code)) {
                    return map("errcode", 40029, "errmsg", "invalid code");
                }
                String openid = "o" + md5(code.getBytes(StandardCharsets.UTF_8)).substring(0, 27);
                String token = UUID.randomUUID().toString().replace("-", "");
                wxTokens.put(token, openid);
                // The answer holds only access_token, expires_in and openid, without the
                // refresh_token and scope that WeChat also returns. The token stays in wxTokens
                // for the life of the server and never lapses after the 7200 s it announces.
                return map("access_token", token, "expires_in", 7200, "openid", openid);
            }
        });
        handlers.put("sns/userinfo", new Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                String openid = p.get("openid");
                if (isEmpty(openid) || !openid.equals(wxTokens.get(p.get("access_token")))) {
                    return map("errcode", 40001, "errmsg", "invalid credential");
                }
                // Every caller gets the same fixed nickname, sex, province, city and empty
                // headimgurl, with unionid always built from the openid. WeChat returns the
                // signed-in user's own profile, and it also includes country and privilege, which
                // this stub leaves out.
                return map("openid", openid, "unionid", "u" + openid.substring(1), "nickname", "微信用户", "sex", 1,
                        "province", "广东", "city", "深圳", "headimgurl", "");
            }
        });
    }

    // ---------------- 广告任务模块(com.tencent.tmsecure.ad)的开关和事件上报 ----------------

    /** 广告任务模块的开关(txad/set 的 data) */
    public final Map<String, Object> adTaskSwitches = map("show_ad", 1,
            "show_ad_detail", map("app", 1, "coupon", 0, "h5", 1, "video", 1),
            "show_datas", map("app", 1, "coupon", 0, "h5", 1, "video", 1),
            "show_transfer_dialog", 0, "alert_txt_one", "下载安装并试玩即可领取奖励", "alert_txt_two", "试玩时间不足将无法领取奖励",
            "credit_points", "1.0", "credit_unit", "金币", "play_time", 30, "open_theme", 5);
    /** 收到的事件上报(txad/event): event, type, channel, pkg, ad_pkg */
    public final List<Map<String, String>> adTaskEvents = new ArrayList<>();
    /** 收到的安装上报(txad/install): pkg, install_time, 任务的应用还有 start_time */
    public final List<Map<String, String>> adTaskInstalls = new ArrayList<>();

    private void addAdTaskPaths() {
        // 开关: type 为 103(应用) 或 104(视频), pkg 为接入的应用
        handlers.put("txad/set", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                int type = integer(p, "type");
                if (type != 103 && type != 104) {
                    throw new Failure(CODE_BAD_PARAM, "参数不正确: type");
                }
                require(p, "pkg");
                return adTaskSwitches;
            }
        });
        // 事件上报(展示、点击、下载开始、下载成功、安装、激活)
        handlers.put("txad/event", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                Map<String, String> event = new LinkedHashMap<>();
                event.put("event", require(p, "event"));
                event.put("type", String.valueOf(integer(p, "type")));
                event.put("channel", isEmpty(p.get("channel")) ? "" : p.get("channel"));
                event.put("pkg", require(p, "pkg"));
                event.put("ad_pkg", isEmpty(p.get("ad_pkg")) ? "" : p.get("ad_pkg"));
                adTaskEvents.add(event);
                return map("count", adTaskEvents.size());
            }
        });
        // 广告应用的安装上报, 任务的应用带开始时间
        handlers.put("txad/install", new Handler() {
            @Override
            public Object handle(Map<String, String> p) throws Failure {
                Map<String, String> install = new LinkedHashMap<>();
                install.put("pkg", require(p, "pkg"));
                for (String name : new String[]{"start_time", "install_time"}) {
                    // 不是任务里的应用没有开始时间
                    if (name.equals("start_time") && isEmpty(p.get(name))) {
                        continue;
                    }
                    String time = require(p, name);
                    if (!time.matches("\\d+")) {
                        throw new Failure(CODE_BAD_PARAM, "参数不正确: " + name);
                    }
                    install.put(name, time);
                }
                adTaskInstalls.add(install);
                return map("count", adTaskInstalls.size());
            }
        });
    }

    /**
     * 广告素材: apk/<包名>.apk 安装包(支持 Range 续传), icon/<包名>.png 图标, page/<包名> 落地页;
     * 其他路径返回 false, 交给接口处理
     */
    private boolean serveAdMaterial(HttpExchange exchange, String path) throws IOException {
        if (!path.matches("(apk|icon|page)/[\\w.]+")) {
            return false;
        }
        byte[] body;
        String type;
        if (path.startsWith("apk/") && path.endsWith(".apk")) {
            body = adApk(path.substring("apk/".length(), path.length() - ".apk".length()));
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("icon/") && path.endsWith(".png")) {
            body = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
            type = "image/png";
        } else if (path.startsWith("page/")) {
            String pkg = path.substring("page/".length());
            body = ("<html><head><meta charset=\"utf-8\"><title>" + pkg + "</title></head><body><h3>" + pkg
                    + "</h3><a href=\"../apk/" + pkg + ".apk\">下载</a></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html;charset=utf-8";
        } else {
            return false;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            from = (int) Math.min(body.length, Long.parseLong(range.substring("bytes=".length(), range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(body, from, body.length - from);
        out.close();
        return true;
    }

    /** 广告应用的安装包: 一个 zip(apk 格式), 内容由包名决定 */
    private static byte[] adApk(String pkg) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("package=" + pkg).getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.setLevel(0);
        byte[] filler = new byte[64 * 1024];
        new Random(pkg.hashCode()).nextBytes(filler);
        zip.write(filler);
        zip.close();
        return out.toByteArray();
    }

    // ---------------- 工具 ----------------

    private BackendUser requireUser(Map<String, String> p) throws Failure {
        String uid = require(p, "uid");
        BackendUser user = users.get(uid);
        if (user == null) {
            throw new Failure(CODE_NO_USER, destroyedUids.contains(uid) ? "账号已注销" : "用户不存在");
        }
        return user;
    }

    private static String require(Map<String, String> p, String name) throws Failure {
        return require(p, name, "缺少参数: " + name);
    }

    private static String require(Map<String, String> p, String name, String msg) throws Failure {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(CODE_BAD_PARAM, msg);
        }
        return value.trim();
    }

    private static int integer(Map<String, String> p, String name) throws Failure {
        try {
            return Integer.parseInt(require(p, name));
        } catch (NumberFormatException e) {
            throw new Failure(CODE_BAD_PARAM, "参数不正确: " + name);
        }
    }

    private static BigDecimal decimal(Map<String, String> p, String name) throws Failure {
        try {
            BigDecimal value = new BigDecimal(require(p, name));
            if (value.signum() < 0) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException e) {
            throw new Failure(CODE_BAD_PARAM, "参数不正确: " + name);
        }
    }

    private static Map<String, Object> reward(BackendUser user, BigDecimal amount) {
        user.money = user.money.add(amount);
        return map("reward", amount.toPlainString(), "money", user.moneyText());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, java.util.Locale.CHINA).format(new Date());
    }

    private String apkName() {
        return "jiucaixxl_" + latestVersionName + ".apk";
    }

    /** 新版本安装包: 一个 zip(apk 格式), 内容由版本决定 */
    private byte[] apk() {
        if (apk == null || !apkName().equals(apkName)) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("package=" + BuildConfig.APPLICATION_ID + " versionCode=" + latestVersionCode
                        + " versionName=" + latestVersionName).getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.setLevel(0);
                byte[] filler = new byte[256 * 1024];
                new Random(latestVersionCode).nextBytes(filler);
                zip.write(filler);
                zip.close();
                apk = out.toByteArray();
                apkName = apkName();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return apk;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /** 简单的 JSON 输出: Map, List, 文本, 数字, 布尔, null */
    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(value, sb);
        return sb.toString();
    }

    private static void writeJson(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(item, sb);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString());
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
