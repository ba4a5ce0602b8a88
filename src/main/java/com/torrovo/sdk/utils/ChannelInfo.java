/*
 * Holds a channel name, which may be null, and a map of other string properties, both set once at
 * construction.
 */
package com.torrovo.sdk.utils;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> properties;

    public ChannelInfo(String channel, Map<String, String> properties) {
        this.channel = channel;
        this.properties = properties;
    }

    public String getChannel() {
        return channel;
    }
}
