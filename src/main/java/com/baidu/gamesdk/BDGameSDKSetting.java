/*
 * A plain holder of the options the game passes to BDGameSDK.init, with setters that do no checks.
 * A field that is never set keeps its Java default: appID 0, appKey and the three enums null,
 * enableAds false.
 */
package com.baidu.gamesdk;

/**
 * The game's settings handed to BDGameSDK.init: app id and key, server domain, screen
 * orientation, SDK mode and whether ads are enabled.
 */
public class BDGameSDKSetting {

    public enum Domain {
        RELEASE, DEBUG
    }

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum SDKMode {
        ONLINE, WEAK_LINE
    }

    /**
     * The id is a long here, while SdkConfig keeps the app id as a String.
     */
    private long appID;
    private String appKey;
    private Domain domain;
    private Orientation orientation;
    private SDKMode mode;
    /**
     * Off unless set. The demo's BaseActivity sets it to false explicitly.
     */
    private boolean enableAds;

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public SDKMode getMode() {
        return mode;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public boolean isEnableAds() {
        return enableAds;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }
}
