package com.baidu.platformsdk.resource;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks up resource ids by name in the app's own package. The callers use several names for the
 * one lookup (getIdentifier, getId, getResId, getResourceId, getLayoutId); they all resolve
 * (context, name, type) through Resources.getIdentifier. An empty or null name gives 0.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    public static int getLayoutId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }
}
