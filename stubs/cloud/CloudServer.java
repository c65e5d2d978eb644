/*
 * Stand-in for the vendor's cloud account service, which can't be had here: the hosts the app
 * names (api.vendor.example, api.camvendor.example, api.camhub.example, api.camcloud.example,
 * api.service.example, api.device-cloud.example, api.camera-cloud.example, api.doorbell.example,
 * api.smarthome.example, api.push-service.example, config.vendor.example ...) with the same
 * paths, the playback list service at 203.0.113.10:3000 (/D004/...) and the form upload of the
 * avatar store (Qiniu, POST /). A small HTTP server on 127.0.0.1 that keeps accounts, log-in
 * sessions, devices, alarm centers, push tokens, alarm logs and their pictures and videos,
 * playback files, firmware and app versions, and answers from what it keeps.
 *
 * Setting: the app's HTTP layer (MyOkhttpClient.cloudUrl) sends the requests for those hosts to
 * the address in the system property "cloud.url" (e.g. http://127.0.0.1:8088). start(port)
 * (0 = a free port) sets it to this server, stop() clears it. main([port]) runs it alone.
 *
 * Wire: JSON bodies as ParamsForm writes them, answers with the status codes the callers switch
 * on: 200 done; 401 bad authkey {msg, client_name, last_time of the log-in that holds the
 * account} (and a wrong password at /login/common); 403 taken (account name, e-mail, phone,
 * third-party id, device already on the account), 404 unknown, 400 wrong code / bad request,
 * 550 too frequent (phone code) or not your device (D1). "encryp", when sent, must be
 * md5(date + ran). Web services: POST /2.0/services/<method> with a JSON array of the
 * parameters (WebData). Files the server hands out (avatars, pictures, videos, firmware, apk,
 * playback) are URLs on the server itself.
 *
 * Tests seed and read it through the static methods below (register, addDevice, addAlarmLog,
 * ... user, devices, outbox, lastCode); e-mails, SMS and pushes it "sends" go to outbox().
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {

    public static final String CLOUD_URL = "cloud.url";

    private static HttpServer server;
    private static ExecutorService executor;
    private static int port;

    static class Account {
        String userid, name, password; // password: md5
        String realname = "", email, tel, binding = "", openid, avatar = "";
        String authkey, clientName = "", lastTime = "";
        String pendingTel, pendingCode;
        long codeTime;
        String resetCode;
        boolean weixin;
        String pushMark, pushTokenGt, pushTokenAli;
        int deviceMark;
        final List<Map<String, String>> devices = new ArrayList<>();
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by userid
    private static final List<Map<String, String>> alarmLogs = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>(); // path -> content
    private static final Map<String, List<String[]>> cloudFiles = new HashMap<>(); // fileid -> {type, path}
    private static final List<Map<String, String>> alarmCenters = new ArrayList<>();
    private static final List<String> firmwares = new ArrayList<>();
    private static final Map<String, String> appVersion = new LinkedHashMap<>();
    private static final List<Map<String, String>> news = new ArrayList<>();
    private static final List<String[]> projects = new ArrayList<>(); // {id, state}
    private static final List<String[]> playbacks = new ArrayList<>(); // {uid, date, item, key}
    private static final Map<String, List<JSONObject>> parts = new HashMap<>(); // camera uid -> parts
    private static final Map<String, String> uploadTokens = new HashMap<>(); // token -> userid
    private static final Map<String, String> codes = new HashMap<>(); // e-mail or phone -> last code
    private static final List<String> outbox = new ArrayList<>();
    private static int nextUserid = 10001;
    private static final Random random = new Random();

    // ---- start, stop ----

    public static synchronized int start(int wantedPort) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        server.createContext("/", CloudServer::exchange);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
        System.setProperty(CLOUD_URL, url());
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            System.clearProperty(CLOUD_URL);
        }
    }

    public static String url() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("cloud service at " + url());
        Thread.currentThread().join();
    }

    // ---- seeding and reading (tests) ----

    public static synchronized void reset() {
        accounts.clear();
        alarmLogs.clear();
        files.clear();
        cloudFiles.clear();
        alarmCenters.clear();
        firmwares.clear();
        appVersion.clear();
        news.clear();
        projects.clear();
        playbacks.clear();
        parts.clear();
        uploadTokens.clear();
        codes.clear();
        outbox.clear();
    }

    /** an account as /register/normal makes it; returns its userid, null if the name is taken */
    public static synchronized String register(String name, String password) {
        if (byName(name) != null) {
            return null;
        }
        return newAccount(name, md5(password)).userid;
    }

    /** a device on the account, as /device/add puts it (type "0" camera, "D1", "B1", "S1", "C1") */
    public static synchronized void addDevice(String accountName, String uid, String nickname, String password, String type) {
        addDevice(byName(accountName), uid, nickname, password, type);
    }

    /** an alarm of a device, date "yyyy-MM-dd HH:mm:ss" */
    public static synchronized void addAlarmLog(String uid, String date, String type, String dz, String tfcard, String fileid) {
        Map<String, String> log = new LinkedHashMap<>();
        log.put("uid", uid);
        log.put("date", date);
        log.put("type", type);
        log.put("dz", dz);
        log.put("tfcard", tfcard);
        log.put("fileid", fileid);
        log.put("cnum", "1");
        alarmLogs.add(log);
    }

    /** the picture a door bell (D1) alarm names by its tfcard */
    public static synchronized void addD1Picture(String tfcard, byte[] picture) {
        files.put("/push/D1/img/" + tfcard, picture);
    }

    /** a picture ("image") or video ("video") uploaded for an alarm's fileid; named and signed as the
     *  vendor's file store does (.../alarm_<name>?Expires=...), which the app cuts the file name from */
    public static synchronized void addCloudFile(String fileid, String fileType, byte[] content) {
        List<String[]> list = cloudFiles.computeIfAbsent(fileid, k -> new ArrayList<>());
        String path = "/cloud/alarm_" + fileid + "_" + list.size();
        list.add(new String[]{fileType, path});
        files.put(path, content);
    }

    public static synchronized void addAlarmCenter(String id, String name, String address, String country) {
        Map<String, String> center = new LinkedHashMap<>();
        center.put("id", id);
        center.put("name", name);
        center.put("address", address);
        center.put("country", country);
        alarmCenters.add(center);
    }

    /** a camera firmware, version like 48.53.64.2: offered to cameras of the same first three parts */
    public static synchronized void addFirmware(String version, byte[] content) {
        firmwares.add(version);
        files.put("/firmware/" + version + ".bin", content);
    }

    /** the app's latest version; type "0" forced, "1" optional */
    public static synchronized void setAppVersion(String version, String type, String message, byte[] apk) {
        appVersion.clear();
        appVersion.put("version", version);
        appVersion.put("date", now());
        appVersion.put("type", type);
        appVersion.put("hash", md5(apk));
        appVersion.put("ms_cn", message);
        appVersion.put("ms_en", message);
        files.put("/app/download", apk);
    }

    public static synchronized void addNews(String id, String title, String content) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("Newsid", id);
        n.put("News_Type", "1");
        n.put("china_Newstitle", title);
        n.put("usa_Newstitle", title);
        n.put("china_Newscontent", content);
        n.put("usa_Newscontent", content);
        n.put("PostDate", now());
        n.put("isRead", "0");
        news.add(n);
    }

    /** a camera function switch (config.vendor.example/Project) */
    public static synchronized void addProject(String id, String state) {
        projects.add(new String[]{id, state});
    }

    /** a cloud recording: listed under (uid, date) as item, fetched by key */
    public static synchronized void addPlayback(String uid, String date, String item, String key, byte[] content) {
        playbacks.add(new String[]{uid, date, item, key});
        files.put("/D004/file/" + key, content);
    }

    /** what binding the account in WeChat does */
    public static synchronized void bindWeixin(String accountName) {
        byName(accountName).weixin = true;
    }

    /** the account's fields (password as md5), null if there is none */
    public static synchronized Map<String, String> user(String name) {
        Account a = byName(name);
        if (a == null) {
            return null;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("userid", a.userid);
        m.put("name", a.name);
        m.put("password", a.password);
        m.put("realname", a.realname);
        m.put("email", a.email);
        m.put("bindtel", a.tel);
        m.put("binding", a.binding);
        m.put("avatar", a.avatar);
        m.put("authkey", a.authkey);
        m.put("client_name", a.clientName);
        m.put("push_mark", a.pushMark);
        m.put("push_token_gt", a.pushTokenGt);
        m.put("push_token_ali", a.pushTokenAli);
        m.put("weixin", a.weixin ? "1" : "0");
        return m;
    }

    /** copies of the account's devices (uid, nickname, password, dev_type, push, alarm_center_id ...) */
    public static synchronized List<Map<String, String>> devices(String name) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> d : byName(name).devices) {
            list.add(new LinkedHashMap<>(d));
        }
        return list;
    }

    /** e-mails, SMS and pushes sent, "mail to x: ...", "sms to x: ...", "push to name: ..." */
    public static synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    /** the last code sent to an e-mail address or phone */
    public static synchronized String lastCode(String to) {
        return codes.get(to);
    }

    // ---- HTTP ----

    static class Reply {
        int code;
        byte[] body;
        String type;

        Reply(int code, byte[] body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
        Reply reply;
        synchronized (CloudServer.class) {
            try {
                reply = answer(ex.getRequestMethod(), ex.getRequestURI().getPath(), body,
                        ex.getRequestHeaders().getFirst("Content-Type"), base);
            } catch (Exception e) {
                reply = json(400, msg(e.toString()));
            }
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Reply answer(String method, String path, byte[] body, String contentType, String base)
            throws Exception {
        if (method.equals("GET")) {
            if (files.containsKey(path)) {
                return new Reply(200, files.get(path), "application/octet-stream");
            }
            if (path.equals("/app/version")) {
                JSONObject o = new JSONObject(appVersion);
                if (!appVersion.isEmpty()) {
                    put(o, "Download", base + "/app/download");
                }
                return json(200, o);
            }
            if (path.equals("/Project")) {
                JSONArray array = new JSONArray();
                for (String[] p : projects) {
                    array.put(obj("project_id", p[0], "project_State", p[1]));
                }
                return json(200, obj("project", array));
            }
            if (path.startsWith("/weixin/")) {
                return json(200, weixinTest(byAuthkey(path.substring(8))));
            }
            return json(404, msg("not found"));
        }
        if (path.equals("/")) {
            return avatarUpload(multipart(body, contentType), base);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (path.startsWith("/2.0/services/")) {
            return service(path.substring(14), new JSONArray(text), base);
        }
        JSONObject p = text.length() == 0 ? new JSONObject() : new JSONObject(text);
        String s = p.optString("encryp");
        if (p.has("encryp") && !s.equals(md5(p.optString("date") + p.optString("ran")))) {
            return json(400, msg("encryp error"));
        }
        switch (path) {
            case "/register/normal":
                return register(p);
            case "/user/summary":
                return summary(p);
            case "/login/common":
                return login(p);
            case "/login/other":
                return loginOther(p);
            case "/login/auto":
                return loginAuto(p);
            case "/retrieve/email":
                return retrieveEmail(p);
            case "/D004/map/show":
                return playbackList(p);
            case "/D004/file/url":
                return playbackUrls(p, base);
            case "/2/device/parts/add":
            case "/2/device/parts/show":
            case "/2/device/parts/delete":
                return parts(path.substring(path.lastIndexOf('/') + 1), p);
        }
        Account a = auth(p);
        if (a == null) {
            return refused(p);
        }
        switch (path) {
            case "/logout":
                a.authkey = null;
                return json(200, new JSONObject());
            case "/user/show":
                return userShow(a);
            case "/user/update/realname":
                a.realname = p.optString("realname");
                return json(200, new JSONObject());
            case "/user/update/password":
                if (!a.password.equals(p.optString("oldPassword"))) {
                    return json(403, msg("old password error"));
                }
                a.password = p.optString("newPassword");
                return json(200, new JSONObject());
            case "/binding/email":
                return bindEmail(a, p);
            case "/code/tel/binding":
                return telCode(a, p);
            case "/binding/tel":
                return bindTel(a, p);
            case "/binding/QQ":
                return bindThird(a, p, "QQ");
            case "/binding/SINA":
                return bindThird(a, p, "SINA");
            case "/avatar/token": {
                String token = newKey();
                uploadTokens.put(token, a.userid);
                return json(200, obj("token", token));
            }
            case "/device/show": {
                JSONArray array = new JSONArray();
                for (Map<String, String> d : a.devices) {
                    array.put(new JSONObject(d));
                }
                return json(200, array);
            }
            case "/device/add":
                return deviceAdd(a, p);
            case "/device/delete": {
                Map<String, String> d = device(a, p.optString("uid"));
                if (d == null) {
                    return json(404, msg("device not found"));
                }
                a.devices.remove(d);
                a.deviceMark++;
                return json(200, new JSONObject());
            }
            case "/device/update":
                return deviceUpdate(a, p);
            case "/device/D1/show": {
                Map<String, String> d = device(a, p.optString("uid"));
                if (d == null) {
                    return json(550, msg("Permission denied"));
                }
                JSONObject o = new JSONObject();
                for (String key : new String[]{"pushState", "removeState", "lowPower"}) {
                    put(o, key, d.containsKey(key) ? d.get(key) : JSONObject.NULL);
                }
                return json(200, o);
            }
            case "/device/D1/update": {
                Map<String, String> d = device(a, p.optString("uid"));
                if (d == null) {
                    return json(550, msg("Permission denied"));
                }
                for (String key : new String[]{"pushState", "removeState", "lowPower"}) {
                    d.put(key, p.optString(key));
                }
                return json(200, new JSONObject());
            }
            case "/AlarmCenter/list/show": {
                JSONArray array = new JSONArray();
                for (Map<String, String> c : alarmCenters) {
                    array.put(new JSONObject(c));
                }
                return json(200, array);
            }
            case "/AlarmCenter/open": {
                Map<String, String> d = device(a, p.optString("uid"));
                if (d == null) {
                    return json(404, msg("device not found"));
                }
                if (center(p.optString("ac_id")) == null) {
                    return json(400, msg("alarm center not found"));
                }
                d.put("alarm_center_id", p.optString("ac_id"));
                return json(200, new JSONObject());
            }
            case "/AlarmCenter/close": {
                Map<String, String> d = device(a, p.optString("uid"));
                if (d == null) {
                    return json(404, msg("device not found"));
                }
                d.put("alarm_center_id", "");
                return json(200, new JSONObject());
            }
            case "/push/token":
                a.pushMark = p.optString("push_mark");
                if (p.has("push_token_gt")) {
                    a.pushTokenGt = p.optString("push_token_gt");
                }
                if (p.has("push_token_ali")) {
                    a.pushTokenAli = p.optString("push_token_ali");
                }
                return json(200, new JSONObject());
            case "/push/log/summary/show":
                return logSummary(a, p.optString("date"));
            case "/push/log/show":
            case "/push/D1/log/show":
                return logShow(a, p.optString("date"), p.optString("uid"));
            case "/push/D1/imgurl": {
                String picture = "/push/D1/img/" + p.optString("tfcard");
                if (!files.containsKey(picture)) {
                    return json(404, msg("picture not found"));
                }
                return json(200, obj("url", base + picture));
            }
        }
        return json(404, msg("not found"));
    }

    // ---- account ----

    private static Reply register(JSONObject p) {
        String name = p.optString("name");
        if (name.length() == 0 || p.optString("password").length() == 0) {
            return json(400, msg("name or password empty"));
        }
        if (byName(name) != null) {
            return json(403, msg("user exists"));
        }
        Account a = newAccount(name, p.optString("password"));
        return json(200, obj("userid", a.userid));
    }

    private static Reply summary(JSONObject p) {
        Account a = byName(p.optString("name"));
        if (a == null) {
            return json(404, msg("user not exist"));
        }
        return json(200, obj("userid", a.userid, "name", a.name, "realname", a.realname, "avatar", a.avatar));
    }

    private static Reply login(JSONObject p) {
        Account a = accounts.get(p.optString("userid"));
        if (a == null) {
            return json(404, msg("user not exist"));
        }
        if (!a.password.equals(p.optString("pwd"))) {
            return json(401, msg("password error"));
        }
        return json(200, logIn(a, p));
    }

    private static Reply loginOther(JSONObject p) {
        String type = p.optString("account_type");
        String openid = p.optString("openid");
        if (openid.length() == 0) {
            return json(400, msg("openid empty"));
        }
        Account a = byThird(type, openid);
        if (a == null) {
            a = newAccount(type + "_" + openid, "");
            a.binding = type;
            a.openid = openid;
        }
        return json(200, logIn(a, p));
    }

    private static Reply loginAuto(JSONObject p) {
        Account a = accounts.get(p.optString("userid"));
        if (a == null || a.authkey == null || !a.authkey.equals(p.optString("authkey"))) {
            return refused(p);
        }
        JSONObject o = obj("authkey", a.authkey, "userid", a.userid, "device_mark", String.valueOf(a.deviceMark));
        put(o, "pushTokenState", a.pushTokenGt != null || a.pushTokenAli != null);
        return json(200, o);
    }

    // a new log-in takes the account from the one before: its authkey is refused from now on
    private static JSONObject logIn(Account a, JSONObject p) {
        a.authkey = newKey();
        a.clientName = p.optString("client_name");
        a.lastTime = now();
        return obj("authkey", a.authkey, "userid", a.userid);
    }

    private static Reply retrieveEmail(JSONObject p) {
        String email = p.optString("email");
        Account a = byEmail(email);
        if (a == null) {
            return json(404, msg("email not bind"));
        }
        a.resetCode = newCode();
        send(email, "mail to " + email + ": password reset code for " + a.name + " " + a.resetCode, a.resetCode);
        return json(200, new JSONObject());
    }

    private static Reply userShow(Account a) {
        JSONObject o = obj("userid", a.userid, "name", a.name, "realname", a.realname, "binding", a.binding,
                "avatar", a.avatar);
        put(o, "email", a.email == null ? JSONObject.NULL : a.email);
        put(o, "bindtel", a.tel == null ? JSONObject.NULL : a.tel);
        return json(200, o);
    }

    private static Reply bindEmail(Account a, JSONObject p) {
        String email = p.optString("email");
        Account other = byEmail(email);
        if (other != null && other != a) {
            return json(403, msg("email already bind"));
        }
        a.email = email;
        send(email, "mail to " + email + ": bound to " + a.name, null);
        return json(200, new JSONObject());
    }

    private static Reply telCode(Account a, JSONObject p) {
        String tel = p.optString("tel");
        for (Account other : accounts.values()) {
            if (tel.equals(other.tel)) {
                return json(403, msg("phone already bind"));
            }
        }
        if (tel.equals(a.pendingTel) && System.currentTimeMillis() - a.codeTime < 60000) {
            return json(550, msg("send frequent"));
        }
        a.pendingTel = tel;
        a.pendingCode = newCode();
        a.codeTime = System.currentTimeMillis();
        send(tel, "sms to " + tel + ": code " + a.pendingCode, a.pendingCode);
        return json(200, new JSONObject());
    }

    private static Reply bindTel(Account a, JSONObject p) {
        if (a.pendingCode == null || !a.pendingCode.equals(p.optString("code"))) {
            return json(400, msg("Checksum error"));
        }
        a.tel = a.pendingTel;
        a.pendingTel = null;
        a.pendingCode = null;
        return json(200, new JSONObject());
    }

    private static Reply bindThird(Account a, JSONObject p, String type) {
        String openid = p.optString("openid");
        Account other = byThird(type, openid);
        if (other != null && other != a) {
            return json(403, msg("already bind other account"));
        }
        a.binding = type;
        a.openid = openid;
        return json(200, new JSONObject());
    }

    private static Reply avatarUpload(Map<String, byte[]> fields, String base) {
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        Account a = accounts.get(uploadTokens.get(token));
        if (a == null || !fields.containsKey("file")) {
            return json(401, obj("error", "bad token"));
        }
        String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : a.userid + ".jpg";
        files.put("/avatar/" + key, fields.get("file"));
        a.avatar = base + "/avatar/" + key;
        // The hash here is the file's MD5 in hex. Qiniu answers with its own SHA-1-based etag
        // instead, so a caller comparing it with an MD5 it computed itself matches here but not
        // against Qiniu.
        return json(200, obj("key", key, "hash", md5(fields.get("file"))));
    }

    // ---- devices ----

    private static Reply deviceAdd(Account a, JSONObject p) {
        String uid = p.optString("uid");
        if (uid.length() == 0) {
            return json(400, msg("uid empty"));
        }
        if (device(a, uid) != null) {
            return json(403, msg("device exists"));
        }
        Map<String, String> d = addDevice(a, uid, p.optString("nickname"), p.optString("password"), p.optString("type"));
        return json(200, obj("device_mark", String.valueOf(a.deviceMark), "activation_time", d.get("activation_time")));
    }

    private static Map<String, String> addDevice(Account a, String uid, String nickname, String password, String type) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("uid", uid);
        d.put("nickname", nickname);
        d.put("password", password);
        d.put("dev_type", type);
        d.put("push", "1");
        d.put("alarm_center_id", "");
        d.put("activation_time", now());
        a.devices.add(d);
        a.deviceMark++;
        return d;
    }

    private static Reply deviceUpdate(Account a, JSONObject p) {
        Map<String, String> d = device(a, p.optString("uid"));
        if (d == null) {
            return json(400, msg("device not found"));
        }
        String key = p.optString("key");
        if (key.equals("name")) {
            key = "nickname";
        } else if (key.equals("DevPwd")) {
            key = "password";
        }
        d.put(key, p.optString("value"));
        a.deviceMark++;
        return json(200, new JSONObject());
    }

    private static Map<String, String> device(Account a, String uid) {
        for (Map<String, String> d : a.devices) {
            if (d.get("uid").equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }

    private static Map<String, String> center(String id) {
        for (Map<String, String> c : alarmCenters) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    // the sensors and remotes a camera holds (NewApi): {ret, errcode, list}
    private static Reply parts(String op, JSONObject p) {
        if (byAuthkey(p.optString("authkey")) == null) {
            return json(200, obj("ret", 0, "errcode", 4052));
        }
        List<JSONObject> list = parts.computeIfAbsent(p.optString("uid"), k -> new ArrayList<>());
        String name = p.optString("name");
        JSONObject found = null;
        for (JSONObject part : list) {
            if (part.optString("name").equals(name)) {
                found = part;
            }
        }
        if (op.equals("add")) {
            list.remove(found);
            JSONObject part = new JSONObject();
            for (String key : new String[]{"name", "type", "mum", "libid", "mac", "uid"}) {
                put(part, key, p.optString(key));
            }
            list.add(part);
        } else if (op.equals("delete")) {
            if (found == null) {
                return json(200, obj("ret", 0, "errcode", 4044));
            }
            list.remove(found);
        } else {
            return json(200, obj("ret", 1, "errcode", 0, "list", new JSONArray(list)));
        }
        return json(200, obj("ret", 1, "errcode", 0));
    }

    // ---- alarm logs ----

    private static boolean visible(Account a, Map<String, String> log) {
        return device(a, log.get("uid")) != null;
    }

    // {uid: {"dd": count}} for the month yyyyMM, every device of the account ({} without alarms); {} for a month without any
    private static Reply logSummary(Account a, String month) {
        JSONObject o = new JSONObject();
        for (Map<String, String> log : alarmLogs) {
            if (visible(a, log) && digits(log.get("date")).startsWith(month)) {
                JSONObject days = o.optJSONObject(log.get("uid"));
                if (days == null) {
                    days = new JSONObject();
                    put(o, log.get("uid"), days);
                }
                String day = digits(log.get("date")).substring(6, 8);
                put(days, day, days.optInt(day) + 1);
            }
        }
        if (o.length() > 0) {
            for (Map<String, String> d : a.devices) {
                if (!o.has(d.get("uid"))) {
                    put(o, d.get("uid"), new JSONObject());
                }
            }
        }
        return json(200, o);
    }

    // the alarms of one device on the day yyyyMMdd
    private static Reply logShow(Account a, String day, String uid) {
        JSONArray array = new JSONArray();
        for (Map<String, String> log : alarmLogs) {
            if (visible(a, log) && log.get("uid").equalsIgnoreCase(uid) && digits(log.get("date")).startsWith(day)) {
                array.put(new JSONObject(log));
            }
        }
        return json(200, array);
    }

    // ---- web services (WebData) ----

    private static Reply service(String method, JSONArray params, String base) {
        switch (method) {
            case "firmware":
                return json(200, firmware(params.optString(1), base));
            case "forgotPwd": {
                Account a = byEmail(params.optString(2));
                if (a == null) {
                    return json(200, obj("ret", 4, "errcode", 44));
                }
                if (a.resetCode == null || !a.resetCode.equals(params.optString(4))) {
                    return json(200, obj("ret", 4, "errcode", 46));
                }
                a.password = md5(params.optString(3));
                a.resetCode = null;
                return json(200, obj("ret", 0, "errcode", 0));
            }
            case "showNews": {
                JSONArray array = new JSONArray();
                for (Map<String, String> n : news) {
                    array.put(new JSONObject(n));
                }
                return json(200, obj("ret", 0, "errcode", 0, "showNews", array));
            }
            case "weixin":
                return json(200, weixinTest(byAuthkey(params.optString(1))));
            case "test": {
                String time = params.optString(5);
                String ran = params.optString(6);
                if (!params.optString(4).equals(sha1(time + ran))) {
                    return json(200, obj("errCode", 403));
                }
                Account a = byName(params.optString(2));
                if (a == null) {
                    return json(200, obj("errCode", 404));
                }
                outbox.add("push to " + a.name + ": test (" + a.pushTokenGt + ", " + a.pushTokenAli + ")");
                return json(200, obj("errCode", 200));
            }
            case "checkedBoundWXPush": {
                Account a = byName(params.optString(1));
                return text(a != null && a.weixin ? "1" : "0");
            }
            case "unBoundWXPush": {
                Account a = byAuthkey(params.optString(1));
                if (a == null) {
                    return text("0");
                }
                a.weixin = false;
                return text("1");
            }
            case "getCloudResources": {
                JSONArray array = new JSONArray();
                List<String[]> list = cloudFiles.get(params.optString(1));
                if (list != null) {
                    for (String[] f : list) {
                        array.put(obj("File_Type", f[0], "url", base + f[1] + "?Expires=0"));
                    }
                }
                return json(200, obj("data", array));
            }
            case "newAlarmInfomation":
                return alarmPage(byAuthkey(params.optString(1)), params);
        }
        return json(404, msg("no method " + method));
    }

    // the latest firmware of the camera's series (first three parts of the version), the camera's own when it is the latest
    private static JSONObject firmware(String sysver, String base) {
        String latest = sysver;
        for (String v : firmwares) {
            if (series(v).equals(series(sysver)) && compareVersion(v, latest) > 0) {
                latest = v;
            }
        }
        if (latest.equals(sysver) && !firmwares.contains(sysver)) {
            return obj("name", sysver, "download_server", "", "download_file", "");
        }
        return obj("name", latest, "download_server", base.substring(7), "download_file", "/firmware/" + latest + ".bin");
    }

    private static JSONObject weixinTest(Account a) {
        if (a == null) {
            return obj("errCode", 401);
        }
        if (!a.weixin) {
            return obj("errCode", 1046);
        }
        outbox.add("weixin to " + a.name + ": test");
        return obj("errCode", 200);
    }

    // [method, authkey, pageSize, pageNum, start, end]: newest first, {"date": [...], "pages": count}
    private static Reply alarmPage(Account a, JSONArray params) {
        if (a == null) {
            return json(401, msg("authkey invalid"));
        }
        int size = Integer.parseInt(params.optString(2));
        int page = Integer.parseInt(params.optString(3));
        String start = params.optString(4);
        String end = params.optString(5);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> log : alarmLogs) {
            String d = digits(log.get("date"));
            if (visible(a, log) && d.compareTo(start) >= 0 && d.compareTo(end) <= 0) {
                found.add(log);
            }
        }
        found.sort((x, y) -> y.get("date").compareTo(x.get("date")));
        JSONArray array = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JSONObject o = new JSONObject(found.get(i));
            put(o, "date", found.get(i).get("date") + ".0");
            array.put(o);
        }
        return json(200, obj("date", array, "pages", found.size()));
    }

    // ---- playback list service ----

    private static Reply playbackList(JSONObject p) {
        String uid = p.optString("uid");
        JSONArray dates = p.optJSONArray("date");
        JSONArray items = new JSONArray();
        for (String[] f : playbacks) {
            for (int i = 0; dates != null && i < dates.length(); i++) {
                if (f[0].equals(uid) && f[1].equals(dates.optString(i))) {
                    items.put(f[2]);
                }
            }
        }
        return json(200, obj(uid, items));
    }

    private static Reply playbackUrls(JSONObject p, String base) {
        JSONObject o = new JSONObject();
        JSONArray keys = p.optJSONArray("file");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            if (files.containsKey("/D004/file/" + keys.optString(i))) {
                put(o, keys.optString(i), base + "/D004/file/" + keys.optString(i));
            }
        }
        return json(200, o);
    }

    // ---- helpers ----

    private static Account newAccount(String name, String password) {
        Account a = new Account();
        a.userid = String.valueOf(nextUserid++);
        a.name = name;
        a.password = password;
        accounts.put(a.userid, a);
        return a;
    }

    private static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private static Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    private static Account byThird(String type, String openid) {
        for (Account a : accounts.values()) {
            if (type.equals(a.binding) && openid.equals(a.openid)) {
                return a;
            }
        }
        return null;
    }

    private static Account byAuthkey(String authkey) {
        for (Account a : accounts.values()) {
            if (a.authkey != null && a.authkey.equals(authkey)) {
                return a;
            }
        }
        return null;
    }

    // the account whose current log-in the authkey (and the userid, when sent) names
    private static Account auth(JSONObject p) {
        Account a = byAuthkey(p.optString("authkey"));
        String userid = p.optString("userid");
        return a != null && (userid.length() == 0 || userid.equals(a.userid)) ? a : null;
    }

    private static Reply refused(JSONObject p) {
        Account a = accounts.get(p.optString("userid"));
        return json(401, obj("msg", "authkey invalid", "client_name", a == null ? "" : a.clientName,
                "last_time", a == null ? "" : a.lastTime));
    }

    private static void send(String to, String message, String code) {
        outbox.add(message);
        if (code != null) {
            codes.put(to, code);
        }
    }

    private static String newKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String digits(String date) {
        return date.replaceAll("[^0-9]", "");
    }

    private static String series(String version) {
        String[] p = version.split("\\.");
        return p.length < 3 ? version : p[0] + "." + p[1] + "." + p[2];
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c;
            try {
                c = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
            } catch (NumberFormatException e) {
                c = x[i].compareTo(y[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        return hash("MD5", bytes == null ? new byte[0] : bytes);
    }

    static String sha1(String s) {
        return hash("SHA-1", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String algorithm, byte[] bytes) {
        try {
            return java.util.HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> fields = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return fields;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject msg(String msg) {
        return obj("msg", msg);
    }

    private static Reply json(int code, Object json) {
        return new Reply(code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply text(String text) {
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }
}
