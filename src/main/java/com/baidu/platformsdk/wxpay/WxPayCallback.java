package com.baidu.platformsdk.wxpay;

/**
 * Result of a WeChat pay, H5 pay or plug-in install step. Pay codes: 0 success, 2 fail,
 * 3 cancel, anything else submitted.
 */
public interface WxPayCallback {
    void onResult(int code, String message);
}
