package com.baidu.platformsdk;

import android.content.Context;

/**
 * Registered with SchemeWhitelist.setSessionListener: told when the server reports that the
 * login session is no longer valid.
 */
public interface SessionListener {

    void notifyLogin(Context context);
}
