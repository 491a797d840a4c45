/*
 * Replacement for the customer-service chat server: an HTTPS server on localhost that holds the
 * waiting messages per app and user (GET /elva/message/fetch) and takes signed multipart log
 * uploads (POST /elva/api/uploadapi/file), keeping each file under its name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChatServer {
    private static final String[] SIGNED = {"appId", "random", "timespan", "userId"};

    private final HttpsServer server;
    private final File uploadDir;
    private final Set<String> apps = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> messages = new ConcurrentHashMap<>();
    private final AtomicInteger fetches = new AtomicInteger();

    /** Starts on a free localhost port with the key store named by chat.keystore / chat.keystore.password. */
    public static ChatServer start(File uploadDir) throws Exception {
        return start(0, uploadDir, System.getProperty("chat.keystore"), System.getProperty("chat.keystore.password"));
    }

    public static ChatServer start(int port, File uploadDir, String keyStore, String password) throws Exception {
        return new ChatServer(port, uploadDir, keyStore, password.toCharArray());
    }

    private ChatServer(int port, File uploadDir, String keyStorePath, char[] password) throws Exception {
        this.uploadDir = uploadDir;
        uploadDir.mkdirs();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "chat-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/elva/message/fetch", this::fetch);
        server.createContext("/elva/api/uploadapi/file", this::upload);
        server.start();
    }

    /** "localhost:PORT", the domain to give the SDK. */
    public String domain() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void addApp(String appId) {
        apps.add(appId);
    }

    /** Adds n waiting customer-service messages for the user of a (now known) app. */
    public void addMessages(String appId, String uid, int n) {
        apps.add(appId);
        messages.merge(appId + "\n" + uid, n, Integer::sum);
    }

    /** How many fetch requests came in. */
    public int fetches() {
        return fetches.get();
    }

    /** The kept upload of that name (it may not exist). */
    public File uploaded(String name) {
        return new File(uploadDir, name);
    }

    public void stop() {
        server.stop(0);
    }

    private void fetch(HttpExchange ex) throws IOException {
        fetches.incrementAndGet();
        Map<String, String> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String appId = q.get("appid");
        if (!"GET".equals(ex.getRequestMethod()) || appId == null || !apps.contains(appId)) {
            reply(ex, 200, "{\"flag\":false,\"data\":\"\"}");
            return;
        }
        int n = messages.getOrDefault(appId + "\n" + q.get("uid"), 0);
        reply(ex, 200, "{\"flag\":true,\"data\":\"{\\\"cs_message_count\\\":" + n + "}\"}");
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            reply(ex, 400, "{\"msg\":\"not a multipart form\"}");
            return;
        }
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the string search
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + 9).trim();
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        String fileData = null;
        int pos = body.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (body.startsWith("--", start)) {
                break; // closing delimiter
            }
            int next = body.indexOf("\r\n" + delimiter, start);
            int headEnd = body.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = body.substring(start, headEnd);
            String content = body.substring(headEnd + 4, next);
            String name = param(head, "name");
            String file = param(head, "filename");
            if (file != null) {
                fileName = new File(file).getName();
                fileData = content;
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
        StringBuilder forSign = new StringBuilder();
        for (String key : SIGNED) {
            forSign.append(key).append('_').append(fields.get(key));
        }
        if (!md5(forSign.toString()).equals(fields.get("siga"))) {
            reply(ex, 403, "{\"msg\":\"wrong signature\"}");
            return;
        }
        if (fileName == null || fileName.isEmpty()) {
            reply(ex, 400, "{\"msg\":\"no file\"}");
            return;
        }
        Files.write(new File(uploadDir, fileName).toPath(), fileData.getBytes(StandardCharsets.ISO_8859_1));
        reply(ex, 200, "{\"msg\":\"saved " + fileName + "\"}");
    }

    private static String param(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) { // skip "filename" when looking for "name"
            i = head.indexOf(key + "=\"", i + 1);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 2;
        return head.substring(from, head.indexOf('"', from));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Runs alone: ChatServer [port] [uploadDir] [appId uid count]... with -Dchat.keystore and
     * -Dchat.keystore.password set; port 0 (the default) picks a free one.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "chat-uploads");
        ChatServer s = start(port, dir, System.getProperty("chat.keystore"),
                System.getProperty("chat.keystore.password"));
        for (int i = 2; i + 2 < args.length; i += 3) {
            s.addMessages(args[i], args[i + 1], Integer.parseInt(args[i + 2]));
        }
        System.out.println("chat server on https://" + s.domain() + ", uploads in " + dir.getAbsolutePath());
    }
}
