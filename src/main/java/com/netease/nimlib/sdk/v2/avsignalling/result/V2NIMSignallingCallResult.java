/*
 * Exposes what a successful call returns: the room that was set up, a call status and the caller's
 * own member record with its uid.
 */
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public interface V2NIMSignallingCallResult {

    /**
     * The channel and member list of the room the call set up.
     */
    V2NIMSignallingRoomInfo getRoomInfo();

    // 同 V2NIMSignallingJoinResult
    int getCallStatus();

    // 本端在房间内的成员信息
    V2NIMSignallingMember getMemberInfo();
}
