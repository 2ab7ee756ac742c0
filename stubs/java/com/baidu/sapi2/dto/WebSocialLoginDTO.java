/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.SocialType;

/**
 * Which social account to sign in with.
 */
public class WebSocialLoginDTO {
    public SocialType socialType;
}
