/*
 * Builds a fresh JSON object on every getPublicParams call. The app fields come from the session's
 * context, the Uid from BDGameSDK's login state, and the rest from the channel, the SDK version
 * and Android's Build fields. The one shared instance holds no state, so calls do not affect each
 * other.
 */
package com.baidu.platform.core;

import android.content.Context;
import android.os.Build;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platform.PlatformSdk;
import com.baidu.platform.SdkSession;
import com.baidu.platform.util.AppUtils;
import com.baidu.platform.util.ConfigReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public parameters handed to the SDK's H5 pages: app, user, channel, SDK and device.
 */
public final class CommonParams {

    private static final CommonParams INSTANCE = new CommonParams();

    private CommonParams() {
    }

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    /** The parameters as JSON text. */
    public String getPublicParams() {
        JSONObject json = new JSONObject();
        try {
            SdkSession session = SdkSession.getInstance();
            // Prefers the session's current context and falls back to the application. When both
            // are null, AppId, PackageName and VersionName are left out.
            Context context = session.context != null ? session.context : session.application;
            if (context != null) {
                json.put("AppId", ConfigReader.getInstance(context).getString("mAppid"));
                json.put("PackageName", context.getPackageName());
                json.put("VersionName", AppUtils.getVersionName());
            }
            // The Uid key is present only once a login has happened.
            if (BDGameSDK.isLogined()) {
                json.put("Uid", BDGameSDK.getLoginUid());
            }
            json.put("ChannelID", AppUtils.getChannelId());
            json.put("SDKVersion", PlatformSdk.getSdkVersion());
            json.put("Platform", "2");
            json.put("FWVersion", Build.VERSION.RELEASE);
            json.put("PhoneType", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
