/*
 * Carries a payment success flag together with a PriceInfo; it holds no logic.
 */
package com.baidu.platformsdk.pay.order;

import com.baidu.platformsdk.pay.model.PriceInfo;

/**
 * 支付状态持有器
 */
public final class PayStatusHolder {
    public PriceInfo payInfo;
    public boolean success;
}
