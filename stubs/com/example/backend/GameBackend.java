// Stand-in for the game back-end (the game servers the SDK posts to; not part of this project): one
// small HTTP server on 127.0.0.1 that tests and the example run in-process. Replies are computed from
// the request: logins assign and remember ids, ranks and archives store and return what was sent,
// mails are those a test adds, everything else answers {"status":1,<request fields>}. It never
// answers status -400 or is_black 1 (those end the process).
//
// Use in a test:
//   GameBackend backend = GameBackend.start();     // @Before: free port, sets gp.server to url()
//   ... call the SDK ...
//   JSONObject body = backend.next("server.example/mail/del", 5000);  // what the SDK sent, or null
//   backend.stop();                                // @After: gp.server then names a closed port
// GameBackend.start(port) starts a fresh back-end (no users, boards, mails) on a port used before.
//
// Routing: Support sends https://<host>/<path> to <gp.server>/<host>/<path>; the route is
// "<host>/<path>" ("//" collapsed, no query); a sandbox test host ("servertest.example") is served
// as its plain host. Request bodies are JSON; a multipart upload becomes
// {"file":<name>,"bytes":<base64>,<text parts>}. Players are told apart by the body's "device"
// ("" when absent).
//
// Adding an endpoint: one line in the HANDLERS table below, route -> method of this class taking a
// Request and returning the reply (a JSONObject); state lives in the instance, so each start() is
// clean. Hooks for tests (like addMail) are public methods next to the state they set.
package com.example.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameBackend {

    /** One request as a handler sees it. */
    public static final class Request {
        public final String route;
        public final JSONObject body;
        public final String device;

        Request(String route, JSONObject body) {
            this.route = route;
            this.body = body;
            this.device = body.optString("device", "");
        }
    }

    /** A route's handler: an instance method of GameBackend, e.g. {@code GameBackend::quickReg}. */
    public interface Handler {
        JSONObject handle(GameBackend backend, Request request) throws Exception;
    }

    private static final String GAME = "server.example/";
    private static final String LOG = "log.gamesvc.example/";
    // the game modules' hosts
    private static final String COMMON = "api.sdk-host.example/";
    private static final String DREAM = "game-api.example/";
    private static final String SIM = "api.server.example/";
    private static final String FORGE = "api.account-service.example/";
    private static final String ROAD = "api.example/";
    private static final String PAY = "api.gamesvc.example/";
    private static final String CLOUD = "boxnetapi.sdk-backend.example/";

    /** The handler table: route -> handler. Routes not listed echo the request with status 1. */
    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    static {
        // user, ranks, mail, params
        HANDLERS.put(GAME + "user/quickReg", GameBackend::quickReg);
        HANDLERS.put(GAME + "user/login", GameBackend::login);
        HANDLERS.put(GAME + "user/update", GameBackend::updateUser);
        HANDLERS.put(GAME + "param/getPacksList", GameBackend::packsList);
        HANDLERS.put(GAME + "mail/getList", GameBackend::mailList);
        HANDLERS.put(GAME + "mail/del", GameBackend::mailDel);
        HANDLERS.put(GAME + "rank/uploadScore", (b, r) -> b.setScore("score", r.device, r.body.optDouble("score", 0), r.body, false));
        HANDLERS.put(GAME + "rank/getRankData", (b, r) -> b.list("score", 0, Integer.MAX_VALUE));
        HANDLERS.put(GAME + "rank/setRanks", (b, r) -> b.setScore("rank:" + r.body.optString("key"), r.device, r.body.optDouble("score", 0), r.body, false));
        HANDLERS.put(GAME + "rank/getRanks", (b, r) -> b.list("rank:" + r.body.optString("key"), 0, r.body.optInt("count", 100)));
        HANDLERS.put(GAME + "rank/getR100", (b, r) -> b.list("rank:" + r.body.optString("code"), 0, 100));
        HANDLERS.put(GAME + "rank/getNearRank", (b, r) -> b.near("rank:" + r.body.optString("code"), r.device, r.body.optInt("count", 5)));
        HANDLERS.put(GAME + "pvp/setRank", (b, r) -> b.setScore("pvp:" + r.body.optString("type"), r.device, r.body.optDouble("dlt_score", 0), r.body, true));
        HANDLERS.put(GAME + "pvp/getRank", (b, r) -> b.list("pvp:" + r.body.optString("type"), r.body.optInt("start", 0), Integer.MAX_VALUE));
        HANDLERS.put(GAME + "pvp/nearUsers", (b, r) -> b.near("pvp:" + r.body.optString("type"), r.device, r.body.optInt("limit", 5)));
        HANDLERS.put(GAME + "pvp/findRival", GameBackend::findRival);
        HANDLERS.put(GAME + "pvp/setArchive", GameBackend::setArchive);
        HANDLERS.put(GAME + "pvp/getArchive", GameBackend::getArchive);
        HANDLERS.put(GAME + "freerank/submitScore", (b, r) -> b.setScore("free:" + r.body.optString("type"), r.device, r.body.optDouble("score", 0), r.body, false));
        HANDLERS.put(GAME + "freerank/increaseScore", (b, r) -> b.setScore("free:" + r.body.optString("type"), r.device, r.body.optDouble("score", 0), r.body, true));
        HANDLERS.put(GAME + "freerank/getRank", (b, r) -> b.list("free:" + r.body.optString("type"), r.body.optInt("start", 0), r.body.optInt("limit", 100)));
        HANDLERS.put(GAME + "freerank/getNearRank", (b, r) -> b.near("free:" + r.body.optString("type"), r.device, r.body.optInt("near_num", 5)));
        // game modules: one login rule (moduleLogin), per-host users, archives and pvp records
        HANDLERS.put(COMMON + "commonaccountcenter/accountLogin", (b, r) -> r.body.optString("username").isEmpty()
                ? fail("no username") : b.moduleLogin(COMMON, r, r.body.has("old_uid")));
        HANDLERS.put(COMMON + "commonaccountcenter/accountBindTrans", (b, r) -> b.bindTrans(COMMON, r));
        HANDLERS.put(COMMON + "archive/commonArcSet", (b, r) -> b.store(COMMON, r.body.opt("arcs")));
        HANDLERS.put(COMMON + "archive/commonArcGetAll", (b, r) -> b.stored(COMMON));
        HANDLERS.put(DREAM + "v1/archive/upload", (b, r) -> b.store(DREAM, r.body.opt("data")));
        HANDLERS.put(DREAM + "v1/archive/get", (b, r) -> b.stored(DREAM));
        HANDLERS.put(DREAM + "v1/archive/getAll", (b, r) -> b.stored(DREAM));
        HANDLERS.put(SIM + "v1/user/loginGp", (b, r) -> b.moduleLogin(SIM, r, false));
        HANDLERS.put(FORGE + "accountcenter/accountLoginV2", (b, r) -> b.moduleLogin(FORGE, r, false));
        HANDLERS.put(FORGE + "accountcenter/accountBindTrans", (b, r) -> b.bindTrans(FORGE, r));
        HANDLERS.put(ROAD + "user/login1", (b, r) -> b.moduleLogin(ROAD, r, false));
        HANDLERS.put(ROAD + "user/login2", (b, r) -> b.moduleLogin(ROAD, r, false));
        HANDLERS.put(ROAD + "arc/set", (b, r) -> b.store(ROAD, r.body.opt("data")));
        HANDLERS.put(ROAD + "arc/getMy", (b, r) -> b.stored(ROAD));
        HANDLERS.put(ROAD + "arc/getRival", (b, r) -> b.stored(ROAD));
        HANDLERS.put(ROAD + "pvp/setRank", (b, r) -> {
            b.pvpRecords.put(new JSONObject(r.body.toString()));
            return ok();
        });
        for (String p : new String[]{"pvp/getRank", "pvp/findRival", "pvp/fightDataFind", "pvp/fetchMyRankInfo"}) {
            HANDLERS.put(ROAD + p, (b, r) -> ok().put("data", new JSONArray(b.pvpRecords.toString())));
        }
        // echoed (no entry needed): DREAM v1/activity/*, v1/mail/*; SIM v1/user/heartBeat,
        // v1/user/accountNode; ROAD user/heart, user/updateNickname, api/user/changeNickname
        // pay: order, pay check (both URLs), month check; LOG log/sdkPaylog is echoed
        HANDLERS.put(PAY + "pay/createOrder", GameBackend::createOrder);
        HANDLERS.put(PAY + "pay/notifyNew", GameBackend::payCheck);
        HANDLERS.put(GAME + "pay/check", GameBackend::payCheck);
        HANDLERS.put(GAME + "pay/checkMonthStats", GameBackend::monthCheck);
        // archive upload, cloud save (echoed: ad/getConfig, LOG apporder/addIosLog, v1/oss.dln, v1/oss.ck)
        HANDLERS.put("api.sdk-backend.example/archive/archiveMore", (b, r) -> ok());
        HANDLERS.put(CLOUD + "v1/oss.ul", GameBackend::cloudUpload);
        HANDLERS.put(CLOUD + "v1/oss.dl", GameBackend::cloudDownload);
        // start: the sandbox's assign time is the server's current time (unix seconds)
        HANDLERS.put("api.game-backend.example/game/uidAssignTime", (b, r) -> ok().put("data",
                new JSONObject().put("assignTime", String.valueOf(System.currentTimeMillis() / 1000))));
        // VK sign-in: the silent token of the VK sign-in service for a game user id
        HANDLERS.put("api.vendor.example/user/vkLogin", GameBackend::vkLogin);
        // echoed (no entry needed): LOG bigbear/addRechargeLog, log/eventsLog, log/heart;
        // api.gamesvc.example/tracking/match; usapi.example/push/*; cdkey, notice, res, activity,
        // arena, pay/getPaySum, version, common/*, gamedataconfig/get, freerank/getConf
    }

    private HttpServer server;
    private final List<Object[]> requests = new ArrayList<>();   // {route, body, taken}
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // username -> user
    private int nextUid = 100001;
    private final Map<String, JSONObject> mails = new LinkedHashMap<>();   // id -> mail
    private final Map<String, Map<String, JSONObject>> boards = new HashMap<>();
    private final Map<String, Object> archives = new HashMap<>();   // device (game modules: host) -> data
    private final Map<String, List<JSONObject>> moduleUsers = new HashMap<>();   // host -> users
    private final JSONArray pvpRecords = new JSONArray();   // ROAD pvp/setRank bodies
    private int nextOrder = 1;
    private boolean verifyPayChecks;
    private final java.util.Set<String> subscriptions = new java.util.HashSet<>();   // product ids
    private final Map<String, String> cloudSaves = new HashMap<>();   // open_id -> content

    public static GameBackend start() {
        return start(0);
    }

    /** Starts on the given port (0: a free one) and points gp.server at it. */
    public static GameBackend start(int port) {
        GameBackend b = new GameBackend();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (Exception e) {
            throw new IllegalStateException("game back-end: cannot listen on " + port, e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-backend");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(pool);
        b.server.createContext("/", b::serve);
        b.server.start();
        System.setProperty("gp.server", b.url());
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // gp.server keeps naming this (now closed) port: work a test leaves running never leaves the machine
        server.stop(0);
    }

    /** Body of the oldest request to route not yet returned here; null after timeoutMs. */
    public JSONObject next(String route, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            while (true) {
                for (Object[] r : requests) {
                    if (r[2] == null && r[0].equals(route)) {
                        r[2] = Boolean.TRUE;
                        return (JSONObject) r[1];
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    requests.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    /** Puts a mail in the box (mail/getList lists it until mail/del removes it). */
    public synchronized void addMail(String id, String title, String content, String reward) {
        try {
            mails.put(id, new JSONObject().put("id", id).put("title", title)
                    .put("content", content).put("reward", reward));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- serving ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String route = path.startsWith("/") ? path.substring(1) : path;
            JSONObject body = parseBody(ex);
            System.out.println("[backend] " + route + " " + body);
            synchronized (requests) {
                requests.add(new Object[]{route, body, null});
                requests.notifyAll();
            }
            JSONObject reply;
            // sandbox mode's test hosts (GPHttp: first label + "test") are served as their plain hosts
            Handler h = HANDLERS.getOrDefault(route, HANDLERS.get(route.replaceFirst("^([^./]*)test\\.", "$1.")));
            synchronized (this) {
                reply = h != null ? h.handle(this, new Request(route, body)) : echo(body);
            }
            respond(ex, 200, reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                respond(ex, 500, "");
            } catch (Exception ignored) {
            }
        }
    }

    private static void respond(HttpExchange ex, int code, String text) throws Exception {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static JSONObject parseBody(HttpExchange ex) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        byte[] raw = buf.toByteArray();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            return parseMultipart(raw, type);
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return new JSONObject(text);
        }
        return new JSONObject();
    }

    private static JSONObject parseMultipart(byte[] raw, String type) throws Exception {
        JSONObject out = new JSONObject();
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) {
                continue;
            }
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                out.put(name, filename);
                out.put("bytes", Base64.getEncoder().encodeToString(bytes));
            } else if (name != null) {
                out.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static JSONObject echo(JSONObject body) throws Exception {
        JSONObject out = new JSONObject();
        out.put("status", 1);
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!"status".equals(k) && !"is_black".equals(k)) {
                out.put(k, body.get(k));
            }
        }
        return out;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1);
    }

    // ---- users ----

    private static JSONObject userReply(JSONObject user) throws Exception {
        return ok().put("data", new JSONObject().put("user", new JSONObject(user.toString())));
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    JSONObject quickReg(Request r) throws Exception {
        String uid = String.valueOf(nextUid++);
        JSONObject user = new JSONObject().put("uid", uid).put("username", "u" + uid)
                .put("nickname", "Guest" + uid).put("regTime", System.currentTimeMillis() / 1000);
        users.put("u" + uid, user);
        return userReply(user);
    }

    JSONObject login(Request r) throws Exception {
        JSONObject user = users.get(r.body.optString("username"));
        return user != null ? userReply(user) : fail("unknown user");
    }

    JSONObject updateUser(Request r) throws Exception {
        JSONObject user = users.get(r.body.optString("old_username"));
        String name = r.body.optString("username");
        if (user == null || name.isEmpty() || (users.containsKey(name) && users.get(name) != user)) {
            return fail("cannot update user");
        }
        users.remove(r.body.optString("old_username"));
        user.put("username", name);
        users.put(name, user);
        return userReply(user);
    }

    /** VK token -> game user id, given on the first login of a token. */
    private final Map<String, String> vkUsers = new HashMap<>();

    JSONObject vkLogin(Request r) throws Exception {
        String token = r.body.optString("token");
        if (token.isEmpty()) {
            return new JSONObject().put("status", 0).put("msg", "token required");
        }
        String uid = vkUsers.get(token);
        if (uid == null) {
            uid = String.valueOf(nextUid++);
            vkUsers.put(token, uid);
        }
        return new JSONObject().put("status", 1)
                .put("data", new JSONObject().put("user_id", uid).put("access_token", "at_" + uid));
    }

    // ---- params, mail ----

    JSONObject packsList(Request r) throws Exception {
        JSONObject param = new JSONObject().put("sys_events", 1).put("heartRate", 0)
                .put("disableAdLog", 0).put("uploadArchive", 0);
        return ok().put("param", param).put("events", new JSONArray()).put("uitype", 1);
    }

    JSONObject mailList(Request r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject m : mails.values()) {
            data.put(new JSONObject(m.toString()));
        }
        return ok().put("data", data);
    }

    JSONObject mailDel(Request r) throws Exception {
        String ids = r.body.optString("mailIds");
        for (String id : ids.split(",")) {
            mails.remove(id.trim());
        }
        return ok().put("mailIds", ids);
    }

    // ---- boards: board -> device -> {score,ext,xtra} ----

    private Map<String, JSONObject> board(String name) {
        Map<String, JSONObject> b = boards.get(name);
        if (b == null) {
            b = new LinkedHashMap<>();
            boards.put(name, b);
        }
        return b;
    }

    /** Sets (or, with add, raises) the device's score on a board; replies with its entry. */
    JSONObject setScore(String name, String device, double score, JSONObject body, boolean add) throws Exception {
        Map<String, JSONObject> b = board(name);
        JSONObject e = b.get(device);
        if (e == null) {
            e = new JSONObject().put("score", 0).put("ext", "").put("xtra", "");
            b.put(device, e);
        }
        e.put("score", add ? e.optDouble("score", 0) + score : score);
        if (body.has("ext")) {
            e.put("ext", body.get("ext"));
        }
        if (body.has("xtra")) {
            e.put("xtra", body.get("xtra"));
        }
        List<JSONObject> sorted = sorted(name);
        for (JSONObject s : sorted) {
            if (device.equals(s.optString("uid"))) {
                return ok().put("data", s);
            }
        }
        return ok();
    }

    /** Entries by score descending, each {"uid":device,"score","ext","xtra","rank"}. */
    private List<JSONObject> sorted(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : board(name).entrySet()) {
            out.add(new JSONObject(e.getValue().toString()).put("uid", e.getKey()));
        }
        Collections.sort(out, (a, b) -> Double.compare(b.optDouble("score", 0), a.optDouble("score", 0)));
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("rank", i + 1);
        }
        return out;
    }

    JSONObject list(String name, int start, int count) throws Exception {
        List<JSONObject> all = sorted(name);
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, start); i < all.size() && data.length() < count; i++) {
            data.put(all.get(i));
        }
        return ok().put("data", data);
    }

    /** ±count entries around the device (from the top when it is not on the board). */
    JSONObject near(String name, String device, int count) throws Exception {
        List<JSONObject> all = sorted(name);
        int at = 0;
        for (int i = 0; i < all.size(); i++) {
            if (device.equals(all.get(i).optString("uid"))) {
                at = i;
            }
        }
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, at - count); i < all.size() && i <= at + count; i++) {
            data.put(all.get(i));
        }
        return ok().put("data", data);
    }

    JSONObject findRival(Request r) throws Exception {
        String fuid = r.body.optString("fuid");
        JSONObject found = new JSONObject();
        for (JSONObject e : sorted("pvp:" + r.body.optString("type"))) {
            if (fuid.equals(e.optString("uid"))) {
                found = e;
                break;
            }
            if (found.length() == 0 && !r.device.equals(e.optString("uid"))) {
                found = e;
            }
        }
        return ok().put("data", found);
    }

    // ---- archives ----

    JSONObject setArchive(Request r) throws Exception {
        archives.put(r.device, r.body.opt("data") == null ? "" : r.body.opt("data"));
        return echo(r.body);
    }

    JSONObject getArchive(Request r) throws Exception {
        Object data = archives.get(r.device);
        return ok().put("data", data == null ? "" : data);
    }

    // ---- game modules ----

    /**
     * The game modules' login: users by username, guests (no username) by uid. A guest login with a
     * known guest_uid gets that guest, else a new one; an account login gets the user of its
     * username, else takes over the unbound guest of guest_uid (guest_bind 1), else a new user.
     */
    JSONObject moduleLogin(String host, Request r, boolean isBind) throws Exception {
        List<JSONObject> table = moduleUsers.computeIfAbsent(host, k -> new ArrayList<>());
        String name = r.body.optString("username");
        String guestUid = r.body.optString("guest_uid");
        JSONObject user = null;
        JSONObject guest = null;
        for (JSONObject u : table) {
            if (!name.isEmpty() && name.equals(u.optString("username"))) {
                user = u;
            }
            if (!guestUid.isEmpty() && u.optString("username").isEmpty() && guestUid.equals(u.optString("uid"))) {
                guest = u;
            }
        }
        boolean guestBind = false;
        if (name.isEmpty()) {
            user = guest;
        } else if (user == null && guest != null) {
            user = guest.put("username", name);
            guestBind = true;
        }
        boolean created = user == null;
        if (created) {
            String uid = String.valueOf(nextUid++);
            user = new JSONObject().put("uid", uid).put("username", name).put("nickname", "player" + uid)
                    .put("regTime", System.currentTimeMillis() / 1000);
            table.add(user);
        }
        return moduleUserReply(user, created, isBind, guestBind);
    }

    /** Transfer-bind: the user of uid_target (not new), or status 0 for an unknown uid. */
    JSONObject bindTrans(String host, Request r) throws Exception {
        for (JSONObject u : moduleUsers.computeIfAbsent(host, k -> new ArrayList<>())) {
            if (u.optString("uid").equals(r.body.optString("uid_target"))) {
                return moduleUserReply(u, false, false, false);
            }
        }
        return fail("unknown uid_target");
    }

    /** The user flat and nested ({data:{user,account}}), so each module finds what it reads. */
    private static JSONObject moduleUserReply(JSONObject u, boolean created, boolean isBind, boolean guestBind) throws Exception {
        int reg = created ? 1 : 0;
        JSONObject user = new JSONObject().put("uid", u.get("uid")).put("nickname", u.get("nickname"))
                .put("regTime", u.get("regTime")).put("server_id", "1").put("_real_reg_", reg)
                .put("guest_bind", guestBind ? 1 : 0);
        return ok().put("uid", u.get("uid")).put("username", u.get("username")).put("nickname", u.get("nickname"))
                .put("regTime", u.get("regTime")).put("_real_reg_", reg).put("is_bind", isBind ? 1 : 0)
                .put("data", new JSONObject().put("user", user)
                        .put("account", new JSONObject().put("username", u.get("username"))));
    }

    /** Keeps one archive text per module host. */
    JSONObject store(String host, Object data) throws Exception {
        archives.put(host, data == null ? "" : data);
        return ok();
    }

    JSONObject stored(String host) throws Exception {
        Object data = archives.get(host);
        return ok().put("data", data == null ? "" : data);
    }

    // ---- pay ----

    /** Pay checks answer verified (true) or "not verified" (false, the default; also forgets subscriptions). */
    public synchronized void verifyPayChecks(boolean verify) {
        verifyPayChecks = verify;
        if (!verify) {
            subscriptions.clear();
        }
    }

    JSONObject createOrder(Request r) throws Exception {
        if (r.body.optString("product_id").isEmpty()) {
            return fail("product_id required");
        }
        return ok().put("data", new JSONObject().put("order_id", "ord-" + nextOrder++));
    }

    JSONObject payCheck(Request r) throws Exception {
        if (!verifyPayChecks) {
            return fail("not verified");
        }
        if ("1".equals(r.body.optString("is_monthly"))) {
            subscriptions.add(r.body.optString("product_id"));
        }
        return ok();
    }

    JSONObject monthCheck(Request r) throws Exception {
        String id = r.body.optString("product_id");
        if (id.isEmpty()) {
            return fail("product_id required");
        }
        return ok().put("data", new JSONObject().put("month_status", subscriptions.contains(id) ? 1 : 0));
    }

    // ---- cloud saves: one per open_id ----

    JSONObject cloudUpload(Request r) throws Exception {
        String openId = r.body.optString("open_id");
        cloudSaves.put(openId, r.body.optString("content"));
        return ok().put("data", new JSONObject().put("open_id", openId));
    }

    JSONObject cloudDownload(Request r) throws Exception {
        String openId = r.body.optString("open_id");
        String content = cloudSaves.get(openId);
        if (content == null) {
            return fail("no archive");
        }
        return ok().put("data", new JSONObject().put("open_id", openId).put("content", content));
    }
}
