package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.biz.BizRequest;

/**
 * A request on one channel by its id.
 */
public abstract class ChannelRequest extends BizRequest {

    private final String channelId;

    /**
     * The channel id is stored as given; null is not checked.
     */
    protected ChannelRequest(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
