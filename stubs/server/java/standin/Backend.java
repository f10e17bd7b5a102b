/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that the app
 * reaches as AppConfigManager.baseUrl. It answers "POST {baseUrl}{path}" (form fields; GET with a
 * query is read the same way) with the app's envelope {"status","toast","message","timestamp",
 * "data"} and HTTP 200, after checking the "system" sign as api/NetApi builds it. Answers are
 * computed by the endpoints (StartApi, AccountApi ...) from the request, the server's own state
 * (Store) and the catalogue (stubs/server/catalogue.json). It also serves a plain PNG for any
 * /img/... path, the files uploaded through file/upload (baseUrl + "files/...") and the theme zip
 * that global/init names, and the wallet's page under /wallet/ (WalletPage).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class Backend {

    /** Status of a request whose "system" sign does not match its fields. */
    static final String BAD_SIGN = "1010";
    /** Status of a call that needs a user and has no valid access_token (the app's invalid-token path). */
    static final String INVALID_TOKEN = "1001";
    /** Status of any other refusal; the toast says why. */
    static final String FAILED = "1";

    /** One endpoint: computes the answer's data from the call, or refuses with Fail. */
    interface Endpoint {
        Object answer(Call call) throws Fail;
    }

    /** A refusal: a status other than "0" and the toast the app shows. */
    static class Fail extends Exception {
        final String status;
        /** What the app reads beside the toast, or null. */
        Object data;

        Fail(String status, String toast) {
            super(toast);
            this.status = status;
        }

        Fail(String toast) {
            this(FAILED, toast);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** Uploaded files by name, served back under baseUrl + "files/". */
    private final Map<String, byte[]> files = new HashMap<>();

    private Backend(HttpServer server) throws IOException {
        this.server = server;
        this.store = new Store(Store.loadCatalogue(host()));
        // The routing table: each area registers its paths.
        routes.put("file/upload", Backend::upload);
        StartApi.register(routes);
        AccountApi.register(routes);
        BrowseApi.register(routes);
        SearchApi.register(routes);
        ShopApi.register(routes);
        MeApi.register(routes);
        OrderApi.register(routes);
        ConsultApi.register(routes);
        PlatformApi.register(routes);
        AllianceApi.register(routes);
        WalletPage.register(routes);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port). */
    public static Backend start(int port) throws IOException {
        return new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    /** "http://127.0.0.1:<port>/api/", the value AppConfigManager.baseUrl takes. */
    public String baseUrl() {
        return host() + "api/";
    }

    String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last sms code this server issued for a phone ("+86..." or the number alone), or null. */
    public synchronized String lastSmsCode(String phone) {
        return store.smsCodes.get(Store.fullPhone("", phone));
    }

    /** A user with phone ("+86..." or the number alone) and password, as a test's own setup (kept if held); returns the uid. */
    public synchronized String addUser(String phone, String password) {
        Store.User user = store.userOfPhone(Store.fullPhone("", phone));
        if (user != null) {
            return user.uid;
        }
        user = new Store.User();
        user.uid = store.nextId();
        user.countryCode = "+86";
        user.phone = Store.fullPhone("", phone).substring(3);
        user.password = password;
        user.nick = "用户" + user.phone.substring(Math.max(0, user.phone.length() - 4));
        store.users.put(user.uid, user);
        return user.uid;
    }

    /** A delivery address of the user with phone, as a test's own setup (the address screens add them in the app). */
    public synchronized void addAddress(String phone, String consignee, String address) {
        Store.User user = store.userOfPhone(Store.fullPhone("", phone));
        user.addresses.add(StartApi.map("address_id", Integer.parseInt(store.nextId()), "uid", user.uid,
                "consignee_name", consignee, "consignee_phone", user.phone, "address", address,
                "address_text", "中国 " + address, "country_code", user.countryCode, "is_default", user.addresses.isEmpty()));
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/api/files/")) {
                byte[] file = files.get(path.substring(11));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.startsWith("/api/html/")) {
                send(ex, 200, "text/html; charset=utf-8",
                        BrowseApi.page(store, path.substring(10), ex.getRequestURI().getQuery()));
            } else if (path.startsWith("/api/theme/")) {
                send(ex, 200, "application/zip", themeZip());
            } else if (path.startsWith("/wallet/")) {
                send(ex, 200, "text/html; charset=utf-8", WalletPage.page(ex.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/api/")) {
                send(ex, 200, "application/json; charset=utf-8",
                        GSON.toJson(api(ex, path.substring(5))).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> api(HttpExchange ex, String path) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        Object data = null;
        String status = "0";
        String toast = "";
        try {
            byte[] body = readAll(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<>();
            Call call;
            if (type.startsWith("multipart/form-data")) {
                // Uploads (file/...) carry their fields in the query and no "system" sign (BA
                // UploadManager); nothing else may skip the sign this way.
                if (!path.startsWith("file/")) {
                    throw new Fail(BAD_SIGN, "签名错误");
                }
                parseForm(query, params);
                call = new Call(this, path, params);
                call.upload = multipart(body, type);
            } else {
                // A form post to "path?query" signed that whole text as its method; the query's
                // fields are read but were not signed.
                String signedPath = path;
                Map<String, String> unsigned = new LinkedHashMap<>();
                if ("GET".equals(ex.getRequestMethod())) {
                    parseForm(query, params);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                    if (query != null) {
                        signedPath = path + "?" + URLDecoder.decode(query, "UTF-8");
                        parseForm(query, unsigned);
                    }
                }
                if (!Sign.check(params, signedPath)) {
                    throw new Fail(BAD_SIGN, "签名错误");
                }
                params.putAll(unsigned);
                call = new Call(this, path, params);
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                throw new Fail("1404", "接口不存在: " + path);
            }
            data = endpoint.answer(call);
        } catch (Fail f) {
            status = f.status;
            toast = f.getMessage();
            data = f.data;
        }
        answer.put("status", status);
        answer.put("toast", toast);
        answer.put("message", "0".equals(status) ? "success" : toast);
        answer.put("timestamp", System.currentTimeMillis() / 1000);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    /** UploadFileBean: the url the uploaded file is served at; a token sent must be valid. */
    static Object upload(Call c) throws Fail {
        if (!c.get("access_token").isEmpty()) {
            c.user();
        }
        if (c.upload == null || c.upload.content.length == 0) {
            throw new Fail("请选择要上传的文件");
        }
        return StartApi.map("path", c.backend.keepFile(c.upload.name, c.upload.content));
    }

    /** Keeps an uploaded file and returns the url it is served at. */
    String keepFile(String name, byte[] content) {
        String stored = (files.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, content);
        return baseUrl() + "files/" + stored;
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The first file part of a multipart body: its file name and bytes. */
    static Call.Upload multipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) {
            return null;
        }
        byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                return new Call.Upload(file.group(1), ct.find() ? ct.group(1) : "", content);
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A solid PNG; "_WxH" in the name sets its size (default 300x300), the name sets its colour. */
    static byte[] png(String name) throws IOException {
        Matcher size = Pattern.compile("_(\\d{1,4})x(\\d{1,4})").matcher(name);
        int w = 300, h = 300;
        if (size.find()) {
            w = Math.min(2000, Math.max(1, Integer.parseInt(size.group(1))));
            h = Math.min(2000, Math.max(1, Integer.parseInt(size.group(2))));
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The theme zip of the catalogue's theme: one PNG for each file it names. */
    byte[] themeZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (com.google.gson.JsonElement file : store.catalogue.theme.getAsJsonArray("files")) {
                ZipEntry entry = new ZipEntry(file.getAsString());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(png(file.getAsString()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
