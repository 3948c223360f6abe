/*
 * Stand-in for the backend at https://api.example:8443/mock/30/ (every path the services in
 * com.mironix.family.network.service declare) and for its SMS gateway: verification codes are
 * printed on the console. Answers are computed from the request and the data file read at start
 * (system property api.data, default stubs/apistub/api-data.json), where "@N" / "@N HH:mm:ss" is
 * the date N days from today and "images/", "files/", "pages/" paths become URLs on this server
 * (from the request's Host header). Envelope {"code":200,"message":...,"data":...}; refusals carry
 * another code and a Chinese message; Login/RefreshToken answer the bare OAuth token, or HTTP 400/401 with that envelope.
 * Also: POST /mock/30/UploadFile (part "file"), GET /files/<name> (downloads, uploads), /images/<name>,
 * /pages/<activities|information>/<i>. Uploads and feedback are stored under system property
 * api.store (default target/api-store).
 */
package apistub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    private static final Pattern DAY = Pattern.compile("^@(-?\\d+)(.*)$");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    private final File dir;
    private final File store = new File(System.getProperty("api.store", "target/api-store"));
    private final Map<String, List<JsonElement>> measures = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** 访问令牌 -> 刷新令牌，刷新令牌 -> 手机号 */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private volatile String lastAccessToken;
    private final Random random = new SecureRandom();

    /** 请求被拒：信封接口以 code 和信息作答，Login、RefreshToken 以 code 作 HTTP 状态 */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(Integer.getInteger("api.port", 8090));
        System.out.println("API stand-in at " + server.baseUrl() + " (start the app with -Dapi.base=" + server.baseUrl() + ")");
    }

    private ApiServer(int port) throws IOException {
        File file = new File(System.getProperty("api.data", "stubs/apistub/api-data.json")).getAbsoluteFile();
        dir = file.getParentFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = map(new JsonParser().parse(reader), ApiServer::date).getAsJsonObject();
        }
        for (String key : new String[]{"activities", "information"}) {
            JsonArray items = data.getAsJsonArray(key);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getAsJsonObject().addProperty("url", "pages/" + key + "/" + i);
            }
        }
        for (JsonElement e : data.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(bill.get("monthsAgo").getAsInt());
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement item : bill.getAsJsonArray("billItems")) {
                item.getAsJsonObject().addProperty("startDate", first.toString());
                item.getAsJsonObject().addProperty("endDate", first.plusMonths(1).minusDays(1).toString());
                total = total.add(new BigDecimal(item.getAsJsonObject().get("amount").getAsString()));
            }
            bill.addProperty("year", String.valueOf(first.getYear()));
            bill.addProperty("month", String.valueOf(first.getMonthValue()));
            bill.addProperty("totalAmount", total.toPlainString());
        }
        generateMeasures();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 最近一次发给该手机号的验证码 */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    /** 健康测量：按数据文件中的天数、时间和各类型取值范围，为每位老人大致每天生成一次 */
    private void generateMeasures() {
        JsonObject spec = data.getAsJsonObject("health");
        int days = spec.get("days").getAsInt();
        JsonArray elders = data.getAsJsonArray("elders");
        for (int e = 0; e < elders.size(); e++) {
            for (Map.Entry<String, JsonElement> type : spec.getAsJsonObject("ranges").entrySet()) {
                Random r = new Random(e * 31L + type.getKey().hashCode());
                List<JsonElement> list = new ArrayList<>();
                for (int d = days - 1; d >= 0; d--) {
                    if (d > 0 && r.nextInt(8) == 0) {
                        continue;
                    }
                    JsonArray range = type.getValue().getAsJsonArray();
                    StringBuilder value = new StringBuilder();
                    for (int i = 0; i < range.size(); i += 2) {
                        double lo = range.get(i).getAsDouble(), hi = range.get(i + 1).getAsDouble();
                        double v = lo + r.nextDouble() * (hi - lo);
                        boolean whole = lo == Math.floor(lo) && hi == Math.floor(hi);
                        value.append(i > 0 ? "/" : "").append(whole ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%.1f", v));
                    }
                    list.add(obj("measureType", type.getKey(), "measureValue", value.toString(),
                            "measureDate", LocalDate.now().minusDays(d) + " " + spec.get("time").getAsString()));
                }
                measures.put(elders.get(e).getAsJsonObject().get("oldPeopleCode").getAsString() + "/" + type.getKey(), list);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/images/") || path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            if (path.startsWith("/pages/")) {
                String[] p = path.split("/");
                JsonObject item = data.getAsJsonArray(p[2]).get(Integer.parseInt(p[3])).getAsJsonObject();
                String title = item.get("title").getAsString();
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>" + item.get("publishDate").getAsString()
                        + "</p><p>" + item.get("content").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(params(new String(body, StandardCharsets.UTF_8)));
            }
            String name = path.startsWith("/mock/30/") ? path.substring(9) : "";
            if (name.equals("Login") || name.equals("RefreshToken")) {
                try {
                    sendJson(ex, 200, name.equals("Login") ? login(q) : refresh(q), base);
                } catch (Refusal r) {
                    sendJson(ex, r.code, obj("code", r.code, "message", r.getMessage()), base);
                }
                return;
            }
            JsonObject envelope;
            try {
                envelope = obj("code", 200, "message", "成功", "data", answer(name, q, ex, contentType, body, base));
            } catch (Refusal r) {
                envelope = obj("code", r.code, "message", r.getMessage());
            }
            sendJson(ex, 200, envelope, base);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "服务器内部错误".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String name, Map<String, String> q, HttpExchange ex, String contentType, byte[] body, String base)
            throws IOException {
        switch (name) {
            case "SendVerificationCode": {
                String phone = q.getOrDefault("phoneNo", "").trim();
                if (phone.isEmpty()) {
                    throw new Refusal(400, "请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[短信网关] 发送给 " + phone + " 的验证码：" + code);
                return new JsonPrimitive(true);
            }
            case "Logout": {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : lastAccessToken;
                String refresh = token == null ? null : sessions.remove(token);
                if (refresh != null) {
                    refreshTokens.remove(refresh);
                }
                return new JsonPrimitive("已退出登录");
            }
            case "GetUserInfo":
                return data.get("user");
            case "GetAdInfo":
                return data.get("ad");
            case "GetOldPeopleBaseInfo":
                return data.get("elders");
            case "GetLatestMessage":
                return newestFirst(list("messages"), "sendTime").get(0);
            case "GetUnReadMessageStatus":
            case "UpdateMessageReadStatus":
                boolean unread = false;
                for (JsonElement m : data.getAsJsonArray("messages")) {
                    if (name.startsWith("Update")) {
                        m.getAsJsonObject().addProperty("read", true);
                    }
                    unread |= !m.getAsJsonObject().get("read").getAsBoolean();
                }
                return new JsonPrimitive(name.startsWith("Update") || unread);
            case "GetMessageList":
                return page(newestFirst(list("messages"), "sendTime"), q);
            case "GetActivityList":
            case "GetInformationList":
            case "GetHousekeeperList":
                return page(list(name.equals("GetActivityList") ? "activities" : name.equals("GetInformationList") ? "information" : "housekeepers"), q);
            case "GetMyBillList": {
                List<JsonElement> bills = new ArrayList<>();
                for (JsonElement b : list("bills")) {
                    JsonObject o = b.getAsJsonObject().deepCopy();
                    o.remove("billItems");
                    bills.add(o);
                }
                return page(bills, q);
            }
            case "GetBillDetail":
                for (JsonElement b : list("bills")) {
                    if (b.getAsJsonObject().get("billCode").getAsString().equals(q.get("billCode"))) {
                        return b;
                    }
                }
                throw new Refusal(404, "账单不存在");
            case "GetDailyLifeList": {
                String date = q.getOrDefault("lifeDate", "");
                List<JsonElement> days = new ArrayList<>();
                for (JsonElement e : ofElder("life", "liefDate", q)) {
                    if (date.isEmpty() || e.getAsJsonObject().get("liefDate").getAsString().compareTo(date) <= 0) {
                        days.add(e);
                    }
                }
                return page(days, q);
            }
            case "GetDailyLifePhotos": {
                JsonArray photos = new JsonArray();
                List<JsonElement> days = ofElder("life", "liefDate", q);
                if (!days.isEmpty()) {
                    for (JsonElement d : days.get(0).getAsJsonObject().getAsJsonArray("lifeDetails")) {
                        photos.addAll(d.getAsJsonObject().getAsJsonArray("detailPhotos"));
                    }
                }
                return photos;
            }
            case "GetMealList":
                return onDate("meals", "mealDate", "mealList", q);
            case "GetScheduleList":
                return onDate("schedules", "scheduleDate", "scheduleList", q);
            case "GetHealthInfo": {
                JsonArray latest = new JsonArray();
                for (String type : data.getAsJsonObject("health").getAsJsonObject("ranges").keySet()) {
                    List<JsonElement> l = measures.getOrDefault(elder(q) + "/" + type, new ArrayList<>());
                    if (!l.isEmpty()) {
                        latest.add(l.get(l.size() - 1));
                    }
                }
                return obj("measureList", latest);
            }
            case "GetHealthDetailList": {
                String type = q.getOrDefault("measureType", "");
                String from = q.getOrDefault("startDate", ""), to = q.getOrDefault("endDate", "9999");
                JsonArray list = new JsonArray();
                for (JsonElement m : measures.getOrDefault(elder(q) + "/" + type, new ArrayList<>())) {
                    String day = m.getAsJsonObject().get("measureDate").getAsString().substring(0, 10);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        list.add(m);
                    }
                }
                return obj("measureType", type, "measureList", list);
            }
            case "CheckUpdate": {
                JsonElement version = data.getAsJsonObject("versions").get(q.getOrDefault("platform", ""));
                if (version == null) {
                    throw new Refusal(404, "没有该平台的版本");
                }
                return version;
            }
            case "SaveFeedback": {
                String id = "FB" + System.currentTimeMillis() + random.nextInt(10);
                File folder = new File(store, "feedback/" + id);
                if (!contentType.startsWith("multipart/form-data")) {
                    throw new Refusal(400, "请求格式错误");
                }
                for (String[] part : multipart(body, contentType)) {
                    String file = field(part[0], "filename");
                    // 文字部分的表单名为 content，图片部分名为 image
                    if ("content".equals(field(part[0], "name")) && file == null || "image".equals(field(part[0], "name")) && file != null) {
                        save(new File(folder, file == null ? "content.txt" : new File(file).getName()), part[1]);
                    }
                }
                if (new File(folder, "content.txt").length() == 0) {
                    throw new Refusal(400, "反馈内容不能为空");
                }
                return new JsonPrimitive(id);
            }
            case "UploadFile":
                for (String[] part : multipart(body, contentType)) {
                    String file = field(part[0], "filename");
                    if ("file".equals(field(part[0], "name")) && file != null) {
                        String fileName = new File(file).getName();
                        save(new File(store, "uploads/" + fileName), part[1]);
                        return obj("fileName", fileName, "size", part[1].length(), "url", base + "/files/" + fileName);
                    }
                }
                throw new Refusal(400, "没有收到文件");
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private JsonObject login(Map<String, String> q) {
        // Only username and password are read. Any grant_type or client credentials in the form
        // are ignored, whereas an OAuth token endpoint requires grant_type and rejects values it
        // does not support. refresh() likewise reads only refresh_token.
        String phone = q.getOrDefault("username", ""), code = q.getOrDefault("password", "");
        if (phone.isEmpty() || code.isEmpty()) {
            throw new Refusal(400, "请输入手机号和验证码");
        }
        if (!code.equals(codes.get(phone))) {
            throw new Refusal(400, "验证码错误或已过期");
        }
        codes.remove(phone);
        return tokens(phone);
    }

    private JsonObject refresh(Map<String, String> q) {
        String phone = refreshTokens.remove(q.getOrDefault("refresh_token", ""));
        if (phone == null) {
            throw new Refusal(401, "刷新令牌无效或已过期");
        }
        sessions.values().remove(q.get("refresh_token"));
        return tokens(phone);
    }

    private JsonObject tokens(String phone) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sessions.put(access, refresh);
        refreshTokens.put(refresh, phone);
        lastAccessToken = access;
        // The token answer claims a lifetime of 7200 seconds, but nothing here ever expires a
        // token. An access token stays in sessions, and a refresh token in refreshTokens, until
        // Logout or a refresh removes it. So a client's handling of expired tokens is never
        // triggered by time alone, unlike a token server that honours expires_in.
        return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", 7200);
    }

    private List<JsonElement> list(String key) {
        List<JsonElement> list = new ArrayList<>();
        data.getAsJsonArray(key).forEach(list::add);
        return list;
    }

    /** 按日期字段从新到旧 */
    private static List<JsonElement> newestFirst(List<JsonElement> list, String field) {
        list.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(field).getAsString()).reversed());
        return list;
    }

    /** oldPeopleCode 为空时取第一位老人 */
    private String elder(Map<String, String> q) {
        String code = q.getOrDefault("oldPeopleCode", "");
        return code.isEmpty() ? data.getAsJsonArray("elders").get(0).getAsJsonObject().get("oldPeopleCode").getAsString() : code;
    }

    /** 该老人的条目 */
    private List<JsonElement> ofElder(String key, String dateField, Map<String, String> q) {
        String code = elder(q);
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("oldPeopleCode").getAsString().equals(code)) {
                list.add(e);
            }
        }
        return newestFirst(list, dateField);
    }

    /** 指定日期的膳食或日程；日期为空时取有数据的最近一天 */
    private JsonObject onDate(String key, String dateField, String listField, Map<String, String> q) {
        String date = q.getOrDefault(dateField, "");
        for (JsonElement e : ofElder(key, dateField, q)) {
            if (date.isEmpty() || e.getAsJsonObject().get(dateField).getAsString().equals(date)) {
                return obj(listField, e.getAsJsonObject().get(listField));
            }
        }
        return obj(listField, new JsonArray());
    }

    private static JsonObject page(List<JsonElement> all, Map<String, String> q) {
        int index = Integer.parseInt(q.getOrDefault("pageIndex", "1"));
        int size = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        if (index < 1 || size < 1) {
            throw new Refusal(400, "分页参数错误");
        }
        JsonArray list = new JsonArray();
        for (long i = (long) (index - 1) * size; i < Math.min(all.size(), (long) index * size); i++) {
            list.add(all.get((int) i));
        }
        return obj("listData", list, "pageCount", (all.size() + size - 1) / size);
    }

    /** multipart 各部分：{头部, 内容}，按 ISO-8859-1 逐字节转成字符串切分 */
    private static List<String[]> multipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) {
            throw new Refusal(400, "请求格式错误");
        }
        String[] chunks = ("\r\n" + new String(body, StandardCharsets.ISO_8859_1)).split(Pattern.quote("\r\n--" + m.group(1)));
        List<String[]> parts = new ArrayList<>();
        for (int i = 1; i < chunks.length && !chunks[i].startsWith("--"); i++) {
            int h = chunks[i].indexOf("\r\n\r\n");
            parts.add(new String[]{chunks[i].substring(0, h), chunks[i].substring(h + 4)});
        }
        return parts;
    }

    private static String field(String headers, String name) {
        Matcher m = Pattern.compile("(?i)content-disposition:.*?[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = new File(path).getName();
        File file = new File(dir, (path.startsWith("/images/") ? "images/" : "files/") + name);
        if (!file.isFile()) {
            file = new File(store, "uploads/" + name);
        }
        if (!file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void save(File file, String content) throws IOException {
        Files.createDirectories(file.getParentFile().toPath());
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json, String base) throws IOException {
        String text = GSON.toJson(map(json, s -> s.matches("(images|files|pages)/.*") ? base + "/" + s : s));
        send(ex, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "@N" 或 "@N HH:mm:ss"：距今天 N 天的日期 */
    private static String date(String s) {
        Matcher m = DAY.matcher(s);
        return m.matches() ? LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2) : s;
    }

    /** 复制 JSON，字符串经 f 转换 */
    private static JsonElement map(JsonElement e, UnaryOperator<String> f) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(map(x, f)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), map(x.getValue(), f)));
            return o;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? new JsonPrimitive(f.apply(e.getAsString())) : e;
    }
}
