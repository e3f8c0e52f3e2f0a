/*
 * A room answer that always reports code 200. EnterRoomRequest casts its response to this type to
 * cache the room, so every room-entering answer must be one of these or a subclass.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

/**
 * A successful answer that carries a room and its call status.
 */
public class BaseRoomResponse extends BizResponse {

    private final V2NIMSignallingRoomInfo roomInfo;
    private final int callStatus;

    public BaseRoomResponse(V2NIMSignallingRoomInfo roomInfo, int callStatus) {
        super(200);
        this.roomInfo = roomInfo;
        this.callStatus = callStatus;
    }

    public V2NIMSignallingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public int getCallStatus() {
        return callStatus;
    }
}
