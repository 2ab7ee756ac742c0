package com.baidu.platformsdk.account.realname.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A real-name answer: from the server's real-name query, or from the real-name page
 * (onRealNameAuthResult). resultCode is the real-name state the answer carries.
 */
public final class RealNameResult {
    public String resultCode;
    public String authToken;
    public String authUrl;
    public String username;
    public String expireTime;
    public String authFlag;
    public String errorMessage;
    public String deviceToken;
    private String sessionKey;

    public final String getSessionKey() {
        return sessionKey;
    }

    /**
     * Reads the page's JSON: ResultCode, AuthToken, UserName, SessionKey, ExpireTime, AuthFlag and
     * ErrorMessage. Unreadable text gives null.
     */
    public static RealNameResult parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            RealNameResult result = from(object);
            result.resultCode = object.optString("ResultCode", null);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The fields other than the state, read from a server or page JSON.
     */
    public static RealNameResult from(JSONObject object) {
        RealNameResult result = new RealNameResult();
        result.authToken = object.optString("AuthToken", null);
        result.authUrl = object.optString("AuthUrl", null);
        result.username = object.optString("UserName", null);
        result.sessionKey = object.optString("SessionKey", null);
        result.expireTime = object.optString("ExpireTime", null);
        result.authFlag = object.optString("AuthFlag", "0");
        result.errorMessage = object.optString("ErrorMessage", null);
        return result;
    }
}
