/*
 * Call setup response that hands room info, call status and member info to CallResponse and adds
 * nothing of its own.
 */
package com.netease.nimlib.v2.signalling.response;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public class CallSetupResponse extends CallResponse {

    public CallSetupResponse(V2NIMSignallingRoomInfo roomInfo, int callStatus, V2NIMSignallingMember memberInfo) {
        super(roomInfo, callStatus, memberInfo);
    }
}
