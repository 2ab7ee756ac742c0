/*
 * A single cancel hook, implemented by LoginTask and returned by PassportApi.
 */
package com.baidu.platformsdk.dispatch;

public interface Cancellable {
    void cancel();
}
