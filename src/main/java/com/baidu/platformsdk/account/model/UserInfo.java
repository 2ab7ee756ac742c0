package com.baidu.platformsdk.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platformsdk.account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user of the SDK: ids, names, the access token the server gave, and the guest,
 * real-name and phone states. The last user is kept in the preferences file bdp_account.
 */
public final class UserInfo {
    private static final String PREFS = "bdp_account";
    private static final String KEY_USER = "login_user";

    /** Push ids of this device, kept for the whole process. */
    public static String pushUserId;
    public static String pushChannelId;

    public String uuid;
    /** The SDK's user id. */
    public String userId;
    public String shortId;
    /** Display name. */
    public String name;
    public String alias;
    /** Passport account name and session. */
    public String username;
    public String bduss;
    public String accessToken;
    public boolean guest;
    public String guestId;
    /** Set once the server reports the login no longer valid. */
    public boolean invalid;
    public int authStatus;
    public long authTime;
    public boolean phoneBound;
    public String extraInfo;
    public AuthInfo authInfo;
    public AccountInfo accountInfo = new AccountInfo();

    /**
     * The user saved by the last save(), or null when none was saved or it cannot be read.
     */
    public static UserInfo load(Context context) {
        String text = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void save(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_USER, toJson().toString());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uuid", uuid);
        json.put("userId", userId);
        json.put("shortId", shortId);
        json.put("name", name);
        json.put("alias", alias);
        json.put("username", username);
        json.put("bduss", bduss);
        json.put("accessToken", accessToken);
        json.put("guest", guest);
        json.put("guestId", guestId);
        json.put("invalid", invalid);
        json.put("authStatus", authStatus);
        json.put("authTime", authTime);
        json.put("phoneBound", phoneBound);
        json.put("extraInfo", extraInfo);
        json.put("accountType", accountInfo.type);
        if (authInfo != null) {
            json.put("authInfo", authInfo.toJson());
        }
        return json;
    }

    public static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.uuid = json.optString("uuid", null);
        user.userId = json.optString("userId", null);
        user.shortId = json.optString("shortId", null);
        user.name = json.optString("name", null);
        user.alias = json.optString("alias", null);
        user.username = json.optString("username", null);
        user.bduss = json.optString("bduss", null);
        user.accessToken = json.optString("accessToken", null);
        user.guest = json.optBoolean("guest");
        user.guestId = json.optString("guestId", null);
        user.invalid = json.optBoolean("invalid");
        user.authStatus = json.optInt("authStatus");
        user.authTime = json.optLong("authTime");
        user.phoneBound = json.optBoolean("phoneBound");
        user.extraInfo = json.optString("extraInfo", null);
        user.accountInfo.type = json.optInt("accountType");
        user.authInfo = AuthInfo.fromJson(json.optJSONObject("authInfo"));
        return user;
    }
}
