// Stand-in for the app's backend, for runs and tests here: the real service is not reachable, so this
// small server answers every path the app requests, on 127.0.0.1 port 443 (https only, as the app
// asks for no plain http).
// The hosts file next to it points the app's host names here (-Djdk.net.hosts.file) and backend.jks
// is both its key and the JVM's trust store (see the surefire argLine in pom.xml).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replies are {code, message, data} as the app's BaseResponse reads them; code 200 is success,
 * 400 a missing or unknown token (the app's expiry path), 302 "already paid", 500 any other refusal.
 * The token travels in the "authorization" header, as sent. Everything lives in memory; nothing a
 * request sends can mark an order paid: only {@link #markPaid}, {@link #markItemPaid} and
 * {@link #markVip}, called by a test, do.
 */
public final class BackendServer {
    public static final int OK = 200;
    public static final int ALREADY_PAID = 302;
    public static final int NOT_LOGGED_IN = 400;
    public static final int REFUSED = 500;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String PASSWORD = "changeit";
    private static final String MBEAN = "backend:type=BackendServer";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static BackendServer shared;

    /** One request as received, for tests to check what the app sent. */
    public static final class Call {
        public final String method, host, path, token;
        public final Map<String, String> params;

        Call(String method, String host, String path, String token, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.token = token;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params + (token == null ? "" : " token=" + token);
        }
    }

    private static final class User {
        long id;
        String code, createTime;
        boolean vip, giftTaken;
        int vipLevel, shareCount;
        String vipDate = "";
        double gift;
        final List<GuaMaker.Reading> readings = new ArrayList<>(); // newest first
    }

    private static final class Order {
        String no;
        User user;
        long guaId; // 0 for a VIP order
        String itemIndex;
        int vipLevel, payType;
        BigDecimal amount;
        boolean paid;
    }

    private static final class Vip {
        final int level, nextTime;
        final String name, hint;
        final BigDecimal price, specialPrice;

        Vip(int level, String name, int nextTime, String price, String specialPrice, String hint) {
            this.level = level;
            this.name = name;
            this.nextTime = nextTime;
            this.price = new BigDecimal(price);
            this.specialPrice = new BigDecimal(specialPrice);
            this.hint = hint;
        }
    }

    private static final Vip[] VIPS = {
            new Vip(1, "月度会员", 30, "68", "38", "30天内全部报告免费看"),
            new Vip(2, "年度会员", 365, "398", "198", "限时特惠"),
            new Vip(3, "终身会员", 36500, "998", "598", "")};

    private static final String[][] EVENTS = {
            // name, leftHint, rightHint, methodType (0 both, 1 time only, 2 numbers only), isNew
            {"综合运势", "请输入第一个数字", "请输入第二个数字", "0", "false"},
            {"求财", "想一个数字", "再想一个数字", "0", "false"},
            {"事业工作", "", "", "1", "false"},
            {"感情婚姻", "心中默念对方，写一个数字", "再写一个数字", "2", "true"},
            {"考试学业", "请输入准考证末两位", "请输入出生日", "2", "false"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByCode = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private long nextUserId, nextGuaId, nextOrder;
    private HttpsServer https;
    private ExecutorService executor;
    private byte[] avatar;

    private BackendServer() {
        reset();
    }

    /**
     * Starts the shared server on 127.0.0.1:443, or returns it if it runs already. A server
     * left by another class loader of this JVM (another Robolectric sandbox) is stopped first.
     */
    public static synchronized BackendServer start() {
        if (shared != null) {
            return shared;
        }
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName name = new ObjectName(MBEAN);
            if (beans.isRegistered(name)) {
                beans.invoke(name, "run", null, null);
                if (beans.isRegistered(name)) {
                    beans.unregisterMBean(name);
                }
            }
            BackendServer server = new BackendServer();
            server.open(443);
            beans.registerMBean(new StandardMBean(server::stop, Runnable.class), name);
            shared = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    /** Stops this server and frees its ports; start() makes a new one afterwards. */
    public void stop() {
        synchronized (BackendServer.class) {
            if (https != null) {
                https.stop(0);
                executor.shutdownNow();
                https = null;
            }
            if (shared == this) {
                shared = null;
                try {
                    ObjectName name = new ObjectName(MBEAN);
                    MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
                    if (beans.isRegistered(name)) {
                        beans.unregisterMBean(name);
                    }
                } catch (Exception ignored) {
                    // nothing registered
                }
            }
        }
    }

    /** Forgets every user, token, reading, order and logged call. */
    public synchronized void reset() {
        usersByCode.clear();
        usersByToken.clear();
        orders.clear();
        calls.clear();
        nextUserId = 10001;
        nextGuaId = 1001;
        nextOrder = 1;
    }

    /** Logs in as the WeChat code would (same code, same user) and returns a new token. */
    public synchronized String login(String code) {
        User user = usersByCode.get(code);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.code = code;
            user.createTime = now().format(TIME);
            usersByCode.put(code, user);
        }
        String token = "tk" + user.id + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        usersByToken.put(token, user);
        return token;
    }

    /** Makes a token unknown, so its next request gets code 400. */
    public synchronized void expireToken(String token) {
        usersByToken.remove(token);
    }

    /** Marks an order paid (its number is the prepayId of its WxPayResult); false if unknown. */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.paid = true;
        if (order.guaId == 0) {
            setVip(order.user, order.vipLevel);
        } else {
            GuaMaker.Reading r = reading(order.user, order.guaId);
            if (order.payType == 1) {
                order.user.gift = 0;
            }
            if (r != null) {
                pay(r, order.itemIndex);
            }
        }
        return true;
    }

    /** Marks one item ("0", "1", … or "all") of the token's reading paid; false if not found. */
    public synchronized boolean markItemPaid(String token, long guaId, String itemIndex) {
        User user = usersByToken.get(token);
        GuaMaker.Reading r = user == null ? null : reading(user, guaId);
        return r != null && pay(r, itemIndex);
    }

    /** Makes the token's user a VIP of that level (1 month, 2 year, 3 lifelong); false if unknown. */
    public synchronized boolean markVip(String token, int level) {
        User user = usersByToken.get(token);
        if (user == null || vip(level) == null) {
            return false;
        }
        setVip(user, level);
        return true;
    }

    /** The latest order's number (createPay or openVip), or null. */
    public synchronized String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    // ---------------------------------------------------------------- serving

    private void open(int httpsPort) throws Exception {
        File store = keyStoreFile();
        KeyStore ks = KeyStore.getInstance(store, PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
    }

    private static File keyStoreFile() {
        for (String p : new String[]{System.getProperty("backend.keyStore"), System.getProperty("javax.net.ssl.trustStore"),
                "stubs/backend/backend.jks"}) {
            if (p != null && p.endsWith("backend.jks") && new File(p).isFile()) {
                return new File(p);
            }
        }
        throw new IllegalStateException("backend.jks not found (set -Dbackend.keyStore=…/stubs/backend/backend.jks)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Map<String, String> params = new LinkedHashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(body, type, params);
                } else {
                    parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            String token = ex.getRequestHeaders().getFirst("authorization");
            if (token != null && token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                token = token.substring(7).trim();
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply;
            synchronized (this) {
                calls.add(new Call(method, host, path, token, params));
                reply = route(method, path, params, token);
            }
            if (reply instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", (byte[]) reply);
            } else if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        gson.toJson(envelope(404, "no such path: " + path, null)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Returns a reply map, a byte[] page, or null for an unknown path. */
    private Object route(String method, String path, Map<String, String> p, String token) {
        if (path.equals("/protocol/user.html") || path.equals("/protocol/privacy.html")) {
            String title = path.contains("user") ? "用户协议" : "隐私政策";
            return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>本页由测试用的后端替身提供。</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals("/static/avatar.png")) {
            return avatar();
        }
        if (path.startsWith("/share/")) {
            return "<html><body>分享</body></html>".getBytes(StandardCharsets.UTF_8);
        }
        if (!path.startsWith("/v1.0/gua/")) {
            return null;
        }
        String api = path.substring("/v1.0/gua/".length());
        String expected = api.equals("start") || api.startsWith("history/detail") || api.equals("history/resultDetail")
                || api.equals("pay/checkPaid") || api.equals("pay/itemDetail") || api.equals("eventListV2") ? "GET" : "POST";
        if (!isKnown(api)) {
            return null;
        }
        if (!expected.equals(method)) {
            return envelope(REFUSED, "请求方式错误：" + api + " 需要 " + expected, null);
        }
        switch (api) {
            case "user/wxLogin": {
                String code = p.get("code");
                if (code == null || code.isEmpty()) {
                    return envelope(REFUSED, "缺少code", null);
                }
                return ok(login(code));
            }
            case "eventListV2": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] e : EVENTS) {
                    list.add(map("name", e[0], "leftHint", e[1], "rightHint", e[2],
                            "methodType", Integer.parseInt(e[3]), "isNew", Boolean.parseBoolean(e[4])));
                }
                return ok(list);
            }
            default:
                break;
        }
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            return envelope(NOT_LOGGED_IN, "登录已失效，请重新登录", null);
        }
        switch (api) {
            case "start":
                return start(user, p);
            case "history/find":
            case "history/findAfterPayment":
                return history(user, p, api.endsWith("AfterPayment"));
            case "history/detail":
            case "history/resultDetail": {
                Long id = parseLong(p.get(api.endsWith("resultDetail") ? "guaId" : "id"));
                GuaMaker.Reading r = id == null ? null : reading(user, id);
                return r == null ? envelope(REFUSED, "报告不存在", null) : ok(result(user, r));
            }
            case "pay/checkPaid": {
                Long id = parseLong(p.get("guaId"));
                GuaMaker.Reading r = id == null ? null : reading(user, id);
                return r == null ? envelope(REFUSED, "报告不存在", null) : ok(user.vip || r.anyPaid());
            }
            case "pay/itemDetail":
                return itemDetail(user, p);
            case "pay/createPay":
                return createPay(user, p);
            case "user/userInfo":
                return ok(userMap(user));
            case "user/userGift":
                if (user.giftTaken) {
                    return envelope(REFUSED, "礼金已领取", null);
                }
                user.giftTaken = true;
                user.gift = 8.8;
                return ok("8.8");
            case "user/userShareResult": {
                int level = user.shareCount >= 10 ? 2 : user.shareCount >= 3 ? 1 : 0;
                return ok(map("shareCount", user.shareCount, "userCashBackAmount", 0.0, "userCashBackLevel", level,
                        "userCashBackLevelName", new String[]{"普通推广", "白银推广", "黄金推广"}[level],
                        "userGiftAmount", user.gift));
            }
            case "user/userShare": {
                user.shareCount++;
                String url = "https://www.service.example/share/" + user.id;
                int ts = (int) (System.currentTimeMillis() / 1000);
                String nonce = hex(8);
                return ok(map("shareUrl", url, "shareTitle", "大易有道 · 免费测一卦",
                        "shareContent", "我在用大易有道起卦，邀你一起来看看。",
                        "jsapiSignature", map("appId", APP_ID, "nonceStr", nonce,
                                "signature", digest("SHA-1", "jsapi_ticket=stand-in&noncestr=" + nonce + "&timestamp=" + ts + "&url=" + url),
                                "timestamp", ts, "url", url)));
            }
            case "vip/getVipType": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Vip v : VIPS) {
                    list.add(map("level", v.level, "nextTime", v.nextTime, "hint", v.hint, "price", v.price,
                            "name", v.name, "specialPrice", v.specialPrice));
                }
                return ok(list);
            }
            case "vip/openVip": {
                Integer level = parseInt(p.get("type"));
                Vip v = level == null ? null : vip(level);
                if (v == null) {
                    return envelope(REFUSED, "会员类型不存在", null);
                }
                Order o = newOrder(user, v.specialPrice);
                o.vipLevel = level;
                return ok(wxPay(o));
            }
            default:
                return null;
        }
    }

    private static boolean isKnown(String api) {
        switch (api) {
            case "user/wxLogin": case "eventListV2": case "start": case "history/find": case "history/findAfterPayment":
            case "history/detail": case "history/resultDetail": case "pay/checkPaid": case "pay/itemDetail":
            case "pay/createPay": case "user/userInfo": case "user/userGift": case "user/userShareResult":
            case "user/userShare": case "vip/getVipType": case "vip/openVip":
                return true;
            default:
                return false;
        }
    }

    private Object start(User user, Map<String, String> p) {
        Integer type = parseInt(p.get("type"));
        Integer sex = parseInt(p.get("sex"));
        String name = p.get("name");
        String event = p.get("event");
        if (type == null || type < 0 || type > 2) {
            return envelope(REFUSED, "起卦方式错误", null);
        }
        if (name == null || name.trim().isEmpty()) {
            return envelope(REFUSED, "请输入姓名", null);
        }
        if (sex == null || (sex != 0 && sex != 1)) {
            return envelope(REFUSED, "性别错误", null);
        }
        LocalDateTime now = now();
        GuaMaker.Reading r;
        long id = nextGuaId;
        if (type == 2) {
            Integer y = parseInt(p.get("a")), m = parseInt(p.get("b")), d = parseInt(p.get("c")), h = parseInt(p.get("d"));
            java.time.LocalDate birth;
            try {
                birth = java.time.LocalDate.of(y, m, d);
            } catch (RuntimeException e) {
                return envelope(REFUSED, "出生日期错误", null);
            }
            if (h == null || h < 0 || h > 11 || birth.isAfter(now.toLocalDate())) {
                return envelope(REFUSED, "出生时辰错误", null);
            }
            int[] t = GuaMaker.fromTime(y, m, d, h);
            r = GuaMaker.make(id, name, sex, event == null ? "终身卦" : event, true, t[0], t[1], t[2], birth, h, now,
                    new int[]{y, m, d, h});
        } else {
            String[] e = event(event);
            if (e == null) {
                return envelope(REFUSED, "所问事项不存在", null);
            }
            int methodType = Integer.parseInt(e[3]);
            if ((type == 0 && methodType == 2) || (type == 1 && methodType == 1)) {
                return envelope(REFUSED, "此分类不支持此方式起卦", null);
            }
            int[] t;
            int hour = GuaMaker.hourBranch(now.getHour());
            if (type == 1) {
                Integer a = parseInt(p.get("a")), b = parseInt(p.get("b"));
                if (a == null || b == null || a < 0 || b < 0) {
                    return envelope(REFUSED, "请填写数字", null);
                }
                t = GuaMaker.fromNumbers(a, b);
            } else {
                t = GuaMaker.fromTime(now.getYear(), now.getMonthValue(), now.getDayOfMonth(), hour);
            }
            r = GuaMaker.make(id, name, sex, e[0], false, t[0], t[1], t[2], now.toLocalDate(), hour, now, null);
        }
        nextGuaId++;
        r.createTime = now.format(TIME);
        user.readings.add(0, r);
        return ok(result(user, r));
    }

    /** An event by name, or by its index in the list. */
    private static String[] event(String event) {
        if (event == null) {
            return null;
        }
        for (String[] e : EVENTS) {
            if (e[0].equals(event)) {
                return e;
            }
        }
        Integer i = parseInt(event);
        return i != null && i >= 0 && i < EVENTS.length ? EVENTS[i] : null;
    }

    private Object history(User user, Map<String, String> p, boolean paidOnly) {
        Integer page = parseInt(p.getOrDefault("page", "0"));
        Integer size = parseInt(p.getOrDefault("pageSize", "20"));
        if (page == null || size == null || page < 0 || size <= 0) {
            return envelope(REFUSED, "分页参数错误", null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int skip = page * size;
        for (GuaMaker.Reading r : user.readings) {
            if (paidOnly && !r.anyPaid()) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (list.size() == size) {
                break;
            }
            list.add(map("name", r.name, "sex", r.sex, "gua", r.gua.get("benGuaName"), "event", r.event,
                    "createTime", r.createTime, "id", r.id));
        }
        return ok(list);
    }

    /** Why an item (guaId, itemIndex) can't be paid for: no such reading or item, or paid already. */
    private Object payRefusal(User user, Map<String, String> p) {
        Long id = parseLong(p.get("guaId"));
        GuaMaker.Reading r = id == null ? null : reading(user, id);
        if (r == null) {
            return envelope(REFUSED, "报告不存在", null);
        }
        String index = p.get("itemIndex");
        if (price(r, index) == null) {
            return envelope(REFUSED, "解锁项不存在", null);
        }
        if (paid(user, r, index)) {
            return envelope(ALREADY_PAID, "已解锁，无需重复购买", null);
        }
        return null;
    }

    private Object itemDetail(User user, Map<String, String> p) {
        Object refusal = payRefusal(user, p);
        if (refusal != null) {
            return refusal;
        }
        GuaMaker.Reading r = reading(user, parseLong(p.get("guaId")));
        String index = p.get("itemIndex");
        BigDecimal price = price(r, index);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("amount", price.doubleValue(), "hint", "", "isAvailable", true, "name", "微信支付", "type", 0));
        BigDecimal gift = BigDecimal.valueOf(user.gift);
        BigDecimal rest = price.subtract(gift).max(new BigDecimal("0.01"));
        list.add(map("amount", rest.doubleValue(), "hint", user.gift > 0 ? "可用礼金" + user.gift + "元" : "暂无可用礼金",
                "isAvailable", user.gift > 0, "name", "礼金抵扣", "type", 1));
        return ok(list);
    }

    private Object createPay(User user, Map<String, String> p) {
        Object refusal = payRefusal(user, p);
        if (refusal != null) {
            return refusal;
        }
        GuaMaker.Reading r = reading(user, parseLong(p.get("guaId")));
        String index = p.get("itemIndex");
        BigDecimal price = price(r, index);
        Integer payType = parseInt(p.getOrDefault("payType", "0"));
        if (payType == null || payType < 0 || payType > 1) {
            return envelope(REFUSED, "支付方式不存在", null);
        }
        if (payType == 1) {
            if (user.gift <= 0) {
                return envelope(REFUSED, "礼金余额不足", null);
            }
            price = price.subtract(BigDecimal.valueOf(user.gift)).max(new BigDecimal("0.01"));
        }
        Order o = newOrder(user, price);
        o.guaId = r.id;
        o.itemIndex = index;
        o.payType = payType;
        return ok(wxPay(o));
    }

    private Order newOrder(User user, BigDecimal amount) {
        Order o = new Order();
        o.no = now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", nextOrder++);
        o.user = user;
        o.amount = amount;
        orders.put(o.no, o);
        return o;
    }

    private Map<String, Object> wxPay(Order o) {
        String nonce = hex(16);
        String ts = Long.toString(System.currentTimeMillis() / 1000);
        String partner = "1900000109";
        String pkg = "Sign=WXPay";
        String sign = digest("MD5", "appid=" + APP_ID + "&noncestr=" + nonce + "&package=" + pkg + "&partnerid="
                + partner + "&prepayid=" + o.no + "&timestamp=" + ts + "&key=stand-in").toUpperCase();
        return map("appId", APP_ID, "partnerId", partner, "prepayId", o.no, "nonceStr", nonce, "timeStamp", ts,
                "packageValue", pkg, "sign", sign);
    }

    // ---------------------------------------------------------------- readings

    private static BigDecimal price(GuaMaker.Reading r, String index) {
        if ("all".equals(index)) {
            return new BigDecimal(r.zhongShen ? "19.9" : "9.9");
        }
        Integer i = parseInt(index);
        if (i == null || i < 0 || i >= r.titles.size()) {
            return null;
        }
        return new BigDecimal(r.zhongShen ? "6.6" : "9.9");
    }

    private static boolean paid(User user, GuaMaker.Reading r, String index) {
        if (user.vip || r.paidAll) {
            return true;
        }
        if ("all".equals(index)) {
            return r.paidItems.size() == r.titles.size();
        }
        Integer i = parseInt(index);
        return i != null && r.itemPaid(i);
    }

    private static boolean pay(GuaMaker.Reading r, String index) {
        if ("all".equals(index)) {
            r.paidAll = true;
            return true;
        }
        Integer i = parseInt(index);
        if (i == null || i < 0 || i >= r.titles.size()) {
            return false;
        }
        r.paidItems.add(i);
        return true;
    }

    private static GuaMaker.Reading reading(User user, long id) {
        for (GuaMaker.Reading r : user.readings) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** A GuaResult: gua, items (text only once paid), allPrice (lifelong only), isVip, vipHint. */
    private Map<String, Object> result(User user, GuaMaker.Reading r) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < r.titles.size(); i++) {
            boolean paid = user.vip || r.itemPaid(i);
            String price = r.zhongShen ? "6.6" : "9.9";
            items.add(map("title", r.titles.get(i), "textItem", paid ? r.texts.get(i) : new ArrayList<>(),
                    "price", price, "originalPrice", r.zhongShen ? "19.9" : "29.9", "isPay", paid,
                    "payHint", paid ? "" : "解锁后查看「" + r.titles.get(i) + "」完整解析",
                    "bottomHint", i == r.titles.size() - 1 ? "以上解析仅供参考" : "",
                    "payBtnStr", "¥" + price + " 立即解锁"));
        }
        Map<String, Object> result = map("gua", r.gua, "items", items, "isVip", user.vip,
                "vipHint", user.vip ? "" : "开通会员，全部报告免费看");
        if (r.zhongShen) {
            boolean all = user.vip || r.paidAll;
            result.put("allPrice", map("title", "全部解锁", "price", "19.9", "originalPrice", "39.6", "isPay", all,
                    "payHint", "", "bottomHint", "", "payBtnStr", "¥19.9 一键解锁全部"));
        }
        return result;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> userMap(User u) {
        Vip v = u.vip ? vip(u.vipLevel) : null;
        return map("id", u.id, "userNo", "U" + u.id, "userName", "wx_" + u.id, "realName", "",
                "nickName", "微信用户" + u.id, "headImgUrl", "https://www.service.example/static/avatar.png",
                "gender", 0, "phone", "", "email", "", "birthDate", "", "age", 0, "vip", u.vip,
                "vipLevel", u.vipLevel, "vipDate", u.vipDate, "vipName", v == null ? "普通用户" : v.name,
                "createTime", u.createTime, "updateTime", u.createTime, "wxUnionid", "union-" + u.code);
    }

    private void setVip(User user, int level) {
        Vip v = vip(level);
        user.vip = true;
        user.vipLevel = level;
        user.vipDate = now().toLocalDate().plusDays(v == null ? 30 : v.nextTime).toString();
    }

    private static Vip vip(int level) {
        for (Vip v : VIPS) {
            if (v.level == level) {
                return v;
            }
        }
        return null;
    }

    private LocalDateTime now() {
        return LocalDateTime.now();
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(OK, "success", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Integer parseInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long parseLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] avatar() {
        if (avatar == null) {
            try {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64,
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        img.setRGB(x, y, 0xC69A68);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                avatar = out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return avatar;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
