/*
 * Stores the prior-channel switch as a boolean under "isOpenPriorChannel" in the app-private
 * "bdp_pref" preferences. It also gives each instance its own activity config loader.
 */
package com.baidu.platformsdk.pay.notice;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.pay.checkout.notice.activity.ActivityConfigLoader;

public final class PriorChannelPrefs {
    public ActivityConfigLoader configLoader;

    public static void setPriorChannelOpen(Context context, boolean opened) {
        SharedPreferences.Editor editor = context.getSharedPreferences("bdp_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isOpenPriorChannel", opened);
        // `commit` writes synchronously, so the value is on disk before this method returns.
        editor.commit();
    }

    public PriorChannelPrefs() {
        this.configLoader = new ActivityConfigLoader();
    }
}
