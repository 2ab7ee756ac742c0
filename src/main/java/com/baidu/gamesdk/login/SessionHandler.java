package com.baidu.gamesdk.login;

import android.content.Context;

/**
 * Handles a session-invalid notice raised by one of the platform callbacks.
 */
public interface SessionHandler {

    void handle(Context context, PlatformCallback callback);
}
