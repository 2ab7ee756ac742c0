/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.result;

/**
 * Whether one-key sign-in can be used: the sign to sign in with and the phone, masked.
 */
public class OneKeyLoginResult extends SapiResult {
    public String sign;
    public String encryptPhoneNum;
}
