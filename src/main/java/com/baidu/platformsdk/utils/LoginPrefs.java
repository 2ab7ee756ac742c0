package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login-related values kept in the "bdp_login" preferences: the server's open-login switch, the
 * session-invalid mark and the last real-name result (user and token); the last announcement time
 * goes to "bdp_pref"/"larm", where AnnouncementIntervalCallback reads it.
 */
public final class LoginPrefs {

    private static final String PREFS = "bdp_login";

    private LoginPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setOpenLogin(Context context, boolean open) {
        prefs(context).edit().putBoolean("open_login", open).apply();
    }

    public static void setAnnounceTime(Context context, long time) {
        context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit().putLong("larm", time).apply();
    }

    public static void setSessionInvalid(Context context, Boolean invalid) {
        prefs(context).edit().putBoolean("session_invalid", Boolean.TRUE.equals(invalid)).apply();
    }

    /** Keeps the user name and token of the last real-name result. */
    public static void save(Context context, String username, String token) {
        prefs(context).edit().putString("realname_user", username).putString("realname_token", token).apply();
    }

    /** The token kept by the last save, null when none. */
    public static String load(Context context) {
        return prefs(context).getString("realname_token", null);
    }
}
