package com.netease.nimlib.v2.signalling.request;

public class CloseRoomRequest extends ChannelRequest {

    // the server this SDK links to keeps no plug-in info and notifies every member; both are not sent
    public CloseRoomRequest(String channelId, boolean notifyTargetTags, String pluginInfo) {
        // Only the channel id is stored; the other two arguments are dropped.
        super(channelId);
    }
}
