package com.baidu.platformsdk.pay.order;

/**
 * A subscription order and the page that pays it.
 */
public final class OrderResponse {
  public String url;
  public String orderSerial;
}
