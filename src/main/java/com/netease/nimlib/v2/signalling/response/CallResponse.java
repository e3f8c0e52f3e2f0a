package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

/**
 * The room of a call, its status and the caller's own member info.
 */
public class CallResponse extends BaseRoomResponse {

    private final V2NIMSignallingMember memberInfo;

    /**
     * Adds member info to the room and status, and keeps code 200 through the base constructor.
     */
    public CallResponse(V2NIMSignallingRoomInfo roomInfo, int callStatus, V2NIMSignallingMember memberInfo) {
        super(roomInfo, callStatus);
        this.memberInfo = memberInfo;
    }

    public V2NIMSignallingMember getMemberInfo() {
        return memberInfo;
    }
}
