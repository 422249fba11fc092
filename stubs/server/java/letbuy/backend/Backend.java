// Replacement for the LetBuy backend (a server that can't be had: small working replacement). It answers every
// endpoint that the app calls under /index.php/, from the content in stubs/server/data.json and the state that
// the calls build up (users, tokens, sign-ins, favourites, receipts, prizes, messages, feedback, uploads).
// Replies are HTTP 200 with JSON in UTF-8; pages are HTML. It listens on loopback only.
// Run alone: see README ("The backend replacement").
package letbuy.backend;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Backend {
    public static final int DEFAULT_PORT = 18431;

    private final HttpServer server;
    private final JsonObject data;
    private final File filesDir;
    private final File uploadDir;
    private final String smsCode;
    private final Random random = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextUid = 1000, nextReceiptId = 1, nextMessageId = 1;

    static class User {
        int uid, sex, integral;
        String phone, password, uname = "", birthday = "", email = "", address = "", headimg = "", token = "";
        String upid_qq = "", upid_weibo = "", upid_weixin = "";
        String signedDay = "";
        final Set<String> collects = new LinkedHashSet<>();
        final List<JsonObject> receipts = new ArrayList<>(), prizes = new ArrayList<>(), messages = new ArrayList<>();
    }

    /** Starts on 127.0.0.1:port with the content of dataDir/data.json and the pictures in dataDir/files. */
    public static Backend start(File dataDir, int port) throws IOException {
        return new Backend(dataDir, port);
    }

    private Backend(File dataDir, int port) throws IOException {
        try (InputStreamReader r = new InputStreamReader(Files.newInputStream(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        filesDir = new File(dataDir, "files");
        uploadDir = Files.createTempDirectory("letbuy-uploads").toFile();
        smsCode = System.getProperty("letbuy.server.smscode", data.getAsJsonObject("settings").get("sms_code").getAsString());
        for (JsonElement e : data.getAsJsonArray("users")) {
            seedUser(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(System.getProperty("letbuy.server", "http://127.0.0.1:" + DEFAULT_PORT)).getPort();
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        start(dir, port);
        System.out.println("LetBuy backend replacement on http://127.0.0.1:" + port + " (SMS code " + System.getProperty("letbuy.server.smscode", "from data.json") + ")");
    }

    // ---------------------------------------------------------------- request handling

    private static class Req {
        String[] seg;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new java.util.LinkedHashMap<>();

        String seg(int i) {
            return i < seg.length ? seg[i] : "";
        }

        int segInt(int i) {
            try {
                return Integer.parseInt(seg(i).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            String rawPath = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, req.params);
            }
            readBody(ex, req);
            if (!rawPath.startsWith("/index.php/")) {
                serveFile(ex, rawPath);
                return;
            }
            String[] parts = rawPath.substring("/index.php/".length()).split("/", -1);
            for (int i = 0; i < parts.length; i++) {
                parts[i] = decodeFully(parts[i]);
            }
            req.seg = parts;
            Object reply = route(req);
            if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8", "{\"result\":-1}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decodes as PHP's urldecode does ("+" is a space), again until the text stops changing. */
    static String decodeFully(String s) {
        String prev;
        do {
            prev = s;
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return prev;
            }
        } while (!s.equals(prev));
        return s;
    }

    private static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0) {
            return;
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                req.files.put(req.files.size() + "_" + file.group(1), bytes);
            } else if (name.find()) {
                req.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Pictures: /img/... from stubs/server/files, /uploads/... as uploaded. */
    private void serveFile(HttpExchange ex, String rawPath) throws IOException {
        String path = decodeFully(rawPath);
        File f = path.startsWith("/uploads/") ? new File(uploadDir, path.substring(9)) : new File(filesDir, path);
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
    }

    private synchronized Object route(Req r) {
        String ctrl = r.seg(0), action = r.seg(1);
        switch (ctrl + "/" + action) {
            case "user/login": return login(r);
            case "user/check_oauth": return checkOauth(r);
            case "user/register": return register(r);
            case "user/find_password": return findPassword(r);
            case "user/change_pwd": return changePwd(r);
            case "user/set_address": return setAddress(r);
            case "user/set_uname": case "user/set_sex": case "user/set_birthday": case "user/set_emial": return setField(r);
            case "user/bind_oauth": case "user/unbind_oauth": return bindOauth(r);
            case "user/verify_phone": case "user/bind_phone": return phone(r);
            case "user/info": return userInfo(r);
            case "user/my_integral": return myIntegral(r);
            case "user/set_headimg": return setHeadimg(r);
            case "user/everyday_signed": return sign(r);
            case "user/my_collect": return myCollect(r);
            case "user/my_prize": return page(r, "record", user(r.segInt(2)) == null ? null : user(r.segInt(2)).prizes, 3);
            case "user/my_message": return page(r, "result", user(r.segInt(2)) == null ? null : user(r.segInt(2)).messages, 3);
            case "feedback/publish": return feedback(r);
            case "home/info": return homeInfo(r);
            case "home/banner_view": return html(find("banners", r.segInt(2)), "title");
            case "activity/activity_list": return activityList(r);
            case "activity/view": return html(find("activities", r.segInt(2)), "title");
            case "activity/collect": case "shop/collect": return collect(r, true);
            case "activity/cancle_collect": case "shop/cancle_collect": return collect(r, false);
            case "poster/view": return posterView(r, find("posters", r.segInt(3)));
            case "poster/shop_poster": return shopPoster(r);
            case "shop/near_shop": return nearShop(r);
            case "receipt/upload": return receiptUpload(r);
            case "receipt/record": return page(r, "result", user(r.segInt(2)) == null ? null : user(r.segInt(2)).receipts, 3);
            case "lottery/guaguale": return guaguale(r, null);
            case "lottery/guaguale_draw": return guaguale(r, draw(r));
            case "lottery/duihuanhui": return duihuanhui(r, null);
            case "lottery/duihuanhui_exchange": return duihuanhui(r, exchange(r));
            default: break;
        }
        if (ctrl.equals("help") && data.getAsJsonObject("help").has(action)) {
            return page(action, data.getAsJsonObject("help").get(action).getAsString());
        }
        return result(-1);
    }

    // ---------------------------------------------------------------- users

    private void seedUser(JsonObject o) {
        User u = new User();
        u.uid = o.get("uid").getAsInt();
        u.phone = o.get("phone").getAsString();
        u.password = o.get("password").getAsString();
        u.uname = o.get("uname").getAsString();
        u.sex = o.get("sex").getAsInt();
        u.integral = o.get("integral").getAsInt();
        for (String list : new String[]{"receipts", "prizes", "messages"}) {
            for (JsonElement e : o.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("uid", u.uid);
                if (!item.has("addtime") && !list.equals("prizes")) {
                    item.addProperty("addtime", now() - item.get("ago").getAsLong());
                }
                if (list.equals("prizes")) {
                    item.addProperty("lotterydate", now() - item.get("ago").getAsLong());
                }
                item.remove("ago");
                item.addProperty("id", list.equals("receipts") ? nextReceiptId++ : nextMessageId++);
                (list.equals("receipts") ? u.receipts : list.equals("prizes") ? u.prizes : u.messages).add(0, item);
            }
        }
        users.put(u.uid, u);
        nextUid = Math.max(nextUid, u.uid + 1);
    }

    private User user(int uid) {
        return users.get(uid);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose uid and token the request carries, or null: a missing or wrong token. */
    private User authorised(int uid, String token) {
        User u = users.get(uid);
        return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        u.token = sb.toString();
        return u.token;
    }

    private JsonObject info(User u, boolean withToken) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("phone", u.phone);
        o.addProperty("uname", u.uname);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("email", u.email);
        o.addProperty("address", u.address);
        o.addProperty("headimg", u.headimg);
        o.addProperty("integral", u.integral);
        o.addProperty("is_qq", u.upid_qq.isEmpty() ? 0 : 1);
        o.addProperty("is_weibo", u.upid_weibo.isEmpty() ? 0 : 1);
        o.addProperty("is_weixin", u.upid_weixin.isEmpty() ? 0 : 1);
        if (withToken) {
            o.addProperty("mytoken", newToken(u));
        }
        return o;
    }

    private static JsonObject result(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject o = result(code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withInfo(int code, JsonElement info) {
        JsonObject o = result(code);
        o.add("info", info);
        return o;
    }

    private Object login(Req r) {
        User u = byPhone(r.param("username"));
        if (u == null || !u.password.equals(r.param("password"))) {
            return result(0, "账号或密码错误");
        }
        return withInfo(1, info(u, true));
    }

    private static String[] platforms = {"", "upid_qq", "upid_weibo", "upid_weixin"};

    private static String upid(User u, int type) {
        return type == 1 ? u.upid_qq : type == 2 ? u.upid_weibo : type == 3 ? u.upid_weixin : "";
    }

    private static void setUpid(User u, int type, String openid) {
        if (type == 1) {
            u.upid_qq = openid;
        } else if (type == 2) {
            u.upid_weibo = openid;
        } else if (type == 3) {
            u.upid_weixin = openid;
        }
    }

    private Object checkOauth(Req r) {
        int type = r.segInt(2);
        String openid = r.seg(3);
        if (type < 1 || type > 3 || openid.isEmpty()) {
            return result(-1);
        }
        for (User u : users.values()) {
            if (openid.equals(upid(u, type))) {
                return withInfo(1, info(u, true));
            }
        }
        JsonObject third = new JsonObject();
        third.addProperty("openid", openid);
        third.addProperty("uname", "用户" + openid.substring(Math.max(0, openid.length() - 4)));
        third.addProperty("sex", "1");
        third.addProperty("headimg", "");
        third.addProperty("platform", type);
        return withInfo(0, third);
    }

    private Object register(Req r) {
        String phone = r.param("phone").trim();
        if (phone.isEmpty() || r.param("password").length() < 6) {
            return result(-1);
        }
        if (!smsCode.equals(r.param("code"))) {
            return result(0);
        }
        if (byPhone(phone) != null) {
            return result(2);
        }
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.password = r.param("password");
        u.uname = r.param("uname");
        u.headimg = r.param("headimg");
        u.sex = "1".equals(r.param("sex")) ? 1 : 2;
        u.birthday = r.param("birthday");
        u.email = r.param("email");
        u.address = decodeFully(r.param("address"));
        for (int t = 1; t <= 3; t++) {
            setUpid(u, t, r.param(platforms[t]));
        }
        users.put(u.uid, u);
        return withInfo(1, info(u, true));
    }

    private Object findPassword(Req r) {
        if (r.param("phone").isEmpty() || r.param("pwd").length() < 6) {
            return result(-1);
        }
        if (!smsCode.equals(r.param("code"))) {
            return result(0);
        }
        User u = byPhone(r.param("phone"));
        if (u == null) {
            return result(-3);
        }
        u.password = r.param("pwd");
        return result(1);
    }

    private Object changePwd(Req r) {
        User u = authorised(r.segInt(2), r.seg(5));
        if (u == null) {
            return result(-2);
        }
        if (!u.password.equals(r.seg(3))) {
            return result(0, "当前密码错误");
        }
        if (r.seg(4).length() < 6 || r.seg(4).length() > 16) {
            return result(0, "新密码长度为6-16位");
        }
        u.password = r.seg(4);
        return result(1);
    }

    private Object setAddress(Req r) {
        User u = authorised(parseInt(r.param("uid")), r.param("mytoken"));
        if (u == null) {
            return result(-2);
        }
        String address = decodeFully(r.param("address"));
        if (address.trim().isEmpty()) {
            return result(0, "地址不能为空");
        }
        u.address = address;
        return result(1);
    }

    private Object setField(Req r) {
        User u = authorised(r.segInt(2), r.seg(4));
        if (u == null) {
            return result(-2);
        }
        String value = r.seg(3);
        switch (r.seg(1)) {
            case "set_uname":
                if (value.length() > 10) {
                    return result(0);
                }
                u.uname = value;
                break;
            case "set_sex":
                if (!value.equals("1") && !value.equals("2")) {
                    return result(0);
                }
                u.sex = Integer.parseInt(value);
                break;
            case "set_birthday":
                if (!value.matches("\\d{8}")) {
                    return result(0);
                }
                u.birthday = value;
                break;
            default:
                if (value.length() > 20 || !value.contains("@")) {
                    return result(0);
                }
                u.email = value;
                break;
        }
        return result(1);
    }

    private Object bindOauth(Req r) {
        int type = r.segInt(2);
        User u = authorised(r.segInt(3), r.seg(5));
        if (u == null) {
            return result(-2);
        }
        boolean bind = r.seg(1).equals("bind_oauth");
        if (type < 1 || type > 3 || (bind && r.seg(4).isEmpty())) {
            return result(0);
        }
        if (bind) {
            for (User other : users.values()) {
                if (other != u && r.seg(4).equals(upid(other, type))) {
                    return result(0);
                }
            }
        }
        setUpid(u, type, bind ? r.seg(4) : "");
        return result(1);
    }

    /** verify_phone checks the user's own phone; bind_phone gives the user a new one. */
    private Object phone(Req r) {
        User u = authorised(r.segInt(2), r.seg(5));
        if (u == null) {
            return result(-2);
        }
        String phone = r.seg(3);
        if (phone.isEmpty() || r.seg(4).isEmpty()) {
            return result(-1);
        }
        if (!smsCode.equals(r.seg(4))) {
            return result(0);
        }
        User owner = byPhone(phone);
        if (r.seg(1).equals("verify_phone")) {
            return result(owner == u ? 1 : -3);
        }
        if (owner != null && owner != u) {
            return result(-3);
        }
        u.phone = phone;
        return result(1);
    }

    private Object userInfo(Req r) {
        User u = user(r.segInt(2));
        JsonObject o = new JsonObject();
        o.add("result", u == null ? null : info(u, false));
        return o;
    }

    private Object myIntegral(Req r) {
        User u = user(r.segInt(2));
        JsonObject o = new JsonObject();
        o.addProperty("integral", u == null ? 0 : u.integral);
        return o;
    }

    private Object setHeadimg(Req r) {
        User u = authorised(parseInt(r.param("uid")), r.param("mytoken"));
        if (u == null) {
            return result(-2);
        }
        if (r.files.isEmpty()) {
            return result(0);
        }
        List<String> names = store(r, "head_" + u.uid);
        u.headimg = names.get(0);
        JsonObject o = result(1);
        o.addProperty("size", r.files.values().iterator().next().length);
        o.addProperty("filenames", u.headimg);
        return o;
    }

    private List<String> store(Req r, String prefix) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = prefix + "_" + System.nanoTime() + "_" + names.size() + ".jpg";
            try {
                Files.write(new File(uploadDir, name).toPath(), f.getValue());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            names.add("/uploads/" + name);
        }
        return names;
    }

    private Object feedback(Req r) {
        if (r.param("content").trim().length() < 5 || r.param("con_info").trim().isEmpty()) {
            return result(0);
        }
        JsonObject f = new JsonObject();
        f.addProperty("content", r.param("content"));
        f.addProperty("con_info", r.param("con_info"));
        f.addProperty("time", now());
        feedback.add(f);
        return result(1);
    }

    /** Feedback received so far, oldest first. */
    public synchronized List<JsonObject> getFeedback() {
        return new ArrayList<>(feedback);
    }

    // ---------------------------------------------------------------- home, sign-in

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private Object homeInfo(Req r) {
        User u = user(r.segInt(2));
        JsonObject o = new JsonObject();
        o.addProperty("signed", u != null && today().equals(u.signedDay) ? 1 : 0);
        o.add("banner", pick("banners", "id", "cover", "title"));
        JsonArray acts = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().has("home_type")) {
                acts.add(activity(e.getAsJsonObject(), u));
            }
        }
        o.add("activity", acts);
        JsonArray posters = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("posters")) {
            posters.add(poster(e.getAsJsonObject(), u));
        }
        o.add("poster", posters);
        return o;
    }

    private JsonArray pick(String list, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject o = new JsonObject();
            for (String f : fields) {
                o.add(f, e.getAsJsonObject().get(f));
            }
            out.add(o);
        }
        return out;
    }

    private Object sign(Req r) {
        User u = authorised(r.segInt(2), r.seg(3));
        if (u == null) {
            return result(-2);
        }
        if (today().equals(u.signedDay)) {
            return result(0);
        }
        JsonArray rewards = data.getAsJsonArray("sign_rewards");
        int reward = rewards.get(random.nextInt(rewards.size())).getAsInt();
        u.signedDay = today();
        u.integral += reward;
        JsonObject o = result(1);
        o.addProperty("reward", reward);
        return o;
    }

    // ---------------------------------------------------------------- activities, posters, shops, favourites

    private JsonObject find(String list, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String marketName(int type) {
        JsonArray markets = data.getAsJsonArray("markets");
        return type >= 1 && type <= markets.size() ? markets.get(type - 1).getAsString() : "";
    }

    private JsonObject activity(JsonObject a, User u) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "litpic", "pubdate", "home_type"}) {
            if (a.has(f)) {
                o.add(f, a.get(f));
            }
        }
        o.addProperty("typeid", a.get("type").getAsInt());
        o.addProperty("is_collect", u != null && u.collects.contains("a" + a.get("id").getAsInt()) ? 1 : 0);
        return o;
    }

    private JsonObject poster(JsonObject p, User u) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "pname", "pcover", "typename", "pubdate"}) {
            o.add(f, p.get(f));
        }
        o.addProperty("is_collect", u != null && u.collects.contains("p" + p.get("id").getAsInt()) ? 1 : 0);
        return o;
    }

    private Object activityList(Req r) {
        User u = user(r.segInt(2));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("type").getAsInt() == r.segInt(3)) {
                list.add(activity(e.getAsJsonObject(), u));
            }
        }
        return page(r, "result", list, 4);
    }

    /** One page of a list: /{size}/{offset} from segment at. */
    private static JsonObject page(Req r, String key, List<JsonObject> list, int at) {
        JsonArray out = new JsonArray();
        int size = r.segInt(at), offset = r.segInt(at + 1);
        if (list != null && size > 0 && offset >= 0) {
            for (int i = offset; i < list.size() && i < offset + size; i++) {
                out.add(list.get(i));
            }
        }
        JsonObject o = new JsonObject();
        o.add(key, out);
        return o;
    }

    private Object collect(Req r, boolean add) {
        User u = user(r.segInt(2));
        String kind = r.seg(0).equals("activity") ? "a" : "p";
        if (u == null || find(kind.equals("a") ? "activities" : "posters", r.segInt(3)) == null) {
            return result(0);
        }
        String key = kind + r.segInt(3);
        if (add) {
            u.collects.remove(key);
            u.collects.add(key);
        } else {
            u.collects.remove(key);
        }
        return result(1);
    }

    private Object myCollect(Req r) {
        User u = user(r.segInt(2));
        List<JsonObject> rows = new ArrayList<>();
        if (u != null) {
            List<String> keys = new ArrayList<>(u.collects);
            for (int i = keys.size() - 1; i >= 0; i--) {
                int id = Integer.parseInt(keys.get(i).substring(1));
                boolean act = keys.get(i).startsWith("a");
                JsonObject src = find(act ? "activities" : "posters", id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("cid", id);
                o.addProperty("typeid", act ? 1 : 2);
                o.addProperty("typename", act ? marketName(src.get("type").getAsInt()) : src.get("typename").getAsString());
                o.add("pubdate", src.get("pubdate"));
                if (act) {
                    o.add("title", src.get("title"));
                    o.add("litpic", src.get("litpic"));
                } else {
                    o.add("pname", src.get("pname"));
                    o.add("pcover", src.get("pcover"));
                }
                rows.add(o);
            }
        }
        return page(r, "result", rows, 3);
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Metres from (lng, lat) to the shop, or -1 where the place is unknown. */
    private static int distance(JsonObject shop, double lng, double lat) {
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            return -1;
        }
        return (int) Math.round(DistanceUtil.getDistance(new LatLng(lat, lng),
                new LatLng(shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())));
    }

    private List<JsonObject> shopsByDistance(List<JsonObject> shops, double lng, double lat) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : shops) {
            JsonObject o = s.deepCopy();
            o.addProperty("distance", distance(s, lng, lat));
            out.add(o);
        }
        out.sort((a, b) -> Integer.compare(a.get("distance").getAsInt(), b.get("distance").getAsInt()));
        return out;
    }

    private List<JsonObject> allShops() {
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("shops")) {
            shops.add(e.getAsJsonObject());
        }
        return shops;
    }

    private Object posterView(Req r, JsonObject p) {
        User u = user(r.segInt(2));
        JsonObject o = new JsonObject();
        if (p == null) {
            o.add("result", null);
            return o;
        }
        JsonObject detail = poster(p, u);
        detail.add("pic", p.get("pic"));
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject s : allShops()) {
            if (s.get("poster").getAsInt() == p.get("id").getAsInt()) {
                shops.add(s);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : shopsByDistance(shops, parseDouble(r.seg(4)), parseDouble(r.seg(5)))) {
            JsonObject o2 = new JsonObject();
            for (String f : new String[]{"id", "lng", "lat", "sname", "address", "distance"}) {
                o2.add(f, s.get(f));
            }
            list.add(o2);
        }
        detail.add("shop", list);
        o.add("result", detail);
        return o;
    }

    private Object shopPoster(Req r) {
        JsonObject shop = find("shops", r.segInt(3));
        return posterView(r, shop == null ? null : find("posters", shop.get("poster").getAsInt()));
    }

    private Object nearShop(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject s : shopsByDistance(allShops(), parseDouble(r.seg(3)), parseDouble(r.seg(4)))) {
            s.addProperty("distance", String.valueOf(s.get("distance").getAsInt()));
            s.remove("poster");
            out.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("result", out);
        return o;
    }

    // ---------------------------------------------------------------- receipts, prizes, messages

    private Object receiptUpload(Req r) {
        User u = authorised(parseInt(r.param("uid")), r.param("mytoken"));
        if (u == null) {
            return result(-2);
        }
        if (r.files.isEmpty()) {
            return result(0);
        }
        List<String> names = store(r, "receipt_" + u.uid);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", nextReceiptId++);
        receipt.addProperty("uid", u.uid);
        receipt.addProperty("msg", "");
        receipt.addProperty("addtime", String.valueOf(now()));
        receipt.addProperty("status", 0);
        receipt.addProperty("pic", String.join(",", names));
        u.receipts.add(0, receipt);
        long size = 0;
        for (byte[] f : r.files.values()) {
            size += f.length;
        }
        JsonObject o = result(1);
        o.addProperty("size", size);
        o.addProperty("filenames", String.join(",", names));
        return o;
    }

    private void addMessage(User u, int type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextMessageId++);
        m.addProperty("uid", u.uid);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("addtime", String.valueOf(now()));
        u.messages.add(0, m);
    }

    private void addPrize(User u, JsonObject item) {
        JsonObject p = new JsonObject();
        p.add("type", item.get("type"));
        p.add("img", item.get("img"));
        p.add("pname", item.get("pname"));
        p.addProperty("status", 0);
        p.addProperty("lotterydate", String.valueOf(now()));
        u.prizes.add(0, p);
    }

    // ---------------------------------------------------------------- lottery pages (WebView, bridge "share")

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px}a.b{display:inline-block;margin:6px;padding:10px 16px;"
                + "background:#E5383B;color:#fff;text-decoration:none;border-radius:4px}</style></head><body>"
                + body + "</body></html>";
    }

    private static String html(JsonObject item, String titleField) {
        return item == null ? page("", "<p>页面不存在</p>") : page(item.get(titleField).getAsString(), item.get("html").getAsString());
    }

    private static final String LOGIN = "<p>请先登录</p><a class=\"b\" id=\"login\" href=\"javascript:share.goLogin()\">登录</a>";
    private static final String SHARE = "<p><a class=\"b\" href=\"javascript:share.shareQQ()\">分享到QQ</a>"
            + "<a class=\"b\" href=\"javascript:share.shareWEIXIN()\">分享到微信</a>"
            + "<a class=\"b\" href=\"javascript:share.shareWEIBO()\">分享到微博</a></p>"
            + "<p><a id=\"help\" href=\"javascript:share.goHelp()\">怎样得积分？</a></p>"
            + "<script>function share_success(){document.getElementById('shared').innerHTML='分享成功';}</script>"
            + "<p id=\"shared\"></p>";

    /** A prize drawn for the scratch cost, or an error text: "ok:" + prize name when drawn. */
    private String draw(Req r) {
        User u = authorised(r.segInt(2), r.seg(3));
        JsonObject scratch = data.getAsJsonObject("scratch");
        int cost = scratch.get("cost").getAsInt();
        if (u == null) {
            return null;
        }
        if (u.integral < cost) {
            return "积分不足，刮一次需要" + cost + "积分";
        }
        u.integral -= cost;
        JsonArray prizes = scratch.getAsJsonArray("prizes");
        int total = 0;
        for (JsonElement p : prizes) {
            total += p.getAsJsonObject().get("weight").getAsInt();
        }
        int n = random.nextInt(total);
        for (JsonElement e : prizes) {
            JsonObject p = e.getAsJsonObject();
            n -= p.get("weight").getAsInt();
            if (n < 0) {
                if (p.get("type").getAsInt() < 0) {
                    return "ok:谢谢参与";
                }
                addPrize(u, p);
                addMessage(u, 2, "恭喜您在刮刮乐中获得" + p.get("pname").getAsString());
                return "ok:恭喜您获得" + p.get("pname").getAsString();
            }
        }
        return "ok:谢谢参与";
    }

    private Object guaguale(Req r, String drawn) {
        User u = authorised(r.segInt(2), r.seg(3));
        if (u == null) {
            return page("刮刮乐", LOGIN);
        }
        int cost = data.getAsJsonObject("scratch").get("cost").getAsInt();
        StringBuilder b = new StringBuilder("<h3>刮刮乐</h3><p>我的GO积分：<span id=\"integral\">" + u.integral + "</span></p>");
        if (drawn != null) {
            boolean ok = drawn.startsWith("ok:");
            b.append("<p id=\"drawn\">").append(ok ? drawn.substring(3) : drawn).append("</p>");
            if (ok) {
                b.append("<script>share.updateIntegrail();</script>");
            }
        }
        b.append("<a class=\"b\" id=\"scratch\" href=\"/index.php/lottery/guaguale_draw/").append(u.uid).append('/')
                .append(u.token).append("\">刮一次（").append(cost).append("积分）</a>").append(SHARE);
        return page("刮刮乐", b.toString());
    }

    /** The exchange's outcome, or null when the token is wrong. */
    private String[] exchange(Req r) {
        User u = authorised(r.segInt(2), r.seg(3));
        JsonObject item = find("exchange", r.segInt(4));
        if (u == null) {
            return null;
        }
        if (item == null) {
            return new String[]{"false", "没有这件奖品"};
        }
        int cost = item.get("cost").getAsInt();
        if (u.integral < cost) {
            return new String[]{"false", "积分不足，兑换" + item.get("pname").getAsString() + "需要" + cost + "积分"};
        }
        u.integral -= cost;
        addPrize(u, item);
        addMessage(u, 3, "您已用" + cost + "积分兑换" + item.get("pname").getAsString());
        return new String[]{"true", "兑换成功：" + item.get("pname").getAsString()};
    }

    private Object duihuanhui(Req r, String[] outcome) {
        User u = authorised(r.segInt(2), r.seg(3));
        if (u == null) {
            return page("兑换汇", LOGIN);
        }
        StringBuilder b = new StringBuilder("<h3>兑换汇</h3><p>我的GO积分：<span id=\"integral\">" + u.integral + "</span></p>");
        if (outcome != null) {
            b.append("<p id=\"outcome\">").append(outcome[1]).append("</p><script>share.duihuanResult(")
                    .append(outcome[0]).append(",'").append(outcome[1]).append("');</script>");
        }
        for (JsonElement e : data.getAsJsonArray("exchange")) {
            JsonObject item = e.getAsJsonObject();
            b.append("<p>").append(item.get("pname").getAsString()).append("（").append(item.get("cost").getAsInt())
                    .append("积分）<a class=\"b\" href=\"/index.php/lottery/duihuanhui_exchange/").append(u.uid).append('/')
                    .append(u.token).append('/').append(item.get("id").getAsInt()).append("\">兑换</a></p>");
        }
        b.append(SHARE);
        return page("兑换汇", b.toString());
    }
}
