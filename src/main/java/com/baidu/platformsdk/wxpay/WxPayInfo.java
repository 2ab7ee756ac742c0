package com.baidu.platformsdk.wxpay;

/**
 * What the device offers for WeChat pay, as WxPayManager.getInfo reads it.
 */
public final class WxPayInfo {
    /**
     * 0 when WeChat is not installed, 1 when WeChat is there but the pay plug-in is not, 2 when
     * both are there.
     */
    public int supportCode;
    /**
     * Version code of the installed pay plug-in, 0 when it is not installed.
     */
    public int pluginVersion;
    /**
     * Version of the plug-in bridge this SDK speaks.
     */
    public int bridgeVersion;
}
