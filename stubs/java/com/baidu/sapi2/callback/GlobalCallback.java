/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.SapiAccount;

/**
 * Told of passport-wide events: a sign-in, a sign-out, and when passport needs init again.
 */
public abstract class GlobalCallback {
    public void onLoginStatusChange() {
    }

    public void onLogoutSuccess(SapiAccount account) {
    }

    public void onNeedInitPassSdk() {
    }
}
