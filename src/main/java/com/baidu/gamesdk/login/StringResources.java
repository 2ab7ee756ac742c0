/*
 * Looks up a string resource by name through ResourceUtil.getIdentifier and returns its text, or
 * an empty string when getString returns null.
 */
package com.baidu.gamesdk.login;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

public final class StringResources {

    public static String getLocalizedString(Context context, String key) {
        int resId = ResourceUtil.getIdentifier(context, key, "string");

        String result = context.getString(resId);

        if (null == result) {
            return "";
        }

        return result;
    }
}
