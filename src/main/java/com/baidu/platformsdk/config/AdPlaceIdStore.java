package com.baidu.platformsdk.config;

import android.content.Context;

/**
 * The ad place ids stored in the platform's preferences (bdp_pref), by key.
 */
public final class AdPlaceIdStore {

    private AdPlaceIdStore() {
    }

    /** The stored id, or null when there is none (or no context yet). */
    public static String get(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).getString(key, null);
    }
}
