package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * One pay channel of the channel list (a PaymentChannel entry): its ID, display name, badge type
 * and the configs parsed for it.
 */
public final class PayChannel {
    /**
     * The PaymentChannel "ID", e.g. "KubiPay". It keys the registry, the icons and the "lpcg"
     * preference.
     */
    public String channelId;
    /**
     * The display name ("Name").
     */
    public String name;
    public String specialOfferDesc;
    /**
     * Badge type: 0 none, 1 to 4 from the server, 99 set by an activity config.
     */
    public int actionType;
    /**
     * The parsed configs, each a ChannelConfig with its own payload type.
     */
    public List channels;
}
