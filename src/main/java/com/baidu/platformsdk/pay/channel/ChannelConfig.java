package com.baidu.platformsdk.pay.channel;

import java.util.ArrayList;
import java.util.List;

public final class ChannelConfig<T> {
    public String channelTag;
    public String channelName;
    public String channelKey;
    public String extraData;
    public String description = "";
    public int priority = 0;

    /**
     * By default every version is accepted, from 0 up to Long.MAX_VALUE.
     */
    public long minVersion = 0;
    public long maxVersion = Long.MAX_VALUE;
    public List<Long> versionList = new ArrayList<Long>(1);

    public String sign = "";
    public T payload;
}
