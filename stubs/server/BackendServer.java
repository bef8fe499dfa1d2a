package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend servers (dot and company API, scan log, gift cards, online check, content files,
 * the app-store details page, the watermark SDK's resolver service): one server on this machine, on port 80 (http)
 * and 443 (https; its key is in the keystore named by javax.net.ssl.trustStore, which the build makes with keytool).
 * It works on the data in data.json beside it and keeps changes in memory. The app reaches it under its own URLs
 * through the hosts file beside it (-Djdk.net.hosts.file). The company passcode in data.json is the SHA-256 of "2580".
 * Content zips are built from the "zips" texts; the last scan log of each dot is served back at /scanlogmanager/log/<dotId>.json.
 * Start from the project root, once a test build has made target/stand-in.p12: java stubs/server/BackendServer.java
 */
public class BackendServer implements HttpHandler {
    private static final String PHOTOS = "/scanlogmanager/photo/";
    private final Map<String, Object> data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Set<Map<?, ?>> usedCards = new HashSet<>();

    @SuppressWarnings("unchecked")
    BackendServer(String json) {
        data = (Map<String, Object>) new Json(json).value();
        ((Map<String, String>) data.get("files")).forEach((path, text) -> files.put(path, text.getBytes(UTF_8)));
        ((Map<String, Map<String, String>>) data.get("zips")).forEach((path, entries) -> files.put(path, zip(entries)));
    }

    /** A zip archive holding these texts under these entry names. */
    private static byte[] zip(Map<String, String> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getBytes(UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/server/data.json");
    }

    /** Starts both listeners on the loopback address; they serve until the JVM ends. */
    public static void start(String dataFile) throws Exception {
        BackendServer handler = new BackendServer(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "target/stand-in.p12")), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0), https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = Objects.toString(exchange.getRequestHeaders().getFirst("Content-Type"), "");
            Map<String, Object> params = type.startsWith("multipart/form-data") ? multipart(body, type.substring(type.indexOf("boundary=") + 9))
                    : type.startsWith("application/json") ? (Map<String, Object>) new Json(new String(body, UTF_8)).value()
                    : form(Objects.toString(exchange.getRequestURI().getRawQuery(), "") + "&" + new String(body, UTF_8));
            if (path.endsWith("/dms/resolve") || path.endsWith("/dms/action")) {
                sendJson(exchange, resolver(path.endsWith("/resolve"), params), 401);
            } else if (path.contains("/api/")) {
                sendJson(exchange, api(path.substring(path.indexOf("/api/") + 5), params), 404);
            } else if (path.equals("/store/apps/details") && storeEntry(params.get("id")) != null) {
                send(exchange, 200, "text/html;charset=UTF-8", storePage((String) params.get("id")).getBytes(UTF_8));
            } else if (files.containsKey(path)) {
                send(exchange, 200, path.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream", files.get(path));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Object api(String call, Map<String, Object> p) {
        Map<String, Object> dot = dot(p.get("dotId"));
        switch (call) {
            case "dot/info":
                return dot == null ? fail("dot not found") : ok(List.of(dot));
            case "dot/listCount":
                return map("info", map("status", "S", "count", dots(p).size()));
            case "dot/list":
            case "dot/offlineChangeList":
                return ok(dots(p));
            case "dot/modifyCmpnyServiceTarget":
                if (dot == null || !p.containsKey("serviceTarget")) return fail("dot not found");
                for (String key : new String[] {"dotTitle", "dotDesc", "serviceTarget"}) {
                    if (p.containsKey(key)) dot.put(key, p.get(key));
                }
                dot.put("updtDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                return ok(List.of(dot));
            case "cmpny/mscoConfirmPwd": {
                Map<String, Object> company = ((Map<String, Map<String, Object>>) data.get("companies")).get(p.get("cmpnyCd"));
                if (company == null || !((String) company.get("passwd")).equalsIgnoreCase(String.valueOf(p.get("passwd")))) return fail("wrong passcode");
                return ok(List.of(map("cmpnyCd", p.get("cmpnyCd"), "userType", company.get("userType"))));
            }
            case "auth/confirm":
                if (listed("qrCodes", p, "dotId", "qrSn") == null) return fail("not a genuine code");
                return ok(List.of(map("dotId", p.get("dotId"), "qrSn", p.get("qrSn"))));
            case "log/scan/create": {
                logs.add(p);
                p.put("logId", logs.size());
                files.put("/scanlogmanager/log/" + p.get("dotId") + ".json", Json.write(p).getBytes(UTF_8));
                System.out.println("scan log " + logs.size() + ": " + p);
                Map<?, ?> block = Objects.requireNonNullElse(listed("blocks", p, "dotId"), map("blockTy", "", "blockSeq", 0));
                return ok(List.of(map("logId", p.get("logId"), "blockTy", block.get("blockTy"), "blockSeq", block.get("blockSeq"),
                        "photoPath", "WARN".equals(block.get("blockTy")) ? PHOTOS + logs.size() + ".jpg" : "")));
            }
            case "pattern/screen/upload": {
                String logId = String.valueOf(p.get("logId"));
                if (!logId.matches("[1-9][0-9]*") || Integer.parseInt(logId) > logs.size() || !(p.get("photo") instanceof byte[])) return fail("no such log or photo");
                files.put(PHOTOS + logId + ".jpg", (byte[]) p.get("photo"));
                return ok(List.of(map("logId", Integer.valueOf(logId), "photoPath", PHOTOS + logId + ".jpg")));
            }
            case "gcct/certify": {
                Map<?, ?> card = listed("giftCards", p, "gcctFn", "gcctSn");
                if (card == null) return fail("unknown gift card");
                if (!usedCards.add(card)) return fail("gift card already registered");
                return ok(List.of(map("gcctFn", p.get("gcctFn"), "gcctSn", p.get("gcctSn"), "dotId", p.get("dotId"))));
            }
            default:
                return null;
        }
    }

    /** The SDK resolver's content items for a payload, or a reported action; null for an unknown key. */
    private Object resolver(boolean resolve, Map<String, Object> p) {
        Map<?, ?> resolver = (Map<?, ?>) data.get("resolver");
        if (!((List<?>) resolver.get("authenticationKeys")).contains(p.get("authenticationKey"))) return null;
        if (!resolve) System.out.println("action reported: " + p.get("actionToken"));
        Object items = ((Map<?, ?>) resolver.get("payloads")).get(p.get("payload"));
        return resolve ? map("contentItems", items == null ? List.of() : items) : map();
    }

    /** The dot with this id, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> dot(Object dotId) {
        return (Map<String, Object>) listed("dots", map("dotId", dotId), "dotId");
    }

    /** The first entry of the data's list whose values for these keys are those of the request, or null. */
    private Map<?, ?> listed(String list, Map<String, Object> p, String... keys) {
        for (Object entry : (List<?>) data.get(list)) {
            boolean match = true;
            for (String key : keys) {
                match &= ((Map<?, ?>) entry).get(key).equals(p.get(key));
            }
            if (match) return (Map<?, ?>) entry;
        }
        return null;
    }

    /** The dots of the company (and offline flag) given, changed after lastUpdtDt when it is given. */
    private List<Object> dots(Map<String, Object> p) {
        List<Object> rows = new ArrayList<>();
        for (Object o : (List<?>) data.get("dots")) {
            Map<?, ?> dot = (Map<?, ?>) o;
            boolean match = !p.containsKey("lastUpdtDt") || ((String) dot.get("updtDt")).compareTo((String) p.get("lastUpdtDt")) > 0;
            for (String key : new String[] {"cmpnyCd", "offlineYn"}) {
                match &= !p.containsKey(key) || p.get(key).equals(dot.get(key));
            }
            if (match) rows.add(dot);
        }
        return rows;
    }

    private Map<?, ?> storeEntry(Object appId) {
        return (Map<?, ?>) ((Map<?, ?>) data.get("store")).get(appId);
    }

    /** A details page: one row per entry, the value at row.child(1).child(0).child(0) in an element of class htlgb. */
    private String storePage(String appId) {
        StringBuilder page = new StringBuilder("<html><head><title>" + appId + "</title></head><body><h1>" + appId + "</h1><div class=\"xyOfqd\">");
        storeEntry(appId).forEach((label, value) -> page.append("<div class=\"hAyfc\"><div>").append(label)
                .append("</div><span><div><span class=\"htlgb\">").append(value).append("</span></div></span></div>"));
        return page.append("</div></body></html>").toString();
    }

    private static Map<String, Object> ok(List<?> rows) {
        return map("info", map("status", "S", "count", rows.size()), "dataset", map("data", rows));
    }

    private static Map<String, Object> fail(String message) {
        return map("info", map("status", "E", "count", 0, "statusKey", "11", "message", message), "error", map("type", "E", "message", message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> form(String text) {
        Map<String, Object> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return params;
    }

    /** Text parts become Strings, file parts (those with a filename) byte arrays. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> params = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(\\s*;\\s*filename=)?").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
            params.put(name.group(1), name.group(2) == null ? new String(value, UTF_8) : value);
        }
        return params;
    }

    private static void sendJson(HttpExchange exchange, Object answer, int missing) throws IOException {
        send(exchange, answer == null ? missing : 200, "application/json;charset=UTF-8", answer == null ? new byte[0] : Json.write(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Just enough JSON: objects become LinkedHashMaps, arrays ArrayLists, whole numbers Integers. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            char c = skip();
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                at++;
                while (skip() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = (String) value();
                        skip();
                        at++;
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (skip() == ',') at++;
                }
                at++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                StringBuilder s = new StringBuilder();
                for (at++; (c = text.charAt(at++)) != '"'; s.append(c)) {
                    if (c != '\\') continue;
                    c = text.charAt(at++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                        at += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                return s.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
            String word = text.substring(start, at);
            if (word.equals("null")) return null;
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            return word.matches("-?[0-9]+") ? (Object) Integer.valueOf(word) : Double.valueOf(word);
        }

        private char skip() {
            while (Character.isWhitespace(text.charAt(at))) at++;
            return text.charAt(at);
        }

        static String write(Object value) {
            if (value instanceof Map || value instanceof List) {
                boolean object = value instanceof Map;
                StringJoiner out = object ? new StringJoiner(",", "{", "}") : new StringJoiner(",", "[", "]");
                for (Object item : object ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                    out.add(object ? write(((Map.Entry<?, ?>) item).getKey()) + ":" + write(((Map.Entry<?, ?>) item).getValue()) : write(item));
                }
                return out.toString();
            }
            if (!(value instanceof String)) return String.valueOf(value);
            StringBuilder out = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return out.append('"').toString();
        }
    }
}
