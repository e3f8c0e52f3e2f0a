/*
 * Call request; as an EnterRoomRequest, its success puts the answered room into ChannelCache.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;

public class CallRequest extends EnterRoomRequest<V2NIMSignallingCallParams> {

    public CallRequest(V2NIMSignallingCallParams params) {
        super(params);
    }
}
