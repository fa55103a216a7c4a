/*
 * Stand-in for the app's server, which can't be had: the ringsetclientv3 phone.htm API, the config
 * JSON, the log report, the crm IP check and order (crack) URL, the user-info URL, an upload target
 * and the files they name (/files/...). It runs on 127.0.0.1 inside the test JVM and the app reaches
 * it through the system property mibebex.server. The catalogue comes from server/catalogue.json;
 * users, numbers, SMS codes, likes, CRBT lists, feedback, log lines and uploads are kept in the public
 * fields below while it runs. Billing answers unpaid: no request makes a number paid (VIP); only test
 * code may change a Line's order state.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** The secret ApiConnection appends to the values before taking the MD5 of a request. */
    public static final String HASH_KEY = "YOUR_HASH_KEY";

    public static class Ring {
        public String ringid, springid, name, songer, cptype = "", audio, pic;
        public int playtime, iscrbt, isnew, sourcetype, isdiy, diystate = 2;
    }

    public static class Part {
        public String pid, name, title, pic, summary, editer;
        public int type;
        public long utime;
        public List<String> rings = new ArrayList<>();
    }

    public static class Catalogue {
        public String province;
        public Map<String, Integer> config;
        public Map<String, String> update, logo, daily;
        public List<Map<String, String>> phoneregular, banners, messages, activities, tags, constellations;
        public List<String> hotwords;
        public List<Part> parts;
        public List<Ring> rings;
    }

    /** A device that logged in (by usercode) and the number bound to it ("" when none). */
    public static class User {
        public String uid, usercode, mobile = "";
        public boolean isnew = true;
    }

    /** What the server keeps for one phone number. */
    public static class Line {
        /** Order (VIP) state; 0 / 0 = not ordered. Only test code sets a paid state. */
        public int orderstate;
        public long orderendtime;
        public boolean crbtOpen;
        public final List<String> crbt = new ArrayList<>();
        public String defaultRing = "";
        /** ringid or part pid -> time liked (ms). */
        public final Map<String, Long> likedRings = new LinkedHashMap<>(), likedParts = new LinkedHashMap<>();

        /** The app's own rule (UserManager.isVIP). */
        public boolean isVip() {
            if (orderendtime == -1) return orderstate == 2 || orderstate == 3;
            return orderendtime != 0 && System.currentTimeMillis() <= orderendtime;
        }
    }

    public final Catalogue data;
    /** By uid. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** By phone number. */
    public final Map<String, Line> lines = new LinkedHashMap<>();
    /** Phone number -> the last SMS code sent to it. */
    public final Map<String, String> vcodes = new HashMap<>();
    /** diyringid -> ring made by upload_userring. */
    public final Map<String, Ring> diyRings = new LinkedHashMap<>();
    /** Stored upload name -> bytes, served under /files/diy/. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Sign-in access token -> msisdn, answered by getUserInfo. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final List<String> logLines = new CopyOnWriteArrayList<>();
    /** The service of each signed phone.htm request, in order. */
    public final List<String> services = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final Random random = new Random();
    private final String uploadSecret = Long.toHexString(new Random().nextLong());
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextUid = 10001, nextDiy = 1;

    /** Starts on 127.0.0.1 (port 0 = a free one) and points the app at it (mibebex.server). */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            System.setProperty("mibebex.server", server.url());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        data = new Gson().fromJson(new String(resource("catalogue.json"), StandardCharsets.UTF_8), Catalogue.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        if (url().equals(System.getProperty("mibebex.server"))) System.clearProperty("mibebex.server");
    }

    /** A number's state, made on first use. */
    public synchronized Line line(String phone) {
        return lines.computeIfAbsent(phone, k -> new Line());
    }

    /** A catalogue ring by ringid or springid, or an uploaded ring by diyringid; null if none. */
    public synchronized Ring ring(String id) {
        for (Ring r : data.rings) if (id.equals(r.ringid) || id.equals(r.springid)) return r;
        return diyRings.get(id);
    }

    public Part part(String pid) {
        for (Part p : data.parts) if (p.pid.equals(pid)) return p;
        return null;
    }

    public String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        byte[] in = readAll(ex.getRequestBody());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            Object answer;
            try {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                if (path.startsWith("/files/")) {
                    String name = URLDecoder.decode(path.substring(7), "UTF-8");
                    byte[] file = name.startsWith("diy/") ? uploads.get(name.substring(4))
                            : name.contains("..") ? null : resource("files/" + name);
                    if (file != null) {
                        send(ex, 200, contentType(name), file);
                        return;
                    }
                    status = 404;
                    answer = error(404, "no such file: " + name);
                } else if (last.equals("phone.htm")) {
                    answer = phone(query, form(new String(in, StandardCharsets.UTF_8)));
                } else if (last.endsWith(".json")) {
                    answer = data.config;
                } else if (last.equals("addLog.htm")) {
                    String info = form(new String(in, StandardCharsets.UTF_8)).get("info");
                    if (info == null) info = query.get("info");
                    answer = info == null ? error(0, "info missing") : ok(null);
                    if (info != null) logLines.add(info);
                } else if (last.equals("checkIP.htm")) {
                    answer = map("code", 0, "msg", "ok", "data", map("ip", "127.0.0.1"));
                } else if (last.equals("crack.htm")) {
                    answer = crack(query);
                } else if (last.equals("getUserInfo")) {
                    answer = userInfo(ex.getRequestHeaders().getFirst("Authorization"));
                } else if (last.equals("upload")) {
                    answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), in);
                } else {
                    status = 404;
                    answer = error(404, "no such path: " + path);
                }
            } catch (Exception e) {
                answer = error(-1, "server error: " + e);
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, status, type, out);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- phone.htm ----

    /** A refused request: its message becomes the answer's msg with code 0. */
    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private Object phone(Map<String, String> query, Map<String, String> body) {
        if (!signed(query)) return error(-2, "签名错误");
        Map<String, String> p = new HashMap<>(body);
        p.putAll(query);
        String service = p.getOrDefault("service", "");
        services.add(service);
        try {
            return service(service, p);
        } catch (Refused e) {
            return error(0, e.getMessage());
        }
    }

    private Object service(String service, Map<String, String> p) {
        long now = System.currentTimeMillis();
        switch (service) {
            case "login": {
                // type 1 (Login.TYPE_DEVICES): this device's user; type 2 (TYPE_PHONE): the user bound
                // to the number in userinfo, the requesting one first.
                String type = p.getOrDefault("type", "");
                if (!type.equals("1") && !type.equals("2")) throw new Refused("不支持的登录方式");
                String mobile = type.equals("2") ? phone(p, "userinfo") : "";
                User u = user(p);
                if (type.equals("2") && (u == null || !u.mobile.equals(mobile))) {
                    u = null;
                    for (User x : users.values()) if (u == null && x.mobile.equals(mobile)) u = x;
                }
                if (u == null) {
                    if (!"1".equals(p.get("autoregister"))) throw new Refused("用户不存在");
                    u = new User();
                    u.uid = String.valueOf(nextUid++);
                    u.usercode = need(p, "usercode");
                    u.mobile = mobile;
                    users.put(u.uid, u);
                }
                Object answer = ok(map("uid", u.uid, "mobile", u.mobile, "isnew", u.isnew ? "1" : "0", "orderid", "",
                        "orderendtime", u.mobile.isEmpty() ? 0L : line(u.mobile).orderendtime));
                u.isnew = false;
                return answer;
            }
            case "user_binding": {
                User u = user(p);
                if (u == null) throw new Refused("用户未登录");
                if (!"1".equals(p.get("type"))) throw new Refused("不支持的绑定类型");
                String op = p.getOrDefault("operating", "");
                if (op.equals("1")) {
                    u.mobile = phone(p, "info");
                    line(u.mobile);
                } else if (op.equals("0")) {
                    u.mobile = "";
                } else {
                    throw new Refused("参数错误: operating");
                }
                return ok(map());
            }
            case "send_vcode": {
                String mobile = phone(p, "mobile");
                num(p, "type", 0);
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                vcodes.put(mobile, code);
                return ok(map("vcode", code, "province", data.province));
            }
            case "check_vcode": {
                String code = vcodes.get(phone(p, "mobile"));
                if (code == null || !code.equals(p.get("pwd"))) throw new Refused("验证码错误");
                return ok(map());
            }
            case "get_user_orderstate":
                return ok(orderState(line(phone(p, "phone")), null));
            case "get_user_crbt_state":
                return ok(map("iscrbt", line(phone(p, "phone")).crbtOpen ? "1" : "0"));
            case "unsubscribe_ringset_order": {
                Line l = line(phone(p, "phone"));
                // iscancell=1 is a write-off (RequestUnsubscribe.WriteOffAccount): the order ends whatever its state.
                boolean writeOff = "1".equals(p.get("iscancell"));
                if (!writeOff && !l.isVip()) throw new Refused("您尚未订购彩铃套餐");
                l.orderstate = 4;
                l.orderendtime = 0;
                return ok(orderState(l, writeOff ? "账号已注销" : "退订成功"));
            }
            case "open_crbt":
                phone(p, "userphone");
                throw new Refused("开通彩铃失败: 计费不可用");
            case "open_ringset_order":
                phone(p, "userphone");
                throw new Refused("订购套餐失败: 计费不可用");
            case "update_secondConfirmOrder":
                need(p, "ordernum");
                throw new Refused("订单不存在");
            case "open_orderreport":
                need(p, "orderid");
                throw new Refused("订单不存在");
            case "get_information":
                return ok(list(Collections.emptyList(), 0));
            case "get_phoneregular":
                return ok(list(data.phoneregular, data.phoneregular.size()));
            case "check_in": {
                String ver = need(p, "ver"), latest = data.update.get("ver");
                if (compareVersions(ver, latest) >= 0) return ok(map("ver", ver, "update", "", "isupdate", "0"));
                return ok(map("ver", latest, "update", fileUrl(data.update.get("apk")), "isupdate", data.update.get("isupdate")));
            }
            case "getlogoinfo": {
                String pic = data.logo.get("pic").isEmpty() ? "" : fileUrl(data.logo.get("pic"));
                return ok(map("picpath", pic, "picPath", pic, "content", data.logo.get("content")));
            }
            case "get_part_list": {
                long type = num(p, "type", -1);
                List<Object> parts = new ArrayList<>();
                for (Part x : data.parts) if (x.type == type) parts.add(partJson(x));
                return ok(page(parts, p));
            }
            case "get_ring_list": {
                Part x = part(need(p, "pid"));
                if (x == null) throw new Refused("分类不存在");
                Line me = me(p);
                Map<String, Object> answer = page(ringsJson(x.rings, me), p);
                answer.putAll(map("list_name", x.name, "list_content", x.summary, "list_pic", fileUrl(x.pic),
                        "list_url", fileUrl("page.html") + "?pid=" + x.pid, "list_urlpic", fileUrl(x.pic),
                        "list_islike", me != null && me.likedParts.containsKey(x.pid) ? "1" : "0"));
                return ok(answer);
            }
            case "search_ring": {
                String library = need(p, "type");
                if (!library.matches("[234]")) throw new Refused("参数错误: type");
                String key = need(p, "key").trim().toLowerCase(Locale.ROOT);
                if (key.isEmpty()) throw new Refused("请输入关键字");
                List<String> found = new ArrayList<>();
                for (Ring r : data.rings) {
                    boolean inLibrary = r.cptype.isEmpty() || r.cptype.equals(library);
                    if (inLibrary && (r.name.toLowerCase(Locale.ROOT).contains(key) || r.songer.toLowerCase(Locale.ROOT).contains(key))) {
                        found.add(r.ringid);
                    }
                }
                return ok(page(ringsJson(found, me(p)), p));
            }
            case "get_recommend": {
                String position = p.getOrDefault("position", "");
                List<Object> items = new ArrayList<>();
                if (position.equals("2")) {
                    for (String w : data.hotwords) items.add(map("name", w));
                } else if (position.equals("1")) {
                    for (Map<String, String> b : data.banners)
                        items.add(map("name", b.get("name"), "picpath", fileUrl(b.get("pic")), "url", b.get("url"), "editer", b.get("editer")));
                } else {
                    throw new Refused("参数错误: position");
                }
                return ok(list(items, items.size()));
            }
            case "get_fileurllist": {
                Ring r = ring(need(p, "ringid"));
                if (r == null) throw new Refused("铃音不存在");
                return ok(list(Collections.singletonList(map("url", fileUrl(r.audio))), 1));
            }
            case "setringlike":
            case "setpartlike": {
                boolean isRing = service.equals("setringlike");
                String lid = need(p, "lid");
                Ring r = isRing ? ring(lid) : null;
                if (isRing ? r == null : part(lid) == null) throw new Refused(isRing ? "铃音不存在" : "专题不存在");
                Map<String, Long> liked = isRing ? line(phone(p, "phone")).likedRings : line(phone(p, "phone")).likedParts;
                String id = isRing ? r.ringid : lid;
                String type = p.getOrDefault("type", "");
                if (type.equals("1")) liked.putIfAbsent(id, now);
                else if (type.equals("0")) liked.remove(id);
                else throw new Refused("参数错误: type");
                return ok(map());
            }
            case "get_userlikelist": {
                Line l = line(phone(p, "phone"));
                String type = p.getOrDefault("type", "");
                List<String> ids = new ArrayList<>(type.equals("1") ? l.likedRings.keySet() : l.likedParts.keySet());
                Collections.reverse(ids);
                if (type.equals("1")) return ok(list(ringsJson(ids, l), ids.size()));
                if (!type.equals("0")) throw new Refused("参数错误: type");
                List<Object> items = new ArrayList<>();
                for (String pid : ids) {
                    Part x = part(pid);
                    long at = l.likedParts.get(pid);
                    items.add(map("rul_lid", pid, "rul_time", String.valueOf(at), "partname", x.name, "partlogo", fileUrl(x.pic),
                            "partediter", x.editer, "parttime", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(at))));
                }
                return ok(list(items, items.size()));
            }
            case "get_crbt_list": {
                // The app sends no number (its bound user's is used); the carrier page sends one.
                Line l = p.containsKey("phone") ? line(phone(p, "phone")) : me(p);
                if (l == null) throw new Refused("请先登录");
                // The default ring comes first: the app shows the first row as the default.
                List<String> ids = new ArrayList<>(l.crbt);
                if (ids.remove(l.defaultRing)) ids.add(0, l.defaultRing);
                Map<String, Object> answer = page(ringsJson(ids, l), p);
                answer.put("defaultring", l.defaultRing);
                return ok(answer);
            }
            case "set_user_crbt": {
                Line l = line(phone(p, "phone"));
                num(p, "idtype", 0);
                Ring r = ring(need(p, "ringid"));
                if (r == null) return ok(map("res", 1008, "message", "铃音不存在"));
                if (!l.isVip()) return ok(map("res", 1004, "message", "订购失败: 未订购彩铃套餐"));
                if (!l.crbt.contains(r.ringid)) l.crbt.add(r.ringid);
                l.defaultRing = r.ringid;
                return ok(map("res", 1, "message", "设置成功,等待审核"));
            }
            case "del_crbt_setting": {
                Line l = line(phone(p, "phone"));
                String id = need(p, "ringid");
                Ring r = ring(id);
                String key = r != null ? r.ringid : id;
                if (!l.crbt.remove(key)) throw new Refused("铃音不在彩铃列表中");
                if (key.equals(l.defaultRing)) l.defaultRing = l.crbt.isEmpty() ? "" : l.crbt.get(0);
                return ok(map());
            }
            case "get_message": {
                long until = num(p, "datetime", Long.MAX_VALUE);
                List<Object> items = new ArrayList<>();
                for (Map<String, String> msg : data.messages) if (Long.parseLong(msg.get("time")) <= until) items.add(msg);
                return ok(list(items, items.size()));
            }
            case "feedback":
                feedback.add(need(p, "content"));
                return ok(map());
            case "get_uploadurl": {
                String name = need(p, "filename");
                String policy = Base64.getEncoder().encodeToString(gson.toJson(map("filename", name, "expire", now + 3600_000L))
                        .getBytes(StandardCharsets.UTF_8));
                return ok(map("url", url() + "/upload", "policy", policy, "signature", md5((policy + uploadSecret).getBytes(StandardCharsets.UTF_8))));
            }
            case "upload_userring": {
                String url = need(p, "url"), prefix = fileUrl("diy/");
                String title = need(p, "title");
                if (!url.startsWith(prefix) || !uploads.containsKey(url.substring(prefix.length()))) throw new Refused("文件不存在");
                Ring r = new Ring();
                r.ringid = r.springid = String.format(Locale.ROOT, "9%011d", nextDiy++);
                r.name = title;
                r.songer = "DIY";
                r.audio = "diy/" + url.substring(prefix.length());
                r.pic = "green.png";
                r.playtime = (int) num(p, "playtime", 0);
                r.isdiy = 1;
                r.diystate = 1;
                diyRings.put(r.ringid, r);
                return ok(map("diyringid", r.ringid));
            }
            case "act_getlist": {
                String atype = need(p, "atype");
                List<Object> items = new ArrayList<>();
                for (Map<String, String> a : data.activities)
                    if (a.get("atype").equals(atype)) items.add(map("name", a.get("name"), "logopath", fileUrl(a.get("pic")), "url", fileUrl(a.get("url"))));
                return ok(page(items, p));
            }
            case "get_taglist": {
                String type = need(p, "type");
                List<Object> items = new ArrayList<>();
                for (Map<String, String> t : data.tags) if (t.get("type").equals(type)) items.add(map("name", t.get("name"), "value", fileUrl(t.get("pic"))));
                return ok(page(items, p));
            }
            case "get_constellationlist": {
                List<Object> items = new ArrayList<>();
                for (Map<String, String> c : data.constellations) items.add(map("name", c.get("name"), "picpath", fileUrl("blue.png")));
                return ok(list(items, items.size()));
            }
            case "get_constellationringlist": {
                String name = need(p, "constellation");
                int index = -1;
                for (int i = 0; i < data.constellations.size(); i++) if (data.constellations.get(i).get("name").equals(name)) index = i;
                if (index < 0) throw new Refused("星座不存在");
                List<String> ids = new ArrayList<>();
                for (int i = index; i < data.rings.size(); i += data.constellations.size()) ids.add(data.rings.get(i).ringid);
                Map<String, Object> answer = page(ringsJson(ids, me(p)), p);
                answer.putAll(map("constellation", name, "consdate", data.constellations.get(index).get("date"),
                        "fortune", name + "本周运势平稳,听听喜欢的铃声吧。", "share", fileUrl("page.html"), "sharepic", fileUrl("blue.png")));
                return ok(answer);
            }
            case "getrecommenddaily": {
                Ring one = ring(data.daily.get("one"));
                Part ten = part(data.daily.get("ten"));
                List<String> ids = ten.rings.subList(0, Math.min(10, ten.rings.size()));
                Map<String, Object> answer = list(ringsJson(ids, me(p)), ids.size());
                answer.putAll(map("tentitle", data.daily.get("tentitle"), "tenpicpath", fileUrl(ten.pic), "tenshare", fileUrl("page.html"),
                        "tenshartpic", fileUrl(ten.pic), "oneringid", one.ringid, "onespringid", one.springid, "oneringname", one.name,
                        "oneringer", one.songer, "onetitle", data.daily.get("title"), "onepicpath", fileUrl(one.pic),
                        "onehpicpath", fileUrl(one.pic), "oneshare", fileUrl("page.html"), "onesharepic", fileUrl(one.pic)));
                return ok(answer);
            }
            default:
                throw new Refused("未知的服务: " + service);
        }
    }

    /** The user a request comes from: by its uid, else by its usercode (device); null if unknown. */
    private User user(Map<String, String> p) {
        User u = users.get(p.getOrDefault("uid", ""));
        if (u != null) return u;
        for (User x : users.values()) if (x.usercode.equals(p.get("usercode"))) return x;
        return null;
    }

    /** The Line of the number bound to the requesting user, or null. */
    private Line me(Map<String, String> p) {
        User u = user(p);
        return u == null || u.mobile.isEmpty() ? null : line(u.mobile);
    }

    private Map<String, Object> orderState(Line l, String message) {
        return map("orderstate", l.orderstate, "orderendtime", l.orderendtime,
                "message", message != null ? message : l.isVip() ? "已订购彩铃套餐" : "未订购彩铃套餐");
    }

    private Map<String, Object> partJson(Part x) {
        String pic = fileUrl(x.pic);
        return map("pid", x.pid, "name", x.name, "title", x.title, "picpath", pic, "utime", String.valueOf(x.utime),
                "summary", x.summary, "editer", x.editer, "shareurl", fileUrl("page.html") + "?pid=" + x.pid,
                "shareurlpic", pic, "synopsis", map("sinfo", pic));
    }

    private List<Object> ringsJson(List<String> ids, Line me) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Ring r = ring(id);
            if (r == null) continue;
            out.add(map("ringid", r.ringid, "springid", r.springid, "name", r.name, "songer", r.songer, "playtime", r.playtime,
                    "picpath", fileUrl(r.pic), "iscrbt", r.iscrbt, "isnew", r.isnew,
                    "islike", me != null && me.likedRings.containsKey(r.ringid) ? 1 : 0, "cptype", r.cptype,
                    "sourcetype", r.sourcetype, "sourceid", r.ringid, "shareurl", fileUrl("page.html") + "?ringid=" + r.ringid,
                    "caller", "", "type", 1, "isdiy", r.isdiy, "diystate", r.diystate));
        }
        return out;
    }

    /** One page of items by the request's start (0-based) and records (-1 or 0 = all). */
    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int start = (int) num(p, "start", 0), records = (int) num(p, "records", -1);
        if (start < 0) throw new Refused("参数错误: start");
        int from = Math.min(start, all.size());
        int to = records <= 0 ? all.size() : Math.min(all.size(), from + records);
        return list(all.subList(from, to), all.size());
    }

    private static Map<String, Object> list(List<?> items, int total) {
        return map("list", new ArrayList<>(items), "list_count", items.size(), "total_count", total);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Refused("参数错误: 缺少" + key);
        return v;
    }

    private static String phone(Map<String, String> p, String key) {
        String v = need(p, key);
        if (!v.matches("1\\d{10}")) throw new Refused("手机号码格式错误");
        return v;
    }

    private static long num(Map<String, String> p, String key, long absent) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return absent;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused("参数错误: " + key);
        }
    }

    /** ApiConnection's signature: MD5 of the values in case-insensitive key order plus the secret. */
    private static boolean signed(Map<String, String> query) {
        String hash = query.get("hash");
        if (hash == null) return false;
        Map<String, String> sorted = new TreeMap<>(String::compareToIgnoreCase);
        sorted.putAll(query);
        sorted.remove("hash");
        StringBuilder sb = new StringBuilder();
        for (String v : sorted.values()) sb.append(v);
        sb.append(HASH_KEY);
        String s = sb.toString();
        return hash.equals(md5(s.getBytes())) || hash.equals(md5(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(leadingInt(x, i), leadingInt(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int leadingInt(String[] parts, int i) {
        Matcher m = Pattern.compile("^\\d{1,9}").matcher(i < parts.length ? parts[i] : "");
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    // ---- the other URLs ----

    /** The order URL: billing is never available, so the answer is the failure code 0. */
    private Object crack(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (q.getOrDefault("phone", "").isEmpty() || !(type.equals("crbt") || type.equals("order"))) {
            return error(-1, "参数错误");
        }
        return map("code", 0, "msg", "订购失败: 计费不可用", "data", map("ip", q.getOrDefault("ip", "")));
    }

    /** Exchanges a sign-in access token for its number; unknown tokens get an empty msisdn. */
    private Object userInfo(String authorization) {
        Matcher m = Pattern.compile("accessToken=([^,]*)").matcher(authorization == null ? "" : authorization);
        String msisdn = m.find() ? tokens.get(m.group(1)) : null;
        if (msisdn == null) return map("resultCode", "104", "msisdn", "", "province", "");
        return map("resultCode", "0", "msisdn", msisdn, "province", data.province + "省");
    }

    /** The storage target named by get_uploadurl: a multipart form with file, policy and signature. */
    private Object upload(String contentType, byte[] body) {
        Map<String, byte[]> parts = multipart(contentType, body);
        byte[] file = parts.get("file"), policy = parts.get("policy"), signature = parts.get("signature");
        if (file == null || policy == null || signature == null
                || !md5((new String(policy, StandardCharsets.UTF_8) + uploadSecret).getBytes(StandardCharsets.UTF_8))
                .equals(new String(signature, StandardCharsets.UTF_8))) {
            return map("code", 403, "message", "签名错误");
        }
        String name = (uploads.size() + 1) + ".mp3";
        uploads.put(name, file);
        return map("code", 200, "message", "ok", "url", fileUrl("diy/" + name));
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int i = s.indexOf(boundary), next; i >= 0; i = next) {
            next = s.indexOf(boundary, i + boundary.length());
            if (next < 0) break;
            String part = s.substring(i + boundary.length(), next);
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (m.find() && part.endsWith("\r\n")) {
                parts.put(m.group(1), part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    // ---- helpers ----

    private static Map<String, Object> ok(Object data) {
        return map("code", 1, "msg", "ok", "data", data);
    }

    private static Map<String, Object> error(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
