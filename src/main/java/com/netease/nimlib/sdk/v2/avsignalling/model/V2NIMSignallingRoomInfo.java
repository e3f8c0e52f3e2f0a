/*
 * Bundles a channel with its members; getRoomInfoByChannelName returns it and
 * V2NIMSignallingCallResult exposes it for the room the call set up.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import java.util.List;

/**
 * 信令房间：频道及其成员
 */
public class V2NIMSignallingRoomInfo {

    private final V2NIMSignallingChannelInfo channelInfo;
    private final List<V2NIMSignallingMember> members;

    public V2NIMSignallingRoomInfo(V2NIMSignallingChannelInfo channelInfo, List<V2NIMSignallingMember> members) {
        this.channelInfo = channelInfo;
        this.members = members;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public List<V2NIMSignallingMember> getMembers() {
        return members;
    }
}
