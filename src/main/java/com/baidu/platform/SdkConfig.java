package com.baidu.platform;

/**
 * The platform's start settings built from the game's BDGameSDKSetting: mode, app id and key,
 * whether ads are enabled and the screen orientation.
 */
public final class SdkConfig {

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    public enum Mode {
        ONLINE(0), SINGLE(1);

        public final int value;

        Mode(int value) {
            this.value = value;
        }
    }

    public Mode mode;
    public String appId;
    public String appKey;
    public boolean enableAds;
    public int orientation;
}
