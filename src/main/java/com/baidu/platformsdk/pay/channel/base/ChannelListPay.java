/*
 * Defines a pay channel that is ready whenever its channel list has at least one entry.
 */
package com.baidu.platformsdk.pay.channel.base;

public abstract class ChannelListPay extends PayChannelBase {

    /** 判断当前通道是否可用 */
    @Override
    public final boolean isReady() {
        return channelInfo.channels.size() > 0;
    }

}
