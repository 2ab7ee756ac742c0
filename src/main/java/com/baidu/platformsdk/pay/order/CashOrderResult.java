package com.baidu.platformsdk.pay.order;

/**
 * A cash order created at the server and the page that pays it.
 */
public final class CashOrderResult {
    public String cashOrderSerial;
    public String jumpUrl;
}
