/*
 * Holds one pay channel configuration with its amount limits and a typed payload; maxAmount
 * defaults to Long.MAX_VALUE, so a config without an upper bound accepts any amount.
 */
package com.baidu.platformsdk.pay.channel;

import java.util.ArrayList;
import java.util.List;

public final class ChannelConfig<T> {
    public String channelTag;
    public String channelName;
    public String channelKey;
    public String extraData;
    public String description = "";
    public int queryTime = 0;

    public long minAmount = 0;
    public long maxAmount = Long.MAX_VALUE;
    public List<Long> amountList = new ArrayList<Long>(1);

    public String hintText = "";
    public T payload;
}
