package com.baidu.gamesdk.login;

import android.content.Context;

public final class StringResources {

    public static String getLocalizedString(Context context, String key) {
        int resId = ResourceUtil.getStringId(context, key);

        String result = context.getString(resId);

        if (null == result) {
            return "";
        }

        return result;
    }
}
