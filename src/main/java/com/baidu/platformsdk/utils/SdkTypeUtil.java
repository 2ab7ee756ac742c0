package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads an integer from the app's manifest meta-data.
 */
public final class SdkTypeUtil {

    private SdkTypeUtil() {
    }

    /** The integer meta-data named {@code key}, -1 when it is absent. */
    public static int getInt(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return -1;
            }
            return info.metaData.getInt(key, -1);
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
