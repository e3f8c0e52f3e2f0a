/*
 * Call result that builds on JoinResult. JoinResult keeps the room info and call status; this
 * subclass adds the member info, which it stores once and returns unchanged through getMemberInfo.
 */
package com.netease.nimlib.v2.signalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;

public class CallResult extends JoinResult implements V2NIMSignallingCallResult {

    private final V2NIMSignallingMember memberInfo;

    public CallResult(V2NIMSignallingRoomInfo roomInfo, int callStatus, V2NIMSignallingMember memberInfo) {
        super(roomInfo, callStatus);
        this.memberInfo = memberInfo;
    }

    @Override
    public V2NIMSignallingMember getMemberInfo() {
        return memberInfo;
    }
}
