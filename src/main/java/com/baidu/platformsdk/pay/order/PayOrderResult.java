package com.baidu.platformsdk.pay.order;

/**
 * The order created for a card payment.
 */
public final class PayOrderResult {
    public String orderId;
}
