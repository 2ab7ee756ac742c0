package com.baidu.platformsdk.pay.channel.base;

import com.baidu.platformsdk.pay.channel.ChannelConfig;
import com.baidu.platformsdk.utils.Logger;

public abstract class NamedChannelPay extends PayChannelBase {
    public String channelName;

    public NamedChannelPay(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public boolean isReady() {
        ChannelConfig<?> channel = findChannel(channelName);
        if (channel == null) {
            return false;
        }
        // Readiness also binds the matched config to channel, which startPayTask later reads for
        // queryTime and tag.
        this.channel = channel;
        Logger.info();
        return true;
    }
}
