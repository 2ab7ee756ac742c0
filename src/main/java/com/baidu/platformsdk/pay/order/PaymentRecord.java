/*
 * Holds one payment record's serial, timestamp, channel, extra data and jump URL; status starts at
 * -1.
 */
package com.baidu.platformsdk.pay.order;

public final class PaymentRecord {
    public String orderSerial;
    public long timestamp;
    public String payChannel;
    public String extra;
    public String jumpUrl;
    public int status = -1;
}
