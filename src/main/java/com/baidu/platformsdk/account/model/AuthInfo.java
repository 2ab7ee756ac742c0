package com.baidu.platformsdk.account.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How an account signed in: the login type, the account type, the passport uid and the token the
 * server gave for signing in again.
 */
public final class AuthInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int loginType;
    public String accountType;
    public String uid;
    public String oauthId;
    /**
     * Account state the server reported with the login; 0 is a usable account.
     */
    public int code;
    public String token;

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("loginType", loginType);
        json.put("accountType", accountType);
        json.put("uid", uid);
        json.put("oauthId", oauthId);
        json.put("code", code);
        json.put("token", token);
        return json;
    }

    public static AuthInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AuthInfo info = new AuthInfo();
        info.loginType = json.optInt("loginType");
        info.accountType = json.optString("accountType", null);
        info.uid = json.optString("uid", null);
        info.oauthId = json.optString("oauthId", null);
        info.code = json.optInt("code");
        info.token = json.optString("token", null);
        return info;
    }

    /**
     * Same account: same login type and same uid.
     */
    public final boolean sameAccount(AuthInfo other) {
        return other != null && other.loginType == loginType && TextUtils.equals(other.uid, uid);
    }
}
