package com.baidu.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.baidu.platform.SdkSession;
import com.baidu.platformsdk.config.ProtocolContext;
import com.baidu.platformsdk.utils.AppInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's package, version, channel and foreground state, and the folder APKs are
 * downloaded to.
 */
public final class AppUtils {

    /** Public folder (below the external storage) of the APK downloads. */
    public static String downloadDirName = Environment.DIRECTORY_DOWNLOADS;
    /** Absolute path of that folder, ending with '/'. */
    public static String downloadPath = Environment.getExternalStoragePublicDirectory(downloadDirName).getAbsolutePath() + "/";

    private AppUtils() {
    }

    private static Context appContext() {
        SdkSession session = SdkSession.getInstance();
        return session.application != null ? session.application : session.context;
    }

    public static String getVersionName() {
        Context context = appContext();
        return context == null ? "" : AppInfo.getVersionName(context);
    }

    public static String getChannelId() {
        return ProtocolContext.getInstance().getChannel();
    }

    /** The package, version name and version code as JSON text. */
    public static String getAppInfo() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("PackageName", context.getPackageName());
            json.put("VersionName", AppInfo.getVersionName(context));
            json.put("VersionCode", AppInfo.getVersionCode(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Whether this app's process is the foreground one. */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
