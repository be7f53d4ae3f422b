// Stand-in for the app's server (ApiClient.baseUrl) and its update service, for development and
// tests: state in memory, seeded from seed.json beside this file; every answer is computed from
// that state and from what earlier calls did.
package com.galsario.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long LIVE_TIMEOUT_MS = 120_000; // a live session without heartbeat ends
    /** api/ paths that carry no access_token; every other api/ path needs a known token. */
    private static final Set<String> OPEN = Set.of("api/app/sendCodeByPhone", "api/app/authCodeByPhoneAndCode",
            "api/app/modifyPwdByPhone", "api/app/photoUpload", "api/app/videoUpload",
            "api/app/queryAndCreateLSS", "api/app/updateDirect", "api/app/stopLss");
    private static final List<String> SIGNUP_FIELDS = List.of("name", "sex", "areaid", "schoolid", "gradeid",
            "classid", "extensionField1", "type", "idNumber", "stuPhone", "maxDegree", "allergy", "parentPhone",
            "campes", "address", "registrationQuestionID", "introduceName", "introduceUrl", "photo");
    private static final Map<String, String> PAGES = Map.ofEntries(
            Map.entry("app/findCompetitionListApp", "大赛风采"), Map.entry("app/findVideoDetailApp", "视频详情"),
            Map.entry("app/findTNotifyByWhereApp", "最新公告"), Map.entry("app/findVotingByWhereApp", "活动投票"),
            Map.entry("app/zhibo", "正在直播"), Map.entry("app/viewAgreement", "用户协议"),
            Map.entry("app/findStuScoreDetailApp", "总积分"), Map.entry("app/turnAddTeacher", "指导教师"),
            Map.entry("app/turnAddStudent", "指导学生"), Map.entry("app/queryAppAdvertList", "赞助商"),
            Map.entry("app/queryAdvertById", "广告详情"));

    // ---- seed data shapes (read by Gson from seed.json) ----
    static class Data {
        int defaultDebateId;
        List<Debate> debates = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Map<String, String>> contests = new ArrayList<>(), ads = new ArrayList<>();
        List<Node> areas = new ArrayList<>();
        Map<String, List<Map<String, String>>> questions = new HashMap<>();
        List<Update> updates = new ArrayList<>();
    }
    static class Debate { int id; String name, stage; }
    static class User {
        String id, loginName, password, phone, type;
        int userid, debate_id;
        Integer score, totalScore;
        Map<String, String> signup;
        List<Map<String, String>> messages = new ArrayList<>();
    }
    /** An area (numeric id), school, grade or class; children are schools, grades or classes. */
    static class Node {
        String id, name;
        @SerializedName(value = "schools", alternate = {"grades", "classes"}) List<Node> children = new ArrayList<>();
    }
    static class Update {
        @SerializedName("package") String pkg;
        int versionCode, forceUpdate;
        String versionName, changeLog, file;
        transient byte[] bytes;
    }
    static class Code { final String code; boolean verified; Code(String c) { code = c; } }
    static class Live { String directid, liveurl; int userid, beats; long beat; }
    record Reply(int status, String type, byte[] body) {}

    private final Data data;
    private final HttpServer http;
    private final Random random = new SecureRandom();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private final Map<String, Reply> files = new HashMap<>(); // uploads, by path
    private final Map<String, List<Node>> children = new HashMap<>(); // "a:1", "s:id", "g:id" -> list
    private final Map<String, String> names = new HashMap<>(); // "a:1", "s:id", "g:id", "c:id" -> name

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        for (User u : data.users) if (u.messages == null) u.messages = new ArrayList<>();
        for (Update up : data.updates) up.bytes = up.file.getBytes(StandardCharsets.UTF_8);
        index("a", data.areas, "sgc");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    private void index(String kind, List<Node> nodes, String below) {
        for (Node n : nodes) {
            names.put(kind + ":" + n.id, n.name);
            if (below.isEmpty()) continue;
            children.put(kind + ":" + n.id, n.children);
            index(below.substring(0, 1), n.children, below.substring(1));
        }
    }

    // ---- Java API for tests ----
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public void stop() { http.stop(0); }
    /** The latest code sent to this phone (null when none is pending). */
    public synchronized String lastCode(String phone) { Code c = codes.get(phone); return c == null ? null : c.code; }
    public synchronized String password(String loginName) { User u = byName(loginName); return u == null ? null : u.password; }
    public synchronized String phone(String loginName) { User u = byName(loginName); return u == null ? null : u.phone; }
    /** The stored sign-up form fields (plus auditStatus), or null when none was saved. */
    public synchronized Map<String, String> signup(String loginName) {
        User u = byName(loginName);
        return u == null || u.signup == null ? null : new LinkedHashMap<>(u.signup);
    }
    /** The user's messages (id, messageContent, status) as stored now. */
    public synchronized List<Map<String, String>> messages(String loginName) {
        User u = byName(loginName);
        List<Map<String, String>> out = new ArrayList<>();
        if (u != null) for (Map<String, String> m : u.messages) out.add(new LinkedHashMap<>(m));
        return out;
    }
    /** The directid of the user's live session, or null when none is live. */
    public synchronized String liveDirectId(String loginName) {
        User u = byName(loginName);
        for (Live l : lives.values()) if (u != null && l.userid == u.userid && alive(l)) return l.directid;
        return null;
    }
    /** How many heartbeats (updateDirect) the live session has had. */
    public synchronized int beats(String directid) { Live l = lives.get(directid); return l == null ? 0 : l.beats; }
    public synchronized boolean isLive(String directid) { Live l = lives.get(directid); return l != null && alive(l); }
    public synchronized void publishUpdate(String pkg, int versionCode, String versionName, String changeLog,
                                           boolean force, byte[] file) {
        Update u = new Update();
        u.pkg = pkg; u.versionCode = versionCode; u.versionName = versionName; u.changeLog = changeLog;
        u.forceUpdate = force ? 1 : 0; u.bytes = file.clone();
        data.updates.add(u);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server at " + s.url());
    }

    // ---- HTTP ----
    private synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
            path = path.replaceAll("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            Map<String, byte[]> parts = new HashMap<>();
            if (ctype.startsWith("multipart/")) multipart(body, ctype, p, parts);
            else form(new String(body, StandardCharsets.UTF_8), p);
            r = route(path, p, parts);
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(String path, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
        String phone = p.get("telphone");
        switch (path) {
            case "oauth/token": {
                User u = byName(p.get("username"));
                if (!"password".equals(p.get("grant_type")) || u == null || !u.password.equals(p.get("password")))
                    return json(400, Map.of("error", "invalid_grant"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, u);
                return json(200, Map.of("access_token", token, "token_type", "bearer"));
            }
            case "app/uniqueLoginName": return yes(byName(p.get("loginName")) == null, "login name taken");
            case "app/uniqueTelphone": return yes(byPhone(phone) == null, "phone taken");
            case "app/registerCode": return sendCode(phone);
            case "api/app/sendCodeByPhone":
                return byPhone(phone) == null ? no("phone not registered") : sendCode(phone);
            case "api/app/authCodeByPhoneAndCode": {
                Code c = codes.get(phone);
                if (c == null || !c.code.equals(p.get("code"))) return no("wrong code");
                c.verified = true;
                return ok(Map.of());
            }
            case "api/app/modifyPwdByPhone": {
                Code c = codes.get(phone);
                User u = byPhone(phone);
                if (c == null || !c.verified || u == null || blank(p.get("newpwd"))) return no("phone not verified");
                u.password = p.get("newpwd");
                codes.remove(phone);
                return ok(Map.of());
            }
            case "app/saveRegister": return register(p);
            case "app/findShowCompetListApp": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> c : data.contests) list.add(absolute(c, "imgUrl"));
                return ok(Map.of("list", list));
            }
            case "app/queryAdInterface": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> a : data.ads) list.add(absolute(a, "imgFile"));
                return ok(Map.of("adList", list));
            }
            case "api/app/photoUpload": return upload(p, parts, "photoFile", "photo");
            case "api/app/videoUpload": return upload(p, parts, "videoFile", "video");
            case "api/app/queryAndCreateLSS": return createLive(p.get("userid"));
            case "api/app/updateDirect": {
                Live l = lives.get(p.get("directid"));
                if (l == null || !alive(l)) return no("no live session");
                l.beat = System.currentTimeMillis();
                l.beats++;
                return ok(Map.of());
            }
            case "api/app/stopLss": {
                Live l = lives.remove(p.get("directid"));
                return l != null && alive(l) ? ok(Map.of()) : no("no live session");
            }
            case "update/latest": {
                Update u = latest(p.get("package"));
                if (u == null) return json(404, Map.of("error", "nothing published"));
                return json(200, Map.of("versionCode", u.versionCode, "versionName", u.versionName,
                        "size", (long) u.bytes.length, "changeLog", u.changeLog, "forceUpdate", u.forceUpdate,
                        "url", url() + "update/file/" + u.pkg + "/" + u.versionCode));
            }
            default:
        }
        if (path.startsWith("update/file/")) {
            for (Update u : data.updates)
                if (path.equals("update/file/" + u.pkg + "/" + u.versionCode))
                    return new Reply(200, "application/vnd.android.package-archive", u.bytes);
        }
        if (path.startsWith("img/") && imageNamed(path)) return new Reply(200, "image/png", png(path));
        if (files.containsKey(path)) return files.get(path);
        if (PAGES.containsKey(path)) return page(path, p);
        if (!path.startsWith("api/") || OPEN.contains(path)) return notFound();

        User u = tokens.get(p.get("access_token"));
        if (u == null) return json(401, Map.of("error", "invalid_token"));
        switch (path) {
            case "api/querySessionApp":
                return ok(Map.of("user", Map.of("id", u.id, "userid", u.userid, "debate_id", u.debate_id, "type", u.type)));
            case "api/app/updatePwdApp":
                if (!u.password.equals(p.get("oldPwd")) || blank(p.get("newPwd"))) return no("wrong old password");
                u.password = p.get("newPwd");
                return ok(Map.of());
            case "api/app/updatePhoneApp": {
                String np = p.get("newPhone");
                User other = byPhone(np);
                if (!u.phone.equals(p.get("oldPhone")) || blank(np) || (other != null && other != u))
                    return no("wrong old phone or new phone taken");
                u.phone = np;
                return ok(Map.of());
            }
            case "api/app/findMessageListApp": return ok(Map.of("messList", u.messages));
            case "api/app/saveMessByIdApp":
                for (Map<String, String> m : u.messages)
                    if (m.get("id").equals(p.get("guid"))) { m.put("status", "1"); return ok(Map.of()); }
                return no("no such message");
            case "api/app/delMessByIdApp":
                return u.messages.removeIf(m -> m.get("id").equals(p.get("guid"))) ? ok(Map.of()) : no("no such message");
            case "api/app/findStuScoreApp": {
                int rank = 1;
                for (User o : data.users)
                    if (u.score != null && o.debate_id == u.debate_id && o.score != null && o.score > u.score) rank++;
                Debate d = debate(u.debate_id);
                return ok(Map.of("score", u.score == null ? "" : "" + u.score, "rank", u.score == null ? "" : "" + rank,
                        "totalScore", u.totalScore == null ? "" : "" + u.totalScore, "debatename", d == null ? "" : d.name));
            }
            case "api/app/queryAreaList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Node a : data.areas) list.add(Map.of("id", Integer.parseInt(a.id), "name", a.name));
                return ok(Map.of("areaList", list));
            }
            case "api/app/findSchoolListByAreaid": return items("schoolList", "a:" + p.get("areaid"));
            case "api/app/queryGradeListBySchoolid": return items("gradeList", "s:" + p.get("schoolid"));
            case "api/app/queryClassListByGradeid": return items("classList", "g:" + p.get("gradeid"));
            case "api/app/queryRegistrationQuestionByGradeName":
                return ok(Map.of("registrationQuestionList", data.questions.getOrDefault(p.get("gradeName"), List.of())));
            case "api/app/saveInfo": {
                if (u.signup != null && !"0".equals(u.signup.get("auditStatus"))) return no("sign-up already audited");
                Map<String, String> s = new LinkedHashMap<>(p);
                s.remove("access_token");
                s.put("auditStatus", "0");
                u.signup = s;
                return ok(Map.of());
            }
            case "api/app/viewInfo": return ok(Map.of("userInfo", viewInfo(u)));
            default: return notFound();
        }
    }

    private Reply sendCode(String phone) {
        if (blank(phone)) return no("no phone");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code));
        System.out.println("SMS " + phone + " " + code);
        return ok(Map.of());
    }

    private Reply register(Map<String, String> p) {
        String name = p.get("loginName"), phone = p.get("telphone"), type = p.get("type");
        Code c = codes.get(phone);
        if (blank(name) || blank(phone) || blank(p.get("password")) || !("F".equals(type) || "U".equals(type)))
            return no("missing field");
        if (byName(name) != null || byPhone(phone) != null) return no("login name or phone taken");
        if (c == null || !c.code.equals(p.get("code"))) return no("wrong code");
        User u = new User();
        for (User o : data.users) u.userid = Math.max(u.userid, o.userid);
        u.userid++;
        u.id = "usr-" + u.userid;
        u.loginName = name; u.phone = phone; u.password = p.get("password"); u.type = type;
        u.debate_id = data.defaultDebateId;
        data.users.add(u);
        codes.remove(phone);
        return ok(Map.of("id", u.id, "userid", u.userid));
    }

    private Map<String, Object> viewInfo(User u) {
        Map<String, String> s = u.signup == null ? Map.of() : u.signup;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : SIGNUP_FIELDS) if (s.get(k) != null) m.put(k, s.get(k));
        String[][] levels = {{"a", "areaid", "areaName"}, {"s", "schoolid", "schoolName"},
                {"g", "gradeid", "gradeName"}, {"c", "classid", "className"}};
        for (String[] l : levels) {
            String n = names.get(l[0] + ":" + s.get(l[1]));
            if (n != null) m.put(l[2], n);
        }
        try {
            if (!blank(s.get("birthday"))) m.put("birthday", new SimpleDateFormat("yyyy-MM-dd").parse(s.get("birthday")).getTime());
        } catch (java.text.ParseException ignored) { }
        String audit = s.getOrDefault("auditStatus", "0");
        Debate d = debate(u.debate_id);
        m.put("auditStatus", audit);
        m.put("stage", u.signup == null ? "未报名" : (d == null ? "" : d.stage) + ("0".equals(audit) ? "（待审核）" : "（已审核）"));
        String problem = "";
        for (List<Map<String, String>> qs : data.questions.values())
            for (Map<String, String> q : qs)
                if (q.get("id").equals(s.get("registrationQuestionID")))
                    problem = blank(q.get("content")) ? q.get("name") : q.get("content");
        m.put("problem", problem);
        List<Map<String, String>> honors = new ArrayList<>(); // speakhonor (levels) and speakscore (names) are parallel lists
        String[] grades = s.getOrDefault("speakhonor", "").split(","), contents = s.getOrDefault("speakscore", "").split(",");
        if (!blank(s.get("speakhonor")))
            for (int i = 0; i < grades.length; i++) honors.add(Map.of("grade", grades[i], "content", i < contents.length ? contents[i] : ""));
        m.put("honorList", honors);
        return m;
    }

    private Reply upload(Map<String, String> p, Map<String, byte[]> parts, String field, String kind) {
        String who = p.get("userid");
        boolean known = false;
        for (User o : data.users) known |= o.id.equals(who) || String.valueOf(o.userid).equals(who);
        if (!known || !parts.containsKey(field)) return no("unknown user or no file");
        String name = blank(p.get(field)) ? kind : p.get(field);
        String path = "files/" + kind + "/" + (files.size() + 1) + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        String type = URLConnection.guessContentTypeFromName(name);
        files.put(path, new Reply(200, type == null ? "application/octet-stream" : type, parts.get(field)));
        return "photo".equals(kind) ? ok(Map.of("photoUrl", url() + path))
                : ok(Map.of("videoUrl", url() + path, "videoName", name));
    }

    private Reply createLive(String userid) {
        User u = null;
        for (User o : data.users) if (String.valueOf(o.userid).equals(userid)) u = o;
        if (u == null) return no("unknown user");
        lives.values().removeIf(l -> !alive(l));
        for (Live l : lives.values()) if (l.userid == u.userid) return ok(Map.of("liveurl", l.liveurl, "directid", l.directid));
        Live l = new Live();
        l.directid = UUID.randomUUID().toString().replace("-", "");
        l.liveurl = "rtmp://127.0.0.1:1935/live/" + l.directid;
        l.userid = u.userid;
        l.beat = System.currentTimeMillis();
        lives.put(l.directid, l);
        return ok(Map.of("liveurl", l.liveurl, "directid", l.directid));
    }

    private Reply page(String path, Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        User u = tokens.get(p.get("access_token"));
        switch (path) {
            case "app/findCompetitionListApp":
                for (Map<String, String> c : data.contests) b.append("<p>").append(esc(c.get("imgTitle"))).append("</p>");
                break;
            case "app/findVideoDetailApp":
                for (Map<String, String> c : data.contests)
                    if (c.get("videoId").equals(p.get("vid"))) b.append("<p>").append(esc(c.get("imgTitle"))).append("</p>");
                break;
            case "app/queryAppAdvertList": case "app/queryAdvertById":
                for (Map<String, String> a : data.ads)
                    if (path.endsWith("List") || a.get("id").equals(p.get("id")))
                        b.append("<p>").append(esc(a.get("adTitle"))).append("</p>");
                break;
            case "app/zhibo":
                lives.values().removeIf(l -> !alive(l));
                b.append("<p>").append(lives.size()).append(" 个直播</p>");
                break;
            case "app/findStuScoreDetailApp": case "app/turnAddTeacher": case "app/turnAddStudent":
                b.append("<p>").append(u == null ? "未登录" : esc(u.loginName) + (u.totalScore == null ? "" : " 总积分 " + u.totalScore)).append("</p>");
                break;
            default:
        }
        String t = PAGES.get(path);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                + t + "</h1>" + b + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----
    private User byName(String n) { for (User u : data.users) if (u.loginName.equals(n)) return u; return null; }
    private User byPhone(String ph) { for (User u : data.users) if (u.phone.equals(ph)) return u; return null; }
    private Debate debate(int id) { for (Debate d : data.debates) if (d.id == id) return d; return null; }
    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    private static boolean alive(Live l) { return System.currentTimeMillis() - l.beat <= LIVE_TIMEOUT_MS; }

    private Update latest(String pkg) {
        Update best = null;
        for (Update u : data.updates) if (u.pkg.equals(pkg) && (best == null || u.versionCode > best.versionCode)) best = u;
        return best;
    }

    private Reply items(String key, String parent) {
        List<Node> kids = children.get(parent);
        if (kids == null) return no("unknown parent");
        List<Map<String, String>> list = new ArrayList<>();
        for (Node n : kids) list.add(Map.of("id", n.id, "name", n.name));
        return ok(Map.of(key, list));
    }

    private Map<String, String> absolute(Map<String, String> item, String key) {
        Map<String, String> m = new LinkedHashMap<>(item);
        m.put(key, url() + item.get(key));
        return m;
    }

    private boolean imageNamed(String path) {
        for (Map<String, String> c : data.contests) if (path.equals(c.get("imgUrl"))) return true;
        for (Map<String, String> a : data.ads) if (path.equals(a.get("imgFile"))) return true;
        return false;
    }

    /** A 64x64 PNG of one colour, chosen from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x303030 | (name.hashCode() & 0xCFCFCF);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static Reply ok(Map<String, ?> content) { return json(200, Map.of("resultCode", "0", "content", content)); }
    private static Reply no(String why) { return json(200, Map.of("resultCode", "1", "content", Map.of(), "message", why)); }
    private static Reply yes(boolean b, String why) { return b ? ok(Map.of()) : no(why); }
    private static Reply notFound() { return json(404, Map.of("error", "not found")); }
    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String s, Map<String, String> p) {
        if (blank(s)) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to p; file parts go to files by field name, their file name to p. */
    private static void multipart(byte[] body, String ctype, Map<String, String> p, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
        if (!bm.find()) return;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] value = Arrays.copyOfRange(body, head + 4, next);
            if (n.find()) {
                if (f.find()) { files.put(n.group(1), value); p.put(n.group(1), f.group(1)); }
                else p.put(n.group(1), new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
