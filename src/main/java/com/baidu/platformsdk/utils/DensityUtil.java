package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The screen-height and dp conversion of ScreenUtils under the names AuthenticateH5Controller uses.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int getScreenHeight(Activity activity) {
        return ScreenUtils.getScreenHeight(activity);
    }

    public static int dp2px(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
