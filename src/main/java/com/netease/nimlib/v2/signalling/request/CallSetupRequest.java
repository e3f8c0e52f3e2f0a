/*
 * Request to set up a call; on success, EnterRoomRequest caches the answered room by channel id.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;

public class CallSetupRequest extends EnterRoomRequest<V2NIMSignallingCallSetupParams> {

    public CallSetupRequest(V2NIMSignallingCallSetupParams params) {
        super(params);
    }
}
