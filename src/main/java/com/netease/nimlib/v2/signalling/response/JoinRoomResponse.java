/*
 * Join response that passes room info and call status unchanged to BaseRoomResponse and adds
 * nothing.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public class JoinRoomResponse extends BaseRoomResponse {

    public JoinRoomResponse(V2NIMSignallingRoomInfo roomInfo, int callStatus) {
        super(roomInfo, callStatus);
    }
}
