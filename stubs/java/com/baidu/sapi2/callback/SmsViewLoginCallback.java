/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * Told how the SMS sign-in of an SmsLoginView goes.
 */
public abstract class SmsViewLoginCallback {
    public abstract void onCheckCodeViewHide();

    public abstract void onCheckCodeViewShow();

    public abstract void onFailure(SapiResult result);

    public abstract void onSuccess(SapiResult result);

    public abstract void onNeedBack(WebAuthResult result);
}
