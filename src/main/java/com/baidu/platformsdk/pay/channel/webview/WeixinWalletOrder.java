package com.baidu.platformsdk.pay.channel.webview;

/**
 * Carries one parsed WeChat plugin order response to the paying channel.
 */
public final class WeixinWalletOrder {
    public String serial;
    public String parameter;
    public String upgradeUrl;
    public int upgradeVersion;
    public Boolean isH5 = Boolean.FALSE;
}
