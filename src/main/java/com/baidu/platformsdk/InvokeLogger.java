package com.baidu.platformsdk;

/**
 * Registered with SchemeWhitelist.setInvokeLogger: told of each platform call, with its
 * action number and URL.
 */
public interface InvokeLogger {

    void onInvoke(int act, String url);
}
