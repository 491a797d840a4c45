/*
 * Replacement for the analytics SDK's two servers, on com.sun.net.httpserver at 127.0.0.1:
 *   POST /switch  (prod, TempID)          -> the switch lists configured for that prod ({} if none)
 *   POST /collect (paramsList, isEncrypt) -> 200 {"accepted":n}; 400 when a row does not parse or
 *                                            decrypt (then no row of that request is kept)
 *   any other path                        -> 404
 * Encrypted rows ({encryptedKey, keyVersion, encryptData}) are opened with the RSA private key
 * given to the server. Run alone: java -cp target/classes:<android-all jar> stubserver.AnalyticsServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsServer {
    public static final String SWITCH_PATH = "/switch";
    public static final String COLLECT_PATH = "/collect";

    private final HttpServer server;
    private final Map<String, JSONObject> switches = new ConcurrentHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private volatile PrivateKey privateKey;
    private int decrypted;

    private AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 picks a free one). */
    public static AnalyticsServer start(int port) throws IOException {
        return new AnalyticsServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The reply of /switch for prod: lists joined with "|", null leaves a key out. */
    public void setSwitch(String prod, String blacklist, String whitelist, String uidLog, Boolean appLog) {
        JSONObject o = new JSONObject();
        try {
            if (blacklist != null) o.put("ELEX_ACTION_BLACKLIST", blacklist);
            if (whitelist != null) o.put("ELEX_ACTION_WHITELIST", whitelist);
            if (uidLog != null) o.put("ELEX_BI_UID_LOG", uidLog);
            if (appLog != null) o.put("ELEX_BI_APP_LOG", appLog.booleanValue());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        switches.put(prod, o);
    }

    public void setPrivateKey(PrivateKey key) {
        privateKey = key;
    }

    /** Makes a 2048-bit RSA pair, keeps its private key and returns the Base64 X.509 public key. */
    public String newKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        KeyPair pair = g.generateKeyPair();
        privateKey = pair.getPrivate();
        return Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
    }

    /** Every accepted event, plain or decrypted, in arrival order. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** How many accepted events came encrypted. */
    public synchronized int decryptedCount() {
        return decrypted;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = parseForm(ex.getRequestBody());
            if (SWITCH_PATH.equals(path)) {
                JSONObject o = switches.get(String.valueOf(form.get("prod")));
                reply = o == null ? "{}" : o.toString();
            } else if (COLLECT_PATH.equals(path)) {
                reply = collect(form);
            } else {
                code = 404;
                reply = "{\"error\":\"not found\"}";
            }
        } catch (Exception e) {
            code = 400;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String collect(Map<String, String> form) throws Exception {
        String list = form.get("paramsList");
        if (list == null) throw new IllegalArgumentException("no paramsList");
        JSONArray rows = new JSONArray(list);
        List<JSONObject> accepted = new ArrayList<>();
        int enc = 0;
        for (int i = 0; i < rows.length(); i++) {
            Object raw = rows.get(i);
            JSONObject row = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(raw.toString());
            if (row.has("encryptData")) {
                row = new JSONObject(decrypt(row.getString("encryptedKey"), row.getString("encryptData")));
                enc++;
            }
            accepted.add(row);
        }
        synchronized (this) {
            events.addAll(accepted);
            decrypted += enc;
        }
        return new JSONObject().put("accepted", accepted.size()).toString();
    }

    private String decrypt(String encryptedKey, String data) throws Exception {
        if (privateKey == null) throw new IllegalStateException("no private key");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(encryptedKey));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return new String(aes.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        AnalyticsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("switch:  " + s.url(SWITCH_PATH));
        System.out.println("collect: " + s.url(COLLECT_PATH));
        System.out.println("publicKey: " + s.newKeyPair());
    }
}
