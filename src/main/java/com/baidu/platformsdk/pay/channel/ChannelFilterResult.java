package com.baidu.platformsdk.pay.channel;

import java.util.List;

/**
 * What PayChannelFilter hands to the channel list: the BaiduBeanPay channel, the channel named by
 * the "lpcg" preference and the remaining channels.
 */
public final class ChannelFilterResult {
    public PayChannel selectedChannel;
    public PayChannel priorChannel;
    public List<PayChannel> channels;
}
