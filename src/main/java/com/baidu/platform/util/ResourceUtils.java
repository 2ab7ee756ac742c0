/*
 * Thin wrappers that pass a fixed resource type ("string", "style", "layout" or "id") to
 * ResourceUtil.getIdentifier, so callers give only the resource name.
 */
package com.baidu.platform.util;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceUtil;

/**
 * Looks resources up by name in the host app's package (the same lookup as ResourceUtil).
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * The id comes straight from ResourceUtil, so what an unknown name yields is decided there.
     */
    public static int getStringId(Context context, String name) {
        return ResourceUtil.getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return ResourceUtil.getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtil.getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return ResourceUtil.getIdentifier(context, name, "id");
    }
}
