package com.baidu.platformsdk;

/**
 * The settings GameSdkFacade.init hands to the platform (SchemeWhitelist.initialize): app id and
 * key, app info, server domain and screen orientation.
 */
public class SdkConfig {

    public enum Domain {
        DEBUG, ONLINE
    }

    public long appId;
    public String appKey;
    public String appInfo;
    public Domain domain;
    /** 1 = portrait, 0 = landscape. */
    public int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
