/*
 * Join request; as an EnterRoomRequest, its success puts the answered room into ChannelCache.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;

public class JoinRoomRequest extends EnterRoomRequest<V2NIMSignallingJoinParams> {

    public JoinRoomRequest(V2NIMSignallingJoinParams params) {
        super(params);
    }
}
