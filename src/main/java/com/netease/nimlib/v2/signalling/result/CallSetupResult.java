/*
 * Call setup result that is a CallResult exposed through V2NIMSignallingCallSetupResult. Room
 * info, call status and member info all come unchanged from CallResult and JoinResult.
 */
package com.netease.nimlib.v2.signalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;

public class CallSetupResult extends CallResult implements V2NIMSignallingCallSetupResult {

    public CallSetupResult(V2NIMSignallingRoomInfo roomInfo, int callStatus, V2NIMSignallingMember memberInfo) {
        super(roomInfo, callStatus, memberInfo);
    }
}
