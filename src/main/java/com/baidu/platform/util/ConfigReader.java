package com.baidu.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's stored settings (one SharedPreferences file), plus the stored real-name results.
 */
public final class ConfigReader {

    private static final String PREFS_NAME = "bd_platform_config";
    private static ConfigReader instance;

    public final SharedPreferences preferences;

    private ConfigReader(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigReader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReader(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /** The real-name config version the init answer stored ("authenticate_version" in bdp_pref). */
    public static int getRealNameAuthVersion(Context context) {
        return context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getInt("authenticate_version", 0);
    }

    /** Keeps the real-name result JSON of the account with this oauth id. */
    public static void saveRealNameAuthResult(Context context, String oauthId, String json) {
        getInstance(context).put("real_name_auth_" + oauthId, json);
    }
}
