/*
 * Carries the channel info of a created room. The constructor always passes 200 to BizResponse, so
 * every instance carries that code, and the getter returns the stored info as given.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;

public class CreateRoomResponse extends BizResponse {

    private final V2NIMSignallingChannelInfo channelInfo;

    public CreateRoomResponse(V2NIMSignallingChannelInfo channelInfo) {
        super(200);
        this.channelInfo = channelInfo;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
