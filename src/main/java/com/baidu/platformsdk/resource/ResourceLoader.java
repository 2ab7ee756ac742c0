package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Resource-id lookup by name under the name BindPhoneController uses; same lookup as
 * ResourceUtil.
 */
public final class ResourceLoader {

  private ResourceLoader() {
  }

  public static int getResourceId(Context context, String name, String type) {
    return ResourceUtil.getIdentifier(context, name, type);
  }
}
