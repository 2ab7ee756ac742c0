/*
 * Keeps mutable SDK feature flags and mode strings in one shared instance, reached through
 * SettingsHolder.instance. The constructor sets the defaults. payChannel, bindMode and exitMode
 * each start at "0", beside a separate default field holding "1".
 */
package com.baidu.platformsdk.config;

public final class SdkSettings {
	/**
	 * Class initialization of this holder creates the shared instance once, on first access to it.
	 * The constructor is public, so separate instances can still be made.
	 */
	public static final class SettingsHolder {
		public static final SdkSettings instance = new SdkSettings();
	}
	
    public boolean perfEnabled;
    public boolean grayMode;
    public boolean guideUserToBaidu;
    public boolean realNameAuthOpen;
    public boolean realNameAuthForce;
    public boolean showToast;
    public boolean logEnabled;
    public boolean idenAuthGetCert;
    public String payChannel;
    public String bindMode;
    public String orientationLock;
    public String exitMode;
	
    public String payChannelDefault;
    public String bindModeDefault;
    public String exitModeDefault;

    public SdkSettings() {
        this.perfEnabled = false;
        this.grayMode = false;
        this.logEnabled = false;
        // guideUserToBaidu and showToast are the only flags that start out true.
        this.guideUserToBaidu = true;
        this.realNameAuthOpen = false;
        this.realNameAuthForce = false;
        this.showToast = true;
        this.payChannel = "0";
        this.payChannelDefault = "1";
        this.bindMode = "0";
        this.bindModeDefault = "1";
        this.exitMode = "0";
        this.exitModeDefault = "1";
        this.orientationLock = "0";
    }
}
