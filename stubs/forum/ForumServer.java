// Stand-in for the forum server: the club / question / user / publish / image-upload interfaces the plug-in
// calls, answered from an in-memory state loaded from forum-data.json (JDK HttpServer on 127.0.0.1); a sent _sign is checked.
package forum;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ForumServer {
    public static final String DATA_PATH = "stubs/forum/forum-data.json";
    private static final Gson GSON = new Gson();
    private static final String IMG_PATH = "/forumimg/";

    static class Data {
        long timestamp;
        JsonArray categories;
        List<Brand> brands;
        List<User> users;
        List<Question> questions;
        Map<String, String> images;
    }

    static class Brand {
        int brandid;
        String brandname = "", letter = "", brandimg = "";
        List<Club> seriesclub = new ArrayList<>();
    }

    static class Club {
        int bbsid, seriesid;
        String bbstype = "", bbsname = "";
        transient int brandid;
    }

    static class User {
        int userid, vtype, authlevel;
        boolean phonebound = true;
        String username = "", token = "", userpic = "", authseries = "", certtitle, certdesc = "";
    }

    static class Reply {
        int replyid, userid, praisedcount;
        String content = "", imgs = "";
    }

    static class Question {
        int topicid, userid, bbsid, replycount, viewcount, iscanedit = 1;
        String title = "", shorttitle = "", postdate = "", replytime = "";
        List<Integer> topicclass = new ArrayList<>();
        JsonArray topiccards = new JsonArray();
        Reply reply;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;
    private Data data;
    private final Map<Integer, Club> clubs = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextTopicId, nextImageId = 1;

    public static void main(String[] args) throws IOException {
        ForumServer forum = new ForumServer();
        forum.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Forum stand-in listening at " + forum.getBaseUrl());
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        load(System.getProperty("ask.forum.data", DATA_PATH));
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private void load(String path) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
        clubs.clear();
        images.clear();
        for (Brand b : data.brands) {
            b.brandimg = pic(b.brandimg);
            for (Club c : b.seriesclub) {
                c.brandid = b.brandid;
                clubs.put(c.bbsid, c);
            }
        }
        for (User u : data.users) {
            u.userpic = pic(u.userpic);
        }
        if (data.images != null) {
            for (Map.Entry<String, String> e : data.images.entrySet()) {
                images.put(e.getKey(), Base64.getDecoder().decode(e.getValue()));
            }
        }
        nextTopicId = 1;
        for (Question q : data.questions) {
            nextTopicId = Math.max(nextTopicId, q.topicid + 1);
        }
    }

    /** A picture path of the data file ("/forumimg/x.png") becomes a URL of this server. */
    private String pic(String s) {
        return s != null && s.startsWith("/") ? baseUrl + s : s;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(IMG_PATH) && "GET".equals(ex.getRequestMethod())) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring(IMG_PATH.length()));
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, img == null ? 404 : 200, type == null ? "image/jpeg" : type, img);
                return;
            }
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Map<String, byte[]> files = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0], q, files);
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement result;
                synchronized (this) {
                    result = route(path.substring(path.lastIndexOf('/') + 1), q, files);
                }
                if (result == null) {
                    send(ex, 404, "text/plain", "no such interface".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                answer.addProperty("returncode", 0);
                answer.addProperty("message", "");
                answer.add("result", result);
            } catch (ApiError e) {
                answer.addProperty("returncode", e.code);
                answer.addProperty("message", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(String name, Map<String, String> q, Map<String, byte[]> files) {
        if (q.containsKey("_sign") && !q.get("_sign").equals(sign(q, files.keySet()))) {
            throw new ApiError(2020005, "签名错误");
        }
        switch (name) {
            case "questioncategory":
                return obj("list", data.categories);
            case "getcarfingerpost":
                return carFingerPost(num(q.get("b"), 0));
            case "getquestionlist":
                return questionList(num(q.get("b"), 0), num(q.get("c"), 0), Math.max(1, num(q.get("p"), 1)),
                        Math.max(1, num(q.get("s"), 20)));
            case "getcardquestion.ashx":
                return cardQuestion(question(num(q.get("topicid"), 0)));
            case "myasklist":
                return askList(num(q.get("u"), 0), Math.max(1, num(q.get("p"), 1)), Math.max(1, num(q.get("s"), 20)));
            case "clubsseries":
                long st = numL(q.get("st"), 0);
                return obj("timestamp", data.timestamp, "list", st < data.timestamp ? data.brands : new JsonArray());
            case "qatopiccardadd":
                return publish(q, false);
            case "qatopiccardupdate":
                return publish(q, true);
            case "img":
                return upload(q, files);
            default:
                return null;
        }
    }

    private JsonElement carFingerPost(int bbsid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.categories) {
            int cid = e.getAsJsonObject().get("categoryid").getAsInt();
            JsonArray topics = new JsonArray();
            for (Question x : data.questions) {
                if (x.bbsid == bbsid && x.topicclass.contains(cid)) {
                    topics.add(obj("topicid", x.topicid, "shorttitle", x.shorttitle.isEmpty() ? x.title : x.shorttitle,
                            "title", x.title));
                }
            }
            if (topics.size() > 0) {
                list.add(obj("categoryid", cid, "categoryname", e.getAsJsonObject().get("categoryname"),
                        "topiclist", topics));
            }
        }
        return obj("list", list);
    }

    private JsonElement questionList(int bbsid, int category, int page, int size) {
        List<Question> all = data.questions.stream()
                .filter(x -> (bbsid == 0 || x.bbsid == bbsid) && (category == 0 || x.topicclass.contains(category)))
                .sorted(Comparator.comparing((Question x) -> x.replytime).thenComparingInt(x -> x.topicid).reversed())
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Question x : page(all, page, size)) {
            User u = user(x.userid);
            Club c = clubs.get(x.bbsid);
            JsonObject o = obj("topicid", x.topicid, "title", x.title, "userid", x.userid, "userpic", u.userpic,
                    "username", u.username, "uservtype", u.vtype, "authseries", u.authseries, "authlevel", u.authlevel,
                    "replytime", x.replytime, "replycount", String.valueOf(x.replycount), "viewcount", x.viewcount,
                    "bbstype", c.bbstype, "bbsid", x.bbsid, "bbsname", c.bbsname, "brandid", c.brandid,
                    "seriesid", c.seriesid, "isconfirm", x.reply != null);
            if (x.reply != null) {
                User r = user(x.reply.userid);
                JsonObject ri = obj("replyid", x.reply.replyid, "replyuserid", r.userid, "replyuserpic", r.userpic,
                        "replyusername", r.username, "replyuservtype", r.vtype, "replyauthseries", r.authseries,
                        "replycontent", x.reply.content, "replypraisedcount", String.valueOf(x.reply.praisedcount),
                        "replyimgs", x.reply.imgs, "replyusercerttype", r.certtitle == null ? 0 : 1);
                if (r.certtitle != null) {
                    ri.add("replyusercert", obj("replyusercerttitle", r.certtitle, "replyusercertdesc", r.certdesc));
                }
                o.add("replyinfo", ri);
            }
            list.add(o);
        }
        return obj("pagecount", (all.size() + size - 1) / size, "pageindex", page, "rowcount", all.size(),
                "list", list);
    }

    private JsonElement cardQuestion(Question x) {
        Club c = clubs.get(x.bbsid);
        JsonArray cats = new JsonArray();
        for (JsonElement e : data.categories) {
            if (x.topicclass.contains(e.getAsJsonObject().get("categoryid").getAsInt())) {
                cats.add(e);
            }
        }
        return obj("topicmain", obj("topicid", x.topicid, "title", x.title, "bbs", c.bbstype, "bbsid", x.bbsid,
                "bbsname", c.bbsname, "memberid", x.userid, "postdate", x.postdate),
                "topiccategory", cats, "topiccards", x.topiccards);
    }

    private JsonElement askList(int userid, int page, int size) {
        if (userid == 0) {
            throw new ApiError(121, "请先登录");
        }
        List<Question> all = data.questions.stream().filter(x -> x.userid == userid)
                .sorted(Comparator.comparing((Question x) -> x.postdate).thenComparingInt(x -> x.topicid).reversed())
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (Question x : page(all, page, size)) {
            User u = user(x.userid);
            Club c = clubs.get(x.bbsid);
            list.add(obj("topicid", x.topicid, "title", x.title, "bbsid", x.bbsid, "bbsname", c.bbsname,
                    "bbs", c.bbstype, "replycount", String.valueOf(x.replycount), "viewcount", String.valueOf(x.viewcount),
                    "postdate", x.postdate, "iscanedit", x.iscanedit, "userid", u.userid, "username", u.username,
                    "userpic", u.userpic, "vtype", u.vtype, "authseries", u.authseries));
        }
        return obj("rowcount", all.size(), "pagesize", size, "pageindex", page, "asklist", list);
    }

    /** qatopiccardadd / qatopiccardupdate: the form fields PublishAskServant posts, topic in "postjson". */
    private JsonElement publish(Map<String, String> form, boolean update) {
        User u = signedIn(form.get("uc_ticket"));
        JsonObject post;
        try {
            post = JsonParser.parseString(form.getOrDefault("postjson", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(2020001, "postjson有误");
        }
        JsonObject main = post.getAsJsonObject("topicmain");
        String title = main == null || !main.has("title") ? "" : main.get("title").getAsString().trim();
        if (title.isEmpty()) {
            throw new ApiError(2020002, "请填写问题标题");
        }
        Question x;
        if (update) {
            x = question(main.has("topicid") ? main.get("topicid").getAsInt() : 0);
            if (x.userid != u.userid) {
                throw new ApiError(2020203, "只能修改自己的问答");
            }
        } else {
            int bbsid = main.has("bbsid") ? main.get("bbsid").getAsInt() : 0;
            if (!clubs.containsKey(bbsid)) {
                throw new ApiError(2020003, "论坛不存在");
            }
            x = new Question();
            x.topicid = nextTopicId++;
            x.userid = u.userid;
            x.bbsid = bbsid;
            x.postdate = x.replytime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            data.questions.add(x);
        }
        x.title = title;
        x.shorttitle = "";
        x.topicclass = new ArrayList<>();
        if (post.has("topicclass")) {
            for (JsonElement e : post.getAsJsonArray("topicclass")) {
                x.topicclass.add(e.getAsInt());
            }
        }
        x.topiccards = post.has("topiccards") && post.get("topiccards").isJsonArray()
                ? post.getAsJsonArray("topiccards") : new JsonArray();
        for (JsonElement e : x.topiccards) {
            e.getAsJsonObject().addProperty("topicid", x.topicid);
        }
        return obj("topicid", x.topicid);
    }

    /** The image upload (UploadImgServant): multipart part "file"; answers the URL it is served back at. */
    private JsonElement upload(Map<String, String> form, Map<String, byte[]> files) {
        signedIn(form.get("uc_ticket"));
        byte[] img = files.get("file");
        if (img == null || img.length == 0) {
            throw new ApiError(2020004, "没有图片");
        }
        String name = form.getOrDefault("file", "");
        String ext = name.substring(Math.max(0, name.lastIndexOf('.')));
        String key = "up" + nextImageId++ + (ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : ".jpg");
        images.put(key, img);
        return new JsonPrimitive(baseUrl + IMG_PATH + key);
    }

    /** The user of a token (else 122) who may post: a phone is bound (else 124). */
    private User signedIn(String ticket) {
        User u = data.users.stream().filter(x -> !x.token.isEmpty() && x.token.equals(ticket)).findFirst()
                .orElseThrow(() -> new ApiError(122, "登录已失效，请重新登录"));
        if (!u.phonebound) {
            throw new ApiError(124, "请先绑定手机号");
        }
        return u;
    }

    /** As the app signs: upper-case hex MD5 of name+value of the fields but _sign and files, sorted by name. */
    private static String sign(Map<String, String> q, Set<String> files) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            if (!"_sign".equals(e.getKey()) && !files.contains(e.getKey())) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Question question(int topicid) {
        return data.questions.stream().filter(x -> x.topicid == topicid).findFirst()
                .orElseThrow(() -> new ApiError(2020100, "问答不存在"));
    }

    private User user(int userid) {
        return data.users.stream().filter(x -> x.userid == userid).findFirst().orElseGet(User::new);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static int num(String s, int def) {
        return (int) numL(s, def);
    }

    private static long numL(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** Text parts go into fields; a part with a filename goes into files, its filename into fields. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name.group(1), file.group(1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
