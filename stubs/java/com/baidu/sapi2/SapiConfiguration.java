/* Stand-in for the Baidu passport SDK (com.baidu.sapi2, not available): a plain local sign-in with
 * accounts a test registers; see SapiAccountManager. */
package com.baidu.sapi2;

import android.content.Context;

/**
 * The product settings passport is initialised with. This stand-in signs in locally and reads
 * none of them.
 */
public class SapiConfiguration {

    private SapiConfiguration() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setProductLineInfo(String tpl, String appId, String appKey) {
            return this;
        }

        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder oneKeyLoginConfig(String appId, String appSecret) {
            return this;
        }

        public Builder wxAppID(String wxAppId) {
            return this;
        }

        public Builder qqAppID(String qqAppId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setSupportFaceLogin(boolean support) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration();
        }
    }
}
