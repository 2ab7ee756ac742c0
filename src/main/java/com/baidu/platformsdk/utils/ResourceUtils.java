package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Reads strings and colours by resource name.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The string named {@code name}, formatted with {@code args} when any are given. */
    public static String getString(Context context, String name, Object... args) {
        int id = ResourceUtil.getIdentifier(context, name, "string");
        if (id == 0) {
            return "";
        }
        if (args == null || args.length == 0) {
            return context.getString(id);
        }
        return context.getString(id, args);
    }

    public static String formatString(Context context, String name, Object... args) {
        return getString(context, name, args);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(ResourceUtil.getIdentifier(context, name, "color"));
    }
}
