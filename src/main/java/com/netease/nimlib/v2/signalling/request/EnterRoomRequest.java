package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.v2.signalling.cache.ChannelCache;
import com.netease.nimlib.v2.signalling.response.BaseRoomResponse;

/**
 * A request after which this client is in the room: the answered room goes into the channel cache.
 */
public abstract class EnterRoomRequest<P> extends ParamsRequest<P> {

    protected EnterRoomRequest(P params) {
        super(params);
    }

    @Override
    public void onSuccess(BizResponse response) {
        // The response must be a BaseRoomResponse or the cast throws; a null room info throws
        // inside addChannel.
        ChannelCache.getInstance().addChannel(((BaseRoomResponse) response).getRoomInfo());
    }
}
