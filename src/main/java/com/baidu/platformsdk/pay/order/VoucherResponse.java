package com.baidu.platformsdk.pay.order;

/**
 * The order paid with a voucher.
 */
public final class VoucherResponse {
    public String serial;
}
