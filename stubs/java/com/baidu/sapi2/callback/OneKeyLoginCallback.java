/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.OneKeyLoginResult;

/**
 * Answer of SapiAccountManager.getOneKeyLoginIsAvailable.
 */
public abstract class OneKeyLoginCallback {
    public abstract void available(OneKeyLoginResult result);

    public abstract void unAvailable(OneKeyLoginResult result);
}
