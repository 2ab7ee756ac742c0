/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SmsViewLoginCallback;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * Sign-in entry points other than the account screen: social (WeChat, QQ), one-key and the SMS
 * view. Each answers through the same session as the account sign-in.
 */
public class PassportSDK {
    private static PassportSDK instance;
    private SmsViewLoginCallback smsCallback;

    public static synchronized PassportSDK getInstance() {
        if (instance == null) {
            instance = new PassportSDK();
        }
        return instance;
    }

    public void loadThirdPartyLogin(WebAuthListener listener, WebSocialLoginDTO dto) {
        loadThirdPartyLogin(listener, dto.socialType);
    }

    public void loadThirdPartyLogin(WebAuthListener listener, SocialType type) {
        answer(listener, SapiAccountManager.getInstance().loginBySocial(type));
    }

    public void loadOneKeyLogin(WebAuthListener listener, String sign) {
        answer(listener, SapiAccountManager.getInstance().loginByOneKey(sign));
    }

    /**
     * The SmsLoginView on screen signs in by SMS and reports to callback.
     */
    public synchronized void startSmsViewLogin(SmsViewLoginCallback callback, String statExtra) {
        this.smsCallback = callback;
    }

    public synchronized SmsViewLoginCallback getSmsViewLoginCallback() {
        return smsCallback;
    }

    static void answer(WebAuthListener listener, WebAuthResult result) {
        if (result.getResultCode() == 0) {
            listener.beforeSuccess(SapiAccountManager.getInstance().getSession());
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }
}
