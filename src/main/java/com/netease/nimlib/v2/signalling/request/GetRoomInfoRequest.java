/*
 * Looks up a room by channel name, whereas ChannelRequest subclasses address a room by channel id.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.biz.BizRequest;

public class GetRoomInfoRequest extends BizRequest {

    private final String channelName;

    public GetRoomInfoRequest(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }
}
