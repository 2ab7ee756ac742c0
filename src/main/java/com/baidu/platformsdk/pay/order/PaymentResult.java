package com.baidu.platformsdk.pay.order;

/**
 * An order created at the server for a channel payment and the page that pays it.
 */
public final class PaymentResult {
  public String cashOrderSerial;
  public String jumpUrl;
}
