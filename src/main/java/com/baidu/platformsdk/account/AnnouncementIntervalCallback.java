/*
 * Receives the announcement refresh interval in milliseconds and chooses between fetching the
 * announcement from the network and loading the locally cached copy, handing the wrapped callback
 * to ConfigCache in both cases.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.config.ServerTime;

// 获得公告时间间隔后的回调
public final class AnnouncementIntervalCallback implements ICallback<Long> {
    private final ICallback callback;
    private final Context context;
    private final ConfigCache cache;

    public AnnouncementIntervalCallback(ConfigCache cache, Context context, ICallback callback) {
        this.cache = cache;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCallback(int status, String result, Long data) {
        // A null or non-positive interval skips the time check and goes straight to the cached
        // copy.
        if (data != null && data > 0) {
            SharedPreferences preferences = context.getSharedPreferences(
                    "bdp_pref", Context.MODE_PRIVATE);
            long lastOpenTime = preferences.getLong(
                    "larm", 0);
            // Fetches when no time is stored (0) or enough server time has passed; e.g. interval
            // 600000, stored 1000000, now 1600000 gives 600000 >= 600000, so it fetches.
            if (lastOpenTime == 0
                    || ServerTime.getServerTime() - lastOpenTime >= data) {
                ConfigCache.fetchAnnouncement(context, callback);
                return;
            }
        }
        ConfigCache.loadAnnouncement(context, callback);
    }
}
