/* Stand-in for the game-service server (not available; tests and the start only): one decoded
 * request as a handler sees it. */
package com.baidu.gamesdk.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ServerCall {
    public final GameServer server;
    public final Map<String, String> headers;
    public final int action;
    public final int encryptionType;
    public final long appId;
    /** The decoded request JSON; empty for a header-only request. */
    public final JSONObject body;
    /** The session named in the packet, or null. */
    public volatile ServerSession session;
    /** Non-zero: answer with this header code and no payload. */
    public int headerCode;
    /** The reply sent (null for header answers). */
    public volatile JSONObject reply;

    ServerCall(GameServer server, Map<String, String> headers, int action,
            int encryptionType, long appId, JSONObject body, ServerSession session) {
        this.server = server;
        this.headers = headers;
        this.action = action;
        this.encryptionType = encryptionType;
        this.appId = appId;
        this.body = body;
        this.session = session;
    }

    public String token() {
        return body.optString("AccessToken", "");
    }

    /** The user holding token(), else the session's user, else null. */
    public ServerUser user() {
        ServerUser user = server.userForToken(token());
        if (user == null && session != null) {
            user = session.user;
        }
        return user;
    }

    public JSONObject ok() throws JSONException {
        return reply(0);
    }

    public JSONObject reply(int resultCode) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ResultCode", String.valueOf(resultCode));
        return json;
    }

    public JSONObject reply(int resultCode, String desc) throws JSONException {
        JSONObject json = reply(resultCode);
        json.put("Result", desc);
        return json;
    }
}
