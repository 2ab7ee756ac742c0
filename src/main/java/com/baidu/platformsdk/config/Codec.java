package com.baidu.platformsdk.config;

/**
 * Supplies the channel id sent in the ChannelID header when none was set: the SDK build's own
 * channel.
 */
public final class Codec {
    public static final String DEFAULT_CHANNEL = "0";

    public final String getDefaultChannel() {
        return DEFAULT_CHANNEL;
    }
}
