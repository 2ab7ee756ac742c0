/* Stand-in for the game-service server (sign-in and billing back end, not available; tests and
 * the start only): a small HTTP server on 127.0.0.1 that speaks the SDK's packet protocol
 * (BaseRequest): Base64 packets with a 64-byte request header / 32-byte response header, md5
 * checksums, plain / gzip / AES bodies. It has its own RSA key (the first init is answered 1002
 * with its public key), keeps sessions and users, and hands each action to a registered
 * ActionHandler. */
package com.baidu.gamesdk.server;

import com.baidu.platformsdk.config.ClientConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class GameServer {
    public static final String GAME_PATH = "/member-union/game/call";
    public static final String CASH_PATH = "/member-cash/game/call";
    public static final String USER_ACTION_PATH = "/member-union/useraction/call";
    /** Header code for a packet the server cannot read (size, checksum, body). */
    public static final int BAD_PACKET = 1;
    /** Header code for an encrypted request whose session the server does not know. */
    public static final int SESSION_INVALID = 2;

    private final HttpServer http;
    private final ExecutorService executor;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, ActionHandler> handlers = new ConcurrentHashMap<Integer, ActionHandler>();
    private final Map<String, ServerSession> sessions = new ConcurrentHashMap<String, ServerSession>();
    private final Map<String, ServerUser> users = new ConcurrentHashMap<String, ServerUser>();
    private final Map<String, ServerUser> tokens = new ConcurrentHashMap<String, ServerUser>();
    private final List<ServerCall> calls = Collections.synchronizedList(new ArrayList<ServerCall>());
    private final AtomicLong nextUid = new AtomicLong(100001);

    /** Every request is answered HTTP 500 while set. */
    public volatile boolean failAll;
    /** OnlineTime answers carry quitDialog=true once the online seconds reach this. */
    public volatile long quitAfterSeconds = 0;

    private GameServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsaKeys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on a free port of 127.0.0.1 with all actions registered. */
    public static GameServer start() throws Exception {
        GameServer server = new GameServer();
        CoreActions.register(server);
        AccountActions.register(server);
        PayChannelActions.register(server);
        PayActions.register(server);
        PlatformActions.register(server);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String gameCallUrl() {
        return baseUrl() + GAME_PATH;
    }

    public String cashCallUrl() {
        return baseUrl() + CASH_PATH;
    }

    public String userActionUrl() {
        return baseUrl() + USER_ACTION_PATH;
    }

    /** Points the client's service URLs (ClientConfig) at this server. */
    public void pointClientConfig() {
        ClientConfig.gameCallUrl = gameCallUrl();
        ClientConfig.cashCallUrl = cashCallUrl();
        ClientConfig.userActionUrl = userActionUrl();
        ClientConfig.passwordUrl = baseUrl() + "/wp/wappassword?adapter=3&skin=";
        ClientConfig.securityUrl = baseUrl() + "/wp/security?adapter=3&skin=";
        ClientConfig.resetPayPwdUrl = baseUrl() + "/storemobile/PayPwd/reSet.shtml?AccessToken=";
    }

    // ---- registry ----

    public void register(int action, ActionHandler handler) {
        handlers.put(action, handler);
    }

    public ActionHandler handler(int action) {
        return handlers.get(action);
    }

    public List<ServerCall> calls() {
        synchronized (calls) {
            return new ArrayList<ServerCall>(calls);
        }
    }

    public List<ServerCall> calls(int action) {
        List<ServerCall> result = new ArrayList<ServerCall>();
        for (ServerCall call : calls()) {
            if (call.action == action) {
                result.add(call);
            }
        }
        return result;
    }

    // ---- keys, sessions, users ----

    public RSAPublicKey publicKey() {
        return (RSAPublicKey) rsaKeys.getPublic();
    }

    /** Recovers the AES key the client wrapped into "Sign"; null if it was made for another key. */
    byte[] unwrapSign(String sign) {
        try {
            byte[] wrapped = Base64.getDecoder().decode(sign);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            byte[] key = cipher.doFinal(wrapped);
            return key.length == 16 ? key : null;
        } catch (Exception e) {
            return null;
        }
    }

    ServerSession newSession(byte[] key) {
        String id = UUID.randomUUID().toString().replace("-", "");
        ServerSession session = new ServerSession(id, key);
        sessions.put(id, session);
        return session;
    }

    public ServerSession session(String id) {
        return id == null ? null : sessions.get(id);
    }

    public ServerUser addUser(String name, String password) {
        ServerUser user = new ServerUser(String.valueOf(nextUid.getAndIncrement()));
        user.name = name;
        user.password = password;
        users.put(user.uid, user);
        return user;
    }

    public ServerUser addGuest() {
        ServerUser user = addUser("", "");
        user.guest = true;
        return user;
    }

    /** The user with this uid, or null. */
    public ServerUser user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** Every user the server knows. */
    public java.util.Collection<ServerUser> users() {
        return users.values();
    }

    public ServerUser findUser(String name) {
        for (ServerUser user : users.values()) {
            if (name != null && name.equals(user.name)) {
                return user;
            }
        }
        return null;
    }

    public ServerUser userForToken(String accessToken) {
        return accessToken == null || accessToken.isEmpty() ? null : tokens.get(accessToken);
    }

    /** Logs the user in: a new access token, login time now, and the session's user. */
    public String login(ServerUser user, ServerSession session) {
        if (user.accessToken != null) {
            tokens.remove(user.accessToken);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        user.accessToken = token;
        user.loginTime = System.currentTimeMillis();
        tokens.put(token, user);
        if (session != null) {
            session.user = user;
        }
        return token;
    }

    // ---- HTTP and packets ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (failAll) {
                respond(exchange, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 200, "text/html",
                        "<html><body>game service stand-in page</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] answer = answer(headersOf(exchange), exchange.getRequestBody().readAllBytes());
            respond(exchange, 200, "text/plain", Base64.getEncoder().encode(answer));
        } catch (Exception e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decodes one request packet, runs its handler and returns the response packet. */
    byte[] answer(Map<String, String> headers, byte[] raw) throws Exception {
        byte[] packet = isBase64Text(raw) ? Base64.getMimeDecoder().decode(raw) : raw;
        if (packet.length < 64) {
            return responsePacket(0, BAD_PACKET, null);
        }
        String sessionId = sessionIdOf(packet);
        int encryptionType = packet[34];
        int action = (packet[35] & 0xFF) | (packet[36] & 0xFF) << 8;
        long appId = 0;
        for (int i = 7; i >= 0; i--) {
            appId = appId << 8 | (packet[42 + i] & 0xFF);
        }
        ServerSession session = session(sessionId);
        byte[] payload = new byte[packet.length - 64];
        System.arraycopy(packet, 64, payload, 0, payload.length);
        JSONObject body = new JSONObject();
        if (payload.length > 0) {
            int offset = packet[37];
            String check = new String(packet, 38, 4, StandardCharsets.UTF_8);
            String digest = md5Hex(payload);
            if (offset < 0 || offset + 4 > digest.length() || !check.equalsIgnoreCase(digest.substring(offset, offset + 4))) {
                return responsePacket(encryptionType, BAD_PACKET, null);
            }
            if (encryptionType == 4 && session == null) {
                return responsePacket(encryptionType, SESSION_INVALID, null);
            }
            byte[] plain = decode(encryptionType, payload, session == null ? null : session.key);
            if (plain == null) {
                return responsePacket(encryptionType, BAD_PACKET, null);
            }
            body = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        }
        ServerCall call = new ServerCall(this, headers, action, encryptionType, appId, body, session);
        calls.add(call);
        ActionHandler handler = handlers.get(action);
        JSONObject reply = handler == null
                ? call.reply(-1, "unknown action " + action)
                : handler.handle(call);
        if (reply == null || call.headerCode != 0) {
            return responsePacket(encryptionType, call.headerCode, null);
        }
        call.reply = reply;
        byte[] key = call.session == null ? null : call.session.key;
        if (encryptionType == 4 && key == null) {
            return responsePacket(encryptionType, SESSION_INVALID, null);
        }
        return responsePacket(encryptionType, 0, encode(encryptionType, reply.toString().getBytes(StandardCharsets.UTF_8), key));
    }

    private byte[] responsePacket(int encryptionType, int code, byte[] payload) {
        int length = payload == null ? 0 : payload.length;
        byte[] packet = new byte[32 + length];
        packet[0] = (byte) encryptionType;
        packet[3] = (byte) code;
        packet[4] = (byte) (code >> 8);
        packet[5] = (byte) (code >> 16);
        packet[6] = (byte) (code >> 24);
        if (payload != null) {
            int offset = random.nextInt(29);
            packet[7] = (byte) offset;
            byte[] check = md5Hex(payload).substring(offset, offset + 4).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(check, 0, packet, 8, 4);
            System.arraycopy(payload, 0, packet, 32, length);
        }
        return packet;
    }

    private static String sessionIdOf(byte[] packet) {
        boolean empty = true;
        for (int i = 0; i < 32; i++) {
            if (packet[i] != 0) {
                empty = false;
            }
        }
        return empty ? null : new String(packet, 0, 32, StandardCharsets.UTF_8);
    }

    static byte[] decode(int encryptionType, byte[] data, byte[] key) {
        try {
            if (encryptionType == 0) {
                return data;
            }
            if (encryptionType == 1) {
                return new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
            }
            if (encryptionType == 4 && key != null) {
                return aes(Cipher.DECRYPT_MODE, key, data);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    static byte[] encode(int encryptionType, byte[] data, byte[] key) throws Exception {
        if (encryptionType == 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        }
        if (encryptionType == 4) {
            return aes(Cipher.ENCRYPT_MODE, key, data);
        }
        return data;
    }

    /** AES/CBC/PKCS5Padding with key = IV, as the client does it. */
    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return cipher.doFinal(data);
    }

    static String md5Hex(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBase64Text(byte[] raw) {
        for (byte b : raw) {
            boolean ok = (b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '+' || b == '/' || b == '=' || b == '\r' || b == '\n';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> headersOf(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                headers.put(entry.getKey(), URLDecoder.decode(entry.getValue().get(0), "UTF-8"));
            }
        }
        return headers;
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
