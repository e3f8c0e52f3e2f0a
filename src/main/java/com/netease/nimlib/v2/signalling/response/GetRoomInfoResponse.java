/*
 * Room-info query response that passes room info and call status unchanged to BaseRoomResponse.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public class GetRoomInfoResponse extends BaseRoomResponse {

    public GetRoomInfoResponse(V2NIMSignallingRoomInfo roomInfo, int callStatus) {
        super(roomInfo, callStatus);
    }
}
