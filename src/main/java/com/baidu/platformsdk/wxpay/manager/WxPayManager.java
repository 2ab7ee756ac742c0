/*
 * Reads which WeChat and pay plug-in versions are installed, and downloads and installs the
 * plug-in. getInfo turns two package lookups into a support code. upgrade works on a new thread:
 * download writes the APK into the cache directory, install streams it into a PackageInstaller
 * session and commits it, and a broadcast receiver turns the installer's status into a callback
 * code. Every result goes through post to the main thread, so WxPayCallback.onResult always runs
 * there.
 */
package com.baidu.platformsdk.wxpay.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.wxpay.WxPayCallback;
import com.baidu.platformsdk.wxpay.WxPayInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bridge to the WeChat pay plug-in app: reads what is installed and downloads and installs the
 * plug-in.
 */
public final class WxPayManager {
    /**
     * Package of the WeChat pay plug-in app.
     */
    public static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxpay";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Version of the plug-in bridge, sent to the server with each WeChat order.
     */
    public static final int BRIDGE_VERSION = 1;

    /**
     * Action of the installer's result broadcast; the result Intent is also limited to this app's
     * package.
     */
    private static final String ACTION_INSTALL_RESULT = "com.baidu.platformsdk.wxpay.INSTALL_RESULT";

    public static WxPayInfo getInfo(Context context) {
        WxPayInfo info = new WxPayInfo();
        int wechatVersion = getVersionCode(context, WECHAT_PACKAGE);
        info.pluginVersion = getVersionCode(context, PLUGIN_PACKAGE);
        info.bridgeVersion = BRIDGE_VERSION;
        // e.g. with WeChat present and no plug-in, pluginVersion is 0 and supportCode is 1.
        if (wechatVersion == 0) {
            info.supportCode = 0;
        } else {
            info.supportCode = info.pluginVersion == 0 ? 1 : 2;
        }
        return info;
    }

    /**
     * Downloads the plug-in of the given version from url and hands it to the package installer.
     * The callback gets 0 once the install went through, 2 with a message otherwise.
     */
    public static void upgrade(Context context, final int version, final String url, final WxPayCallback callback) {
        // The application context is used so the worker thread and the install receiver hold no
        // reference to a caller's activity.
        final Context appContext = context.getApplicationContext();
        // Built on the calling thread but bound to the main looper; post delivers every result
        // through it.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache file is named by version, so a repeated download of the same version
                // overwrites the same file.
                final File apk = new File(appContext.getCacheDir(), "bdp_wxpay_plugin_" + version + ".apk");
                String error = download(url, apk);
                if (error != null) {
                    post(handler, callback, 2, error);
                    return;
                }
                try {
                    // install returns once the session is committed; the final code comes later
                    // from the receiver, not from this thread.
                    install(appContext, apk, handler, callback);
                } catch (Exception e) {
                    // Any exception while building or committing the session is reported as 2 with
                    // its text.
                    post(handler, callback, 2, e.toString());
                }
            }
        }).start();
    }

    /**
     * Returns 0 when the package is not found, so getInfo reads 0 as not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null when the file was written, else the reason it was not.
     */
    private static String download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s between reads; a longer stall throws, and the
            // exception text becomes the returned error.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 is an error, e.g. a 404 returns "HTTP 404" and writes no
            // file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out);
            } finally {
                // Closing in finally releases the streams even when the copy fails; a partly
                // written file may stay in the cache.
                out.close();
                in.close();
            }
            return null;
        } catch (Exception e) {
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void install(final Context context, File apk, final Handler handler, final WxPayCallback callback)
            throws Exception {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // The session is tied to the plug-in's package name, so an APK with any other package is
        // not installed.
        params.setAppPackageName(PLUGIN_PACKAGE);
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        // The size declared up front is the length of the file just downloaded.
        OutputStream out = session.openWrite("plugin.apk", 0, apk.length());
        InputStream in = new FileInputStream(apk);
        try {
            copy(in, out);
            // fsync pushes the written bytes to storage before the session is committed.
            session.fsync(out);
        } finally {
            in.close();
            out.close();
        }
        // The installer answers through this broadcast; a confirmation screen may come first.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                // On STATUS_PENDING_USER_ACTION the installer sends its confirmation screen as
                // EXTRA_INTENT. The screen is started in a new task because ctx is not an
                // activity, and the receiver stays registered to wait for the final status.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(confirm);
                        return;
                    }
                }
                // Any other status, or a pending status without a screen, ends the wait: the
                // receiver is removed, success maps to 0, and everything else maps to 2 with the
                // installer's message.
                ctx.unregisterReceiver(this);
                String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                post(handler, callback, status == PackageInstaller.STATUS_SUCCESS ? 0 : 2, message);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_RESULT);
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The explicit package makes the installer's broadcast reach only this app.
        Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
        // Mutable from Android 12 on, so the installer can add its status extras. The sessionId
        // request code gives each session its own PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        session.commit(PendingIntent.getBroadcast(context, sessionId, result, flags).getIntentSender());
        // Closing after commit only releases this handle; the install goes on, and its result
        // arrives through the receiver.
        session.close();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        // Copies in 8 KB blocks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A null callback is skipped on the main thread, so upgrade works without one.
     */
    private static void post(Handler handler, final WxPayCallback callback, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(code, message);
                }
            }
        });
    }
}
