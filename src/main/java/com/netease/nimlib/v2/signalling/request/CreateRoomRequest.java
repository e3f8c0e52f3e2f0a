/*
 * Request to create a room with a given channel type and name. It extends BizRequest directly
 * rather than EnterRoomRequest, so a newly created room is not put into ChannelCache.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public class CreateRoomRequest extends BizRequest {

    private final V2NIMSignallingChannelType channelType;
    private final String channelName;

    // the plug-in info is not sent, as for leave and close
    public CreateRoomRequest(V2NIMSignallingChannelType channelType, String channelName, String pluginInfo) {
        this.channelType = channelType;
        this.channelName = channelName;
    }

    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public String getChannelName() {
        return channelName;
    }
}
