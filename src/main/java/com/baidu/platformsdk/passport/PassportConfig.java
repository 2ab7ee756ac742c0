package com.baidu.platformsdk.passport;

/**
 * The passport product settings the init answer gives (SdkConfig.sdk_baidu): app id, app key and
 * product line (tpl).
 */
public final class PassportConfig {
    public String appId;
    public String appKey;
    public String tpl;
}
