/*
 * Reads display metrics and configuration from the context's resources for size, orientation and
 * dp conversion, and asks TelephonyManager and Build for SIM and device identifiers. The
 * identifier getters catch any exception, such as a missing permission, and return null. The
 * operator-based mcc and mnc instead fall back to "" through simOperator.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Screen size, orientation and dp conversion; also the SIM and device identifiers sent at init.
 * Orientation: 0 = portrait, 1 = landscape.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getOrientation(Context context) {
        // Every configuration value other than landscape, including undefined, maps to 0.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static int getScreenOrientation(Activity activity) {
        return getOrientation(activity);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** The screen size as "width*height" in pixels, "" when unknown. */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A dimension at or below zero yields "" rather than a string such as "0*1920".
        if (metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            return "";
        }
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getImsi(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIccid(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** Mobile country code: the first three digits of the SIM operator, "" without a SIM. */
    public static String getMcc(Context context) {
        String operator = simOperator(context);
        // For an operator "12345" this gives "123" and getMnc gives "45"; an operator shorter than
        // three characters gives "".
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** Mobile network code: the SIM operator after the country code, "" without a SIM. */
    public static String getMnc(Context context) {
        String operator = simOperator(context);
        // Needs more than three characters, so an operator of exactly "123" gives "" here while
        // getMcc returns "123".
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    public static String getDeviceSerial(Context context) {
        try {
            // Build.getSerial can throw SecurityException without the phone-state permission; the
            // catch turns that into null.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String simOperator(Context context) {
        try {
            String operator = telephony(context).getSimOperator();
            // Never returns null, which lets getMcc and getMnc call length without a null check.
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
