/* Stand-in for the Baidu push SDK (not available): startWork switches push on for the api key and
 * binds this device: it keeps a user id and channel id (made once, stored) and sends the bind
 * result to the app's PushMessageReceiver (action PushMessageReceiver.ACTION_BIND). */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushManager {

    private static final String PREFS = "push_stand_in";

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        String channelId = prefs.getString("channel_id", null);
        if (userId == null || channelId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
        }
        prefs.edit().putBoolean("enabled", true).putString("api_key", apiKey)
                .putString("user_id", userId).putString("channel_id", channelId).commit();
        Intent bind = new Intent(PushMessageReceiver.ACTION_BIND);
        bind.setPackage(context.getPackageName());
        bind.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
        bind.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
        bind.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
        bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        bind.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(bind);
    }

    /** The stand-in shows no notifications of its own, so the builder is not kept. */
    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
    }

    public static boolean isPushEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
    }
}
