package com.baidu.platform.util;

import android.content.Context;
import android.provider.Settings;

import com.baidu.platform.SdkSession;

/**
 * The device id the platform reports: the Android id of this device.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static String getUdid() {
        Context context = SdkSession.getInstance().context;
        if (context == null) {
            context = SdkSession.getInstance().application;
        }
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
