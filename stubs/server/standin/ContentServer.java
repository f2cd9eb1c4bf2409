/*
 * Stands in for the operator's content server, the "playerApi" the player talks to (gson/Api.java).
 * Plain JDK HTTP server on 127.0.0.1: the app reaches it by its own setting (Preferences server choice 2 with
 * prefix()). Answers every endpoint Api builds from the data folder (stubs/data/content by default: devices,
 * config, channel, playlists, brands, weather, version JSON and media/) and from its state folder (activated
 * serials, last-seen, settings, one log line per request, uploaded logs). ${BASE} in data files is its base URL.
 * Also serves media/ and the update APK (target/standin/, made by the build with aapt) with Range support.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltania.fmplayer_tablet.simplecrypto.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ContentServer {
    private static final Pattern API = Pattern.compile("/v\\d+/playerApi/(\\w+)");
    private static final Pattern FILE = Pattern.compile("/(media|apk)/([\\w.-]+)");
    private static final String[] CONFIG_TOKENS = {"facebookToken", "twitterToken", "twitterTokenSecret", "twitterConsumerKey", "twitterConsumerSecret"};
    private final Gson gson = new Gson();
    private final File data, state;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "content-server"); t.setDaemon(true); return t; });
    private final String base;

    private ContentServer(File data, File state) throws IOException {
        this.data = data;
        this.state = state;
        state.mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ContentServer start(File dataDir, File stateDir) {
        try {
            return new ContentServer(dataDir, stateDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The shipped sample data, found from the project base dir (or the working directory) upwards. */
    public static File sampleData() {
        File f = project("stubs/data/content");
        if (f == null) throw new IllegalStateException("stubs/data/content not found");
        return f;
    }

    private static File project(String path) {
        for (File d = new File(System.getProperty("basedir", System.getProperty("user.dir"))).getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, path).exists()) return new File(d, path);
        return null;
    }

    public String base() { return base; }
    public String prefix() { return base + "v5/playerApi/"; }
    public File stateDir() { return state; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The recorded lines of one endpoint, one per request: its query parameters, decoded, in order. */
    public synchronized List<String> requests(String endpoint) {
        File f = new File(state, "requests/" + endpoint + ".log");
        try {
            return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Matcher m = API.matcher(path), f = FILE.matcher(path);
            if (m.matches()) {
                JsonObject answer = api(m.group(1), ex);
                if (answer == null) send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (f.matches()) {
                sendFile(ex, f.group(1), f.group(2));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- playerApi

    private JsonObject api(String endpoint, HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject answer = answer(endpoint, q, ex);
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) line.append(line.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        record(endpoint, line.toString());
        return answer;
    }

    private JsonObject answer(String endpoint, Map<String, String> q, HttpExchange ex) throws IOException {
        String serial = q.getOrDefault("serialNum", "");
        if (!signed(serial, q.get("timestamp"), q.get("signature"))) return ret(-105, "invalid signature");
        switch (endpoint) {
            case "checkActivation":
                return activated(serial) ? ret(0, "activated") : ret(-112, "not activated");
            case "activateDevice":
                return activate(q.getOrDefault("udid", ""), q.getOrDefault("code", ""));
            default:
        }
        if (!activated(serial)) return ret(-103, "invalid screen");
        switch (endpoint) {
            case "getConfig": {
                JsonObject o = json("config.json").getAsJsonObject();
                for (String k : CONFIG_TOKENS) encodeToken(o, k);
                return with(ret(0, "ok"), o);
            }
            case "heartbeat":
                updateState("lastSeen", serial, q, "ver", "verCode", "sdkver", "buildNumber", "deviceModel", "uniqueId");
                return ret(0, "ok");
            case "getData": {
                JsonElement ch = json("channel.json");
                if (ch == null) return ret(-108, "no channel");
                stamp("channel.json", ch, ch.getAsJsonObject().get("programList"), ch.getAsJsonObject().get("intervalProgramList"));
                return with(ret(0, "ok"), ch.getAsJsonObject());
            }
            case "getCachedPrograms": {
                JsonObject o = ret(0, "ok");
                JsonElement ch = json("channel.json");
                JsonArray all = new JsonArray();
                for (String k : new String[]{"programList", "intervalProgramList"})
                    if (ch != null && ch.getAsJsonObject().has(k)) all.addAll(ch.getAsJsonObject().getAsJsonArray(k));
                o.add("programList", all);
                stamp("channel.json", o, all);
                return o;
            }
            case "getPlaylist": {
                JsonElement pl = json("playlists.json");
                if (pl == null || pl.getAsJsonArray().size() == 0) return ret(-107, "playlist not found");
                JsonObject o = ret(0, "ok");
                o.add("playlist", pl);
                stamp("playlists.json", pl);
                return o;
            }
            case "getBrandList": {
                JsonObject o = ret(0, "ok");
                JsonElement b = json("brands.json");
                o.add("brandList", b == null ? new JsonArray() : b);
                return o;
            }
            case "getBrandPlaylist": {
                JsonObject brand = findById(json("brands.json"), q.get("id"));
                if (brand == null) return ret(-1, "brand not found");
                JsonObject o = ret(0, "ok");
                o.addProperty("id", brand.get("id").getAsString());
                o.add("playlist", brand.get("playlist"));
                return o;
            }
            case "getChannels": {
                JsonObject o = ret(0, "ok");
                JsonElement ch = json("channel.json");
                JsonArray list = new JsonArray();
                if (ch != null) {
                    JsonObject c = new JsonObject();
                    for (String k : new String[]{"id", "name", "color"}) if (ch.getAsJsonObject().has(k)) c.add(k, ch.getAsJsonObject().get(k));
                    list.add(c);
                }
                o.add("channelList", list);
                return o;
            }
            case "setChannel": {
                JsonElement ch = json("channel.json");
                if (ch == null || !ch.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) return ret(-108, "no channel");
                updateState("settings", serial, q, "id");
                return ret(0, "ok");
            }
            case "getWeatherInfo":
                return weather(q.get("id"));
            case "checkVersion": {
                JsonObject o = ret(0, "ok");
                JsonElement v = json("version.json");
                if (v != null) o.add("version", v);
                return o;
            }
            case "reportContentPlay":
            case "reportClickMe":
                return ret(0, "ok");
            case "emailMe": {
                String email = q.getOrDefault("email", "");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return ret(-1, "invalid e-mail address");
                if (findContent(q.get("id")) == null) return ret(-1, "content not found");
                return ret(0, "ok");
            }
            case "updateSettings":
                return updateSettings(serial, q);
            case "uploadDebugLog": {
                String saved = "POST".equals(ex.getRequestMethod()) ? saveUpload(ex, serial) : null;
                if (saved == null) return ret(-1, "no file");
                q.put("file", saved);
                return ret(0, "ok");
            }
            default:
                return null;
        }
    }

    private JsonObject activate(String udid, String code) throws IOException {
        JsonElement dev = json("devices.json");
        JsonArray codes = dev == null ? new JsonArray() : dev.getAsJsonObject().getAsJsonArray("activationCodes");
        boolean known = false;
        for (int i = 0; codes != null && i < codes.size(); i++) known |= codes.get(i).getAsString().equals(code);
        if (udid.isEmpty() || !known) return ret(-1, "activation code is wrong");
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("code", code);
        entry.put("activatedAt", now());
        updateState("activated", udid, entry);
        return ret(0, "activated");
    }

    private JsonObject weather(String id) throws IOException {
        JsonElement all = json("weather.json");
        if (id == null || all == null || !all.getAsJsonObject().has(id)) return ret(-1, "weather not found");
        JsonObject w = all.getAsJsonObject().getAsJsonObject(id);
        JsonElement tz = w.has("timeZone") ? w.get("timeZone") : json("config.json").getAsJsonObject().get("timeZone");
        LocalDate today = LocalDate.now(ZoneId.of(tz == null ? "UTC" : tz.getAsString()));
        JsonArray days = w.getAsJsonArray("forecast");
        for (int i = 0; days != null && i < days.size(); i++)
            days.get(i).getAsJsonObject().addProperty("day", today.plusDays(i).format(DateTimeFormatter.ofPattern("M/d/yy")));
        return with(ret(0, "ok"), w);
    }

    private JsonObject updateSettings(String serial, Map<String, String> q) throws IOException {
        updateState("settings", serial, q, "name", "landscape", "orientation", "inputMode", "outputMode", "outputSize");
        JsonObject s = state().getAsJsonObject("settings").getAsJsonObject(serial), o = ret(0, "ok");
        o.addProperty("id", serial);
        o.addProperty("mac", q.get("uniqueId"));
        o.addProperty("version", q.get("ver"));
        JsonElement ch = json("channel.json");
        if (ch != null) o.add("channelId", ch.getAsJsonObject().get("id"));
        for (String k : new String[]{"name", "orientation", "inputMode", "outputSize"}) if (s.has(k)) o.add(k, s.get(k));
        if (s.has("outputMode")) o.add("ouputMode", s.get("outputMode"));
        if (s.has("landscape")) o.addProperty("landscape", Boolean.parseBoolean(s.get("landscape").getAsString()));
        o.addProperty("available", true);
        return o;
    }

    /** The app's signature: SHA-1 hex of the URL-encoded serialNum and the timestamp, sorted and joined. */
    private static boolean signed(String serial, String timestamp, String signature) {
        if (timestamp == null || signature == null) return false;
        try {
            List<String> keys = new ArrayList<>();
            String enc = URLEncoder.encode(serial, "UTF-8");
            if (!enc.isEmpty()) keys.add(enc);
            if (!timestamp.isEmpty()) keys.add(timestamp);
            Collections.sort(keys);
            byte[] h = MessageDigest.getInstance("SHA-1").digest(String.join("", keys).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : h) hex.append(String.format("%02x", b));
            return hex.toString().equals(signature);
        } catch (Exception e) {
            return false;
        }
    }

    /** A token as the app's SimpleCrypto reads it: AES/CBC/PKCS5 with the key and IV of simplecrypto/Constants, Base64. */
    private static void encodeToken(JsonObject o, String key) {
        if (!o.has(key) || o.get(key).getAsString().isEmpty()) return;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.ENCRYPTO_KEY.getBytes(StandardCharsets.US_ASCII), 0, 32, "AES"),
                    new IvParameterSpec(Constants.VECTOR.getBytes(StandardCharsets.US_ASCII)));
            o.addProperty(key, Base64.getEncoder().encodeToString(c.doFinal(o.get(key).getAsString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Widget arrays anywhere in an answer: Instagram widgets' accessToken go out encoded. */
    private static void encodeWidgetTokens(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) encodeWidgetTokens(c);
        else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("type") && o.get("type").isJsonPrimitive() && o.get("type").getAsString().equalsIgnoreCase("instagram")) encodeToken(o, "accessToken");
            for (Map.Entry<String, JsonElement> c : o.entrySet()) encodeWidgetTokens(c.getValue());
        }
    }

    /** Answers and programs without a lastUpdated carry their data file's modification time. */
    private void stamp(String file, JsonElement... targets) {
        String date = date(new File(data, file).lastModified());
        for (JsonElement t : targets) {
            Iterable<JsonElement> objects = t == null ? Collections.emptyList() : t.isJsonArray() ? t.getAsJsonArray() : Collections.singletonList(t);
            for (JsonElement o : objects) if (!o.getAsJsonObject().has("lastUpdated")) o.getAsJsonObject().addProperty("lastUpdated", date);
        }
    }

    private JsonObject findContent(String id) throws IOException {
        for (String f : new String[]{"channel.json", "playlists.json", "brands.json"}) {
            JsonObject o = findById(json(f), id);
            if (o != null) return o;
        }
        return null;
    }

    private static JsonObject findById(JsonElement e, String id) {
        if (e == null || id == null) return null;
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) { JsonObject r = findById(c, id); if (r != null) return r; }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").isJsonPrimitive() && o.get("id").getAsString().equals(id)) return o;
            for (Map.Entry<String, JsonElement> c : o.entrySet()) { JsonObject r = findById(c.getValue(), id); if (r != null) return r; }
        }
        return null;
    }

    // ---------------------------------------------------------------- data and state

    /** A data file with ${BASE} replaced, read on every request (null when absent). */
    private JsonElement json(String name) throws IOException {
        File f = new File(data, name);
        if (!f.exists()) return null;
        JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${BASE}", base));
        encodeWidgetTokens(e);
        return e;
    }

    private synchronized JsonObject state() throws IOException {
        File f = new File(state, "state.json");
        return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
    }

    private synchronized boolean activated(String serial) throws IOException {
        JsonObject a = state().getAsJsonObject("activated");
        return a != null && a.has(serial);
    }

    private synchronized void updateState(String section, String serial, Map<String, String> q, String... keys) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String k : keys) if (q.containsKey(k)) values.put(k, q.get(k));
        if (section.equals("lastSeen")) values.put("time", now());
        updateState(section, serial, values);
    }

    private synchronized void updateState(String section, String serial, Map<String, String> values) throws IOException {
        JsonObject s = state();
        if (!s.has(section)) s.add(section, new JsonObject());
        JsonObject sec = s.getAsJsonObject(section);
        if (!sec.has(serial)) sec.add(serial, new JsonObject());
        for (Map.Entry<String, String> e : values.entrySet()) sec.getAsJsonObject(serial).addProperty(e.getKey(), e.getValue());
        Files.write(new File(state, "state.json").toPath(), gson.toJson(s).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void record(String endpoint, String line) throws IOException {
        File f = new File(state, "requests/" + endpoint + ".log");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (line.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The multipart part "file" of an upload, saved as uploads/<serialNum>/<its file name>; returns that path. */
    private String saveUpload(HttpExchange ex, String serial) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!b.find()) return null;
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + b.group(1);
        for (int at = text.indexOf(sep); at >= 0; ) {
            int next = text.indexOf(sep, at + sep.length());
            if (next < 0) break;
            int head = text.indexOf("\r\n\r\n", at);
            String headers = text.substring(at, Math.max(at, head));
            Matcher n = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(headers);
            if (head > 0 && head < next && n.find() && n.group(1).equals("file")) {
                String name = new File(n.group(2) == null ? "upload" : n.group(2)).getName().replaceAll("[^\\w.-]", "_");
                File dir = new File(state, "uploads/" + (serial == null ? "unknown" : serial.replaceAll("[^\\w.-]", "_")));
                dir.mkdirs();
                File out = new File(dir, name);
                Files.write(out.toPath(), Arrays.copyOfRange(body, head + 4, next - 2));
                return state.toPath().relativize(out.toPath()).toString();
            }
            at = next;
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP helpers

    private void sendFile(HttpExchange ex, String dir, String name) throws IOException {
        File f = new File(data, dir + "/" + name);
        if (!f.isFile() && dir.equals("apk") && project("target/standin/" + name) != null) f = project("target/standin/" + name);
        if (!f.isFile()) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String type = mime(name);
        if (type.startsWith("text/html")) { send(ex, 200, type, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8)); return; }
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
        if (r.lookingAt() && !(r.group(1).isEmpty() && r.group(2).isEmpty())) {
            if (r.group(1).isEmpty()) from = Math.max(0, len - Long.parseLong(r.group(2)));
            else { from = Long.parseLong(r.group(1)); if (!r.group(2).isEmpty()) to = Math.min(to, Long.parseLong(r.group(2))); }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "pdf": return "application/pdf";
            case "html": return "text/html; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                q.put(kv, "");
            }
        }
        return q;
    }

    private static JsonObject ret(int status, String message) {
        JsonObject r = new JsonObject(), o = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        o.add("ret", r);
        return o;
    }

    private static JsonObject with(JsonObject o, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String now() { return date(System.currentTimeMillis()); }
}
