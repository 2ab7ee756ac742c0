/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

/**
 * Outcome of a sign-in: the account type and how it signed in.
 */
public class WebAuthResult extends SapiResult {
    public String accountType;
    private String loginType;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
