/* Stand-in for the Baidu Mobstat SDK (not available): keeps the push id reported for each push
 * platform and the user id in the app's preferences. */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void setPushId(Context context, MtjConfig.PushPlatform platform, String pushId) {
        context.getSharedPreferences("mobstat_stand_in", Context.MODE_PRIVATE).edit()
                .putString("push_id_" + platform.name(), pushId).commit();
    }

    public static void setUserId(Context context, String userId) {
        context.getSharedPreferences("mobstat_stand_in", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).commit();
    }
}
