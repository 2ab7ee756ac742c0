package com.baidu.platformsdk.pay.channel.common;

/**
 * Receives the amount picked on an amount page, in cents.
 */
public interface AmountCallback {
    void onAmount(long amountCent);
}
