/*
 * Describes one signalling channel: its id, its name, audio or video type and the creator's
 * account, all fixed at construction. createRoom returns it, room info and events embed it, and
 * its channelId is the key the join, leave, close, invite and control calls take.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 信令频道
 */
public class V2NIMSignallingChannelInfo {

    /**
     * The id the other service methods take; it differs from channelName, which only createRoom
     * and getRoomInfoByChannelName use.
     */
    private final String channelId;
    private final String channelName;
    private final V2NIMSignallingChannelType channelType;
    /**
     * The account that created the channel, which may differ from the operator of a later event.
     */
    private final String creatorAccountId;

    public V2NIMSignallingChannelInfo(String channelId, String channelName, V2NIMSignallingChannelType channelType, String creatorAccountId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelType = channelType;
        this.creatorAccountId = creatorAccountId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public String getCreatorAccountId() {
        return creatorAccountId;
    }
}
