package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a download link from a web page to the system (browser or download handler).
 */
public final class DownloadUtil {

    private DownloadUtil() {
    }

    public static void startDownload(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("BaiduPlatformSDK", "no app to download " + url);
        }
    }
}
