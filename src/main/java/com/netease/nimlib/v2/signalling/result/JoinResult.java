/*
 * Join result whose constructor stores room info and call status in final fields, which the two
 * getters return as given. CallResult extends it to add member info, and CallSetupResult extends
 * CallResult in turn.
 */
package com.netease.nimlib.v2.signalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

public class JoinResult implements V2NIMSignallingJoinResult {

    private final V2NIMSignallingRoomInfo roomInfo;
    private final int callStatus;

    public JoinResult(V2NIMSignallingRoomInfo roomInfo, int callStatus) {
        this.roomInfo = roomInfo;
        this.callStatus = callStatus;
    }

    @Override
    public V2NIMSignallingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public int getCallStatus() {
        return callStatus;
    }
}
