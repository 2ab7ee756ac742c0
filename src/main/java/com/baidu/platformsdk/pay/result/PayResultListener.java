package com.baidu.platformsdk.pay.result;

/**
 * Receives the outcome a web pay page reports: a result code and its message.
 */
public interface PayResultListener {
    void onPayResult(int code, String msg);
}
