/*
 * Read-only view of a join's outcome: the joined room and that room's call status.
 */
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public interface V2NIMSignallingJoinResult {

    V2NIMSignallingRoomInfo getRoomInfo();

    // 房间的呼叫状态：0 无呼叫，1 已邀请待接听，2 已接通
    int getCallStatus();
}
