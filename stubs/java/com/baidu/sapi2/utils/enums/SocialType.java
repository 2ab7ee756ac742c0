/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.utils.enums;

/**
 * The social accounts passport can sign in with.
 */
public enum SocialType {
    WEIXIN,
    QQ_SSO
}
