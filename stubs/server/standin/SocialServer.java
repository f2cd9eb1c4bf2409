/*
 * Stands in for the social services the player reads (util/SyncUtils, and Fresco for their pictures): Facebook's
 * Graph API (a page's posts), Instagram's recent media, Pinterest board pins, Twitter's user timelines and
 * filtered stream, and the web pages and pictures those posts name. A plain JDK HTTP proxy on 127.0.0.1 at the
 * port of https.proxyPort: the test JVM is pointed at it by its proxy and trust-store settings (pom.xml), so the
 * app keeps the hosts its code names. CONNECT to a host its certificate names (the trust store file, made by the
 * build with keytool) is answered and TLS ends here; plain-http proxy requests are answered too; other hosts and
 * paths get 404. One request per connection, except the stream, which stays open. Answers come from the data
 * folder (stubs/data/social), read on every request: facebook.json, instagram.json, pinterest.json,
 * twitter.json (tokens and posts), web.json (host + path -> a file of the data folder, for pages and pictures).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stands up a loopback HTTP proxy that answers the app's social-service and web requests from JSON
 * files in a data folder. The constructor loads the trust store, keeps the host names its
 * certificates list, and starts an accept thread that gives each connection its own daemon thread
 * running handle. handle reads one request; a CONNECT to a listed host is switched to TLS with the
 * store's key and the tunnelled request is read. answer then routes it by host and path to a
 * service method or to web.json, and every reply closes the exchange. stop closes the listening
 * socket and every connection still open.
 */
public class SocialServer {
    private static final Pattern GRAPH_POSTS = Pattern.compile("(?:/v\\d+\\.\\d+)?/([^/]+)/posts/?");
    private static final Pattern BOARD_PINS = Pattern.compile("/v1/boards/(.+)/pins/?");
    private final File data;
    private final ServerSocket server;
    private final KeyManager[] keys;
    private final Set<String> names = new HashSet<>();
    private final List<Socket> open = Collections.synchronizedList(new ArrayList<>());
    private SSLSocketFactory tls;

    /** One HTTP request: what it asks for, and its query and form parameters, decoded. */
    private static final class Request {
        String method, host, path;
        final Map<String, String> headers = new HashMap<>(), params = new HashMap<>();

        String param(String key) {
            return params.getOrDefault(key, "");
        }
    }

    private SocialServer(File data) throws IOException, GeneralSecurityException {
        this.data = data;
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, pass);
        }
        for (String alias : Collections.list(store.aliases())) {
            X509Certificate cert = (X509Certificate) store.getCertificate(alias);
            if (cert.getSubjectAlternativeNames() != null) {
                for (List<?> name : cert.getSubjectAlternativeNames()) names.add(String.valueOf(name.get(1)));
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        keys = kmf.getKeyManagers();
        server = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    open.add(s);
                    Thread c = new Thread(() -> handle(s), "social-server");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "social-server");
        t.setDaemon(true);
        t.start();
    }

    /** Listens on the port the JVM's proxy settings name, with the key of its trust store (pom.xml). */
    public static SocialServer start(File dataDir) {
        try {
            return new SocialServer(dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shipped sample data (stubs/data/social), found beside the content server's. */
    public static File sampleData() {
        return new File(ContentServer.sampleData().getParentFile(), "social");
    }

    public void stop() {
        try {
            server.close();
            synchronized (open) {
                for (Socket s : open) s.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Made at the first connection: Robolectric installs its security provider when a test starts. */
    private synchronized SSLSocketFactory tls() throws GeneralSecurityException {
        if (tls == null) {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(keys, null, null);
            tls = ctx.getSocketFactory();
        }
        return tls;
    }

    private void handle(Socket s) {
        try (Socket plain = s) {
            Request r = read(s.getInputStream(), "http");
            if (!r.method.equals("CONNECT")) {
                answer(r, s.getOutputStream());
                return;
            }
            String host = r.path.replaceFirst(":\\d+$", "");
            if (!names.contains(host)) {
                reply(s.getOutputStream(), 404, "text/plain", "no such host".getBytes(StandardCharsets.UTF_8));
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            try (SSLSocket ssl = (SSLSocket) tls().createSocket(s, host, s.getPort(), true)) {
                ssl.setUseClientMode(false);
                Request inner = read(ssl.getInputStream(), "https");
                inner.host = host;
                answer(inner, ssl.getOutputStream());
            }
        } catch (IOException | GeneralSecurityException e) {
            // the client went away, or the server stopped
        } finally {
            open.remove(s);
        }
    }

    // ---------------------------------------------------------------- routes

    private void answer(Request r, OutputStream out) throws IOException {
        switch (r.host) {
            case "graph.facebook.com": {
                Matcher m = GRAPH_POSTS.matcher(r.path);
                if (m.matches()) {
                    facebook(out, r, decode(m.group(1)));
                    return;
                }
                break;
            }
            case "api.instagram.com":
                if (r.path.matches("/v1/users/self/media/recent/?")) {
                    instagram(out, r);
                    return;
                }
                break;
            case "api.pinterest.com": {
                Matcher m = BOARD_PINS.matcher(r.path);
                if (m.matches()) {
                    pinterest(out, r, decode(m.group(1)));
                    return;
                }
                break;
            }
            case "api.twitter.com":
                if (r.path.equals("/1.1/statuses/user_timeline.json")) {
                    timeline(out, r);
                    return;
                }
                break;
            case "stream.twitter.com":
                if (r.path.equals("/1.1/statuses/filter.json")) {
                    stream(out, r);
                    return;
                }
                break;
            default:
        }
        JsonElement file = json("web.json").get(r.host + r.path);
        File f = file == null ? null : new File(data, file.getAsString());
        if (f != null && f.isFile()) reply(out, 200, mime(f.getName()), Files.readAllBytes(f.toPath()));
        else reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Graph API: a page's posts, newest first, at most limit. */
    private void facebook(OutputStream out, Request r, String page) throws IOException {
        JsonObject fb = json("facebook.json");
        JsonElement posts = fb.getAsJsonObject("pages").get(page);
        if (!fb.getAsJsonArray("tokens").contains(new JsonPrimitive(r.param("access_token")))) {
            reply(out, 400, graphError(190, "Invalid OAuth access token."));
        } else if (posts == null) {
            reply(out, 404, graphError(803, "(#803) Some of the aliases you requested do not exist: " + page));
        } else {
            JsonObject o = new JsonObject();
            // The answer holds only data, with no paging object, unlike the Graph API, which pages
            // its results.
            o.add("data", first(posts.getAsJsonArray(), r.param("limit")));
            reply(out, 200, o);
        }
    }

    /** Instagram: the recent media of the token's own account; a token it does not know is refused (meta.code 400). */
    private void instagram(OutputStream out, Request r) throws IOException {
        JsonElement media = json("instagram.json").getAsJsonObject("accounts").get(r.param("access_token"));
        JsonObject o = new JsonObject(), meta = new JsonObject();
        meta.addProperty("code", media == null ? 400 : 200);
        if (media == null) {
            meta.addProperty("error_type", "OAuthAccessTokenException");
            meta.addProperty("error_message", "The access_token provided is invalid.");
        }
        o.add("meta", meta);
        // No pagination object is sent, unlike Instagram's API, whose recent-media answers carry
        // one beside meta and data.
        if (media != null) o.add("data", first(media.getAsJsonArray(), r.param("count")));
        reply(out, media == null ? 400 : 200, o);
    }

    /** Pinterest: the pins of a board ("user/board"); an unknown board is 404. */
    private void pinterest(OutputStream out, Request r, String board) throws IOException {
        JsonObject p = json("pinterest.json");
        JsonElement pins = p.getAsJsonObject("boards").get(board);
        JsonObject o = new JsonObject();
        if (!p.getAsJsonArray("tokens").contains(new JsonPrimitive(r.param("access_token")))) {
            o.addProperty("status", "failure");
            o.addProperty("message", "Authorization failed.");
            reply(out, 401, o);
        } else if (pins == null) {
            o.addProperty("status", "failure");
            o.addProperty("message", board + " not found");
            reply(out, 404, o);
        } else {
            // Every pin of the board comes at once: limit is ignored and no page cursor is given,
            // unlike Pinterest's API, which pages its pins.
            o.add("data", pins);
            reply(out, 200, o);
        }
    }

    /** Twitter REST: a user's timeline by screen_name or user_id, each status carrying its user. */
    private void timeline(OutputStream out, Request r) throws IOException {
        JsonObject tw = json("twitter.json");
        if (!signed(tw, r)) {
            reply(out, 401, twitterError(89, "Invalid or expired token."));
            return;
        }
        for (JsonElement a : tw.getAsJsonArray("accounts")) {
            JsonObject user = a.getAsJsonObject().getAsJsonObject("user");
            if (user.get("screen_name").getAsString().equalsIgnoreCase(r.param("screen_name")) || user.get("id_str").getAsString().equals(r.param("user_id"))) {
                // Without count every status in the data is returned, while Twitter returns 20 by
                // default and at most 200.
                JsonArray statuses = first(a.getAsJsonObject().getAsJsonArray("timeline"), r.param("count"));
                for (JsonElement s : statuses) {
                    if (!s.getAsJsonObject().has("user")) s.getAsJsonObject().add("user", user);
                    // Extended mode here only renames text to full_text, while Twitter also adds
                    // display_text_range.
                    if (r.param("tweet_mode").equals("extended")) s.getAsJsonObject().add("full_text", s.getAsJsonObject().remove("text"));
                }
                reply(out, 200, statuses);
                return;
            }
        }
        reply(out, 404, twitterError(34, "Sorry, that page does not exist."));
    }

    /** Twitter stream: the data file's statuses that a tracked term matches, one a line; then kept open. */
    private void stream(OutputStream out, Request r) throws IOException {
        JsonObject tw = json("twitter.json");
        if (!signed(tw, r)) {
            reply(out, 401, "text/html", "<html><body>401 Unauthorized</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        for (JsonElement s : tw.getAsJsonArray("stream")) {
            String text = s.getAsJsonObject().get("text").getAsString().toLowerCase(Locale.ROOT);
            for (String term : r.param("track").toLowerCase(Locale.ROOT).split(",")) {
                if (!term.trim().isEmpty() && text.contains(term.trim())) {
                    out.write((s + "\r\n").getBytes(StandardCharsets.UTF_8));
                    break;
                }
            }
        }
        out.flush();
        try {
            while (!server.isClosed()) {
                Thread.sleep(5000);
                // A blank line is sent every 5 seconds here, while Twitter's stream sends one
                // about every 30 seconds.
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII)); // keep-alive, until the client or the server closes
                out.flush();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** OAuth 1.0a header naming the data file's consumer key and access token (the signature is not checked). */
    private static boolean signed(JsonObject tw, Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        return auth.contains("oauth_consumer_key=\"" + tw.get("consumerKey").getAsString() + "\"")
                && auth.contains("oauth_token=\"" + tw.get("accessToken").getAsString() + "\"");
    }

    private static JsonArray first(JsonArray all, String limit) {
        JsonArray a = new JsonArray();
        int n = limit.matches("\\d+") ? Integer.parseInt(limit) : all.size();
        for (int i = 0; i < all.size() && i < n; i++) a.add(all.get(i).deepCopy());
        return a;
    }

    private static JsonObject graphError(int code, String message) {
        JsonObject o = new JsonObject(), e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("type", "OAuthException");
        e.addProperty("code", code);
        o.add("error", e);
        return o;
    }

    private static JsonObject twitterError(int code, String message) {
        JsonObject o = new JsonObject(), e = new JsonObject();
        JsonArray errors = new JsonArray();
        e.addProperty("code", code);
        e.addProperty("message", message);
        errors.add(e);
        o.add("errors", errors);
        return o;
    }

    // ---------------------------------------------------------------- data and HTTP

    private JsonObject json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Request line, headers and body; the target in origin form (in a tunnel, or sent directly) or absolute form (proxy). */
    private static Request read(InputStream in, String scheme) throws IOException {
        Request r = new Request();
        String[] first = line(in).split(" ");
        r.method = first[0];
        for (String l; !(l = line(in)).isEmpty(); ) {
            int c = l.indexOf(':');
            if (c > 0) r.headers.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
        }
        byte[] body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
        if (r.method.equals("CONNECT")) {
            r.path = first[1];
            return r;
        }
        URI u = URI.create(first[1].startsWith("/") ? scheme + "://" + r.headers.getOrDefault("host", "") + first[1] : first[1]);
        r.host = u.getHost() == null ? "" : u.getHost();
        r.path = u.getRawPath();
        for (String q : new String[]{u.getRawQuery(), new String(body, StandardCharsets.UTF_8)}) {
            if (q == null) continue;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        return r;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) throw new EOFException();
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void reply(OutputStream out, int code, JsonElement body) throws IOException {
        reply(out, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 400 ? "Bad Request" : code == 401 ? "Unauthorized" : "Not Found";
        out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String mime(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
