/*
 * Notified after the forbidden-account dialog's button closes it.
 */
package com.baidu.platformsdk.forbidden;

public interface DismissCallback {
    void onCallback();
}
