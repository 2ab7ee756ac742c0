package com.baidu.platformsdk.pay.channel.qqwallet;

/**
 * A QQ wallet order created at the server and the page that pays it.
 */
public final class QqWalletResult {
  public String cashOrderSerial;
  public String jumpUrl;
}
