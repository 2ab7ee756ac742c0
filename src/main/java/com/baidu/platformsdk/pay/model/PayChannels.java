package com.baidu.platformsdk.pay.model;

/**
 * Order extras sent with every payment request: the game's callback URL and extra info, plus the
 * order amount in cents the channel list is checked against.
 */
public final class PayChannels {
    public long amount;
    public String callbackUrl;
    public String extInfo;
}
