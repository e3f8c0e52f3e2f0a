/*
 * Builds the string key that names one channel of one server.
 */
package com.netease.nimlib.qchat.cache;

public class ChannelKeyUtils {

    // "serverId_channelId"
    public static String key(long serverId, long channelId) {
        return serverId + "_" + channelId;
    }
}
