/*
 * Keeps process-wide state for the login ad dialog: the Dialog, its host Activity, a Handler and a
 * showing flag. It also exposes a JsInterface whose annotated methods let WebView script log
 * clicks, open H5 or browser targets and close the dialog. closeAndBroadcast finishes the host
 * activity and announces com.baidu.platform.close to receivers. JsInterface reads and clears the
 * outer dialog field, so closeLoginAdDialog has an effect only after that field is assigned.
 */
package com.baidu.platform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.SdkSession;
import com.baidu.platform.core.CommonParams;
import com.baidu.platform.function.FunctionCodeHandler;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platform.util.DisplayConfig;
import com.baidu.platformsdk.config.SdkSettings;

/**
 * Holds the login ad dialog and its host activity. Its singleton hides the inherited one, so
 * LoginAdDialogManager.getInstance() and SdkStateHolder.getInstance() return different objects.
 */
public class LoginAdDialogManager extends SdkStateHolder {
    public static volatile LoginAdDialogManager instance;
    public Dialog dialog;
    public Activity activity;
    /**
     * The no-argument constructor ties this Handler to the Looper of the thread that first calls
     * getInstance, so that thread needs a Looper or construction throws.
     */
    public Handler handler = new Handler();
    public boolean dialogShowing = false;

    /**
     * Same double-checked pattern as the parent, but it locks on this class and publishes through
     * its own instance field.
     */
    public static LoginAdDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoginAdDialogManager.class) {
                if (instance == null) {
                    instance = new LoginAdDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * The close broadcast is sent through the SdkSession context even when no host activity is
     * set, so receivers hear it in both cases.
     */
    public final void closeAndBroadcast() {
        if (this.activity != null) {
            this.activity.finish();
        }
        Intent intent = new Intent();
        intent.setAction("com.baidu.platform.close");
        SdkSession.getInstance().context.sendBroadcast(intent);
    }


    public final class JsInterface {
        public Context context;

        public JsInterface(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public final synchronized void downloadGame(String packageName, String url, String title, String extraData, String imgUrl, String fileName, String filePath) {
            // do nothing
        }

        @JavascriptInterface
        public final boolean isHorizontalScreen() {
            return SdkSession.getInstance().isLandscape();
        }

        @JavascriptInterface
        public final boolean isGrayMode() {
            return SdkSettings.SettingsHolder.instance.grayMode;
        }

        /**
         * Mirrors HotGameClickListener. With no game service the operate page is prepared through
         * the launcher; otherwise a float view is shown. Either way the dialog is closed
         * afterwards. Example: an empty partialUrl on the service path shows nothing but still
         * closes the dialog.
         */
        @JavascriptInterface
        public final void jumpToH5(String partialUrl) {
            StatLogger.getInstance();
            StatLogger.getInstance();
            StatLogger.logEvent(context, "cp_login_ad_click");

            if (BDGameSDK.mIService == null) {
                Intent intent = new Intent(context, BDContainerActivity.class);
                intent.putExtra("function_code", FunctionCodeHandler.CODE_OPERATE_PAGE);
                if (!TextUtils.isEmpty(partialUrl)) {
                    intent.putExtra("bdp_operate_url", partialUrl);
                }
                SdkSession.getInstance().launcher.prepare(context, intent);

            } else {
                Log.i("GameService", "start showFloatView:" + partialUrl);
                try {
                    if (!TextUtils.isEmpty(partialUrl)) {
                        int orientation = DisplayConfig.landscape ? 1 : 2;
                        String userInfo = CommonParams.getInstance().getPublicParams();
                        // The cast requires the stored context to be an Activity. A
                        // ClassCastException here is caught by the surrounding block and printed.
                        BDGameSDK.showFloatView((Activity) context, orientation, partialUrl, userInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeLoginAdDialog();

        }

        @JavascriptInterface
        public final void openBrowser(String url) {
            StatLogger.getInstance();
            StatLogger.getInstance();
            StatLogger.logEvent(context, "cp_login_ad_click");

            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            it.setComponent(null);
            it.setSelector(null);
            context.startActivity(it);
            // If startActivity throws because nothing handles the URL, this close step is not
            // reached.
            closeLoginAdDialog();

        }

        /**
         * The reference is cleared only when the dialog was showing, so a dialog that exists but
         * is hidden keeps its reference and stays untouched.
         */
        @JavascriptInterface
        public final void closeLoginAdDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
