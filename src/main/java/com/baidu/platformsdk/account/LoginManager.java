package com.baidu.platformsdk.account;

import android.app.Activity;

import com.baidu.platformsdk.ICallback;

/**
 * Holds the callback told when the user signs in with another account outside the login
 * screens (the game's account-change listener).
 */
public final class LoginManager {

    public static final class Holder {
        public static final LoginManager instance = new LoginManager();
    }

    public ICallback<Void> loginCallback;

    /**
     * Takes the account-change callback registered with the session.
     */
    @SuppressWarnings("unchecked")
    public static void init(Activity activity) {
        Holder.instance.loginCallback = AccountSession.Holder.INSTANCE.callback;
    }
}
