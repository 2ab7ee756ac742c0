/* Stand-in for the game-service server (not available; tests and the start only): the actions of
 * the SDK core - init handshake, login check, online time, error descriptions, password config,
 * tag upload and message upload. */
package com.baidu.gamesdk.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

public final class CoreActions {
    public static final int INIT = 1;
    public static final int CHECK_LOGIN = 2;
    public static final int ERROR_DESC = 14;
    public static final int ONLINE_TIME = 15;
    public static final int PASSWORD_CONFIG = 23;
    public static final int TAG_UPLOAD = 40;
    public static final int MESSAGE_UPLOAD = 41;

    /** Keep-alive interval told to the client, ms. */
    public static final long KEEP_ALIVE_MS = 5 * 60 * 1000;

    private static final String[] DEVICE_FIELDS = {
            "AppKey", "IMSI", "IMEI", "AdId", "MAC1", "MAC", "OAID", "ICCID", "MCC", "MNC", "CUID_ENCRYPT"};

    private CoreActions() {
    }

    static void register(final GameServer server) {
        server.register(INIT, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                return init(call);
            }
        });
        server.register(CHECK_LOGIN, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject reply = call.ok();
                reply.put("LoginState", call.server.userForToken(call.token()) != null ? 1 : 0);
                return reply;
            }
        });
        server.register(ERROR_DESC, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                JSONObject list = new JSONObject();
                list.put("1", "The server could not read the request.");
                list.put("2", "Your session has expired, please log in again.");
                list.put("18", "Your login is no longer valid, please log in again.");
                list.put("Default", "The service is busy, please try again later.");
                JSONObject reply = call.ok();
                reply.put("ErrorDescList", list);
                return reply;
            }
        });
        server.register(ONLINE_TIME, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.server.userForToken(call.token());
                long seconds = user == null ? 0 : (System.currentTimeMillis() - user.loginTime) / 1000;
                JSONObject reply = call.ok();
                reply.put("OnlineTime", seconds);
                reply.put("quitDialog", user != null && seconds >= call.server.quitAfterSeconds);
                return reply;
            }
        });
        server.register(PASSWORD_CONFIG, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                String base = call.server.baseUrl();
                JSONObject reply = call.ok();
                reply.put("GetPassword_UserBaidu", base + "/password/baidu");
                reply.put("GetPassword_UserDuoku", base + "/password/duoku");
                reply.put("GetPassword_User91", base + "/password/91");
                reply.put("GetPassword_Pay91", base + "/password/pay");
                reply.put("AnnounceTimeInterval", "30");
                reply.put("BaiduPassportReigster_Url", base + "/register");
                return reply;
            }
        });
        server.register(TAG_UPLOAD, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                // Each tag's Base64 ExtendJson is kept decoded beside it as "Extend".
                JSONArray tags = call.body.optJSONArray("TAGLIST");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    JSONObject tag = tags.getJSONObject(i);
                    String extend = tag.optString("ExtendJson", "");
                    if (!extend.isEmpty()) {
                        tag.put("Extend", new JSONObject(new String(Base64.getDecoder().decode(extend), StandardCharsets.UTF_8)));
                    }
                }
                return call.ok();
            }
        });
        server.register(MESSAGE_UPLOAD, new ActionHandler() {
            @Override
            public JSONObject handle(ServerCall call) throws Exception {
                ServerUser user = call.user();
                if (user != null) {
                    user.values.put("Message", call.body.optString("Message", ""));
                }
                return call.ok();
            }
        });
    }

    /**
     * A Sign the server cannot open (made with another public key) is answered 1002 with this
     * server's modulus; otherwise a session is made with the client's key and the settings follow.
     */
    static JSONObject init(ServerCall call) throws Exception {
        GameServer server = call.server;
        byte[] key = server.unwrapSign(call.body.optString("Sign", ""));
        if (key == null) {
            JSONObject reply = call.reply(1002);
            reply.put("PubKey", server.publicKey().getModulus().toString(16).toUpperCase(Locale.US));
            return reply;
        }
        ServerSession session = server.newSession(key);
        call.session = session;
        for (String field : DEVICE_FIELDS) {
            String value = call.body.optString(field, "");
            byte[] plain = value.isEmpty() ? null : GameServer.decode(4, Base64.getDecoder().decode(value), key);
            session.values.put(field, plain == null ? "" : new String(plain, StandardCharsets.UTF_8));
        }

        JSONObject baidu = new JSONObject();
        baidu.put("appid", String.valueOf(call.appId));
        baidu.put("appkey", session.values.get("AppKey"));
        baidu.put("tpl", "gamesdk");
        JSONObject perf = new JSONObject();
        perf.put("Open", "1");
        JSONObject sdkConfig = new JSONObject();
        sdkConfig.put("sdk_baidu", baidu);
        sdkConfig.put("sdk_perf", perf);
        JSONArray schemes = new JSONArray();
        schemes.put(new JSONObject().put("scheme", "weixin"));
        schemes.put(new JSONObject().put("scheme", "alipays"));
        sdkConfig.put("sdk_scheme", schemes);

        JSONObject versions = new JSONObject();
        versions.put("BasicConfigVer", "1");
        versions.put("ErrorDescVer", "1");
        versions.put("PayConfigVer", "1");
        versions.put("RealNameAuthVer", "1");

        JSONObject reply = call.ok();
        reply.put("SessionId", session.id);
        reply.put("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        reply.put("KeepAliveTime", KEEP_ALIVE_MS);
        reply.put("SdkConfig", sdkConfig);
        reply.put("ConfigureVersion", versions);
        return reply;
    }
}
