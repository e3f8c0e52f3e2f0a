/*
 * Read-only view of a call setup's outcome: the room, the room's call status, and one member's
 * info.
 */
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

public interface V2NIMSignallingCallSetupResult {

    V2NIMSignallingRoomInfo getRoomInfo();

    int getCallStatus();

    V2NIMSignallingMember getMemberInfo();
}
