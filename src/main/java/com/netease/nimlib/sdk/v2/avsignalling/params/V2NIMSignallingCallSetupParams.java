/*
 * Reuses the invite base with the caller in its accountId slot, read back through
 * getCallerAccountId.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

/**
 * 接听呼叫：接受邀请并加入频道
 */
public class V2NIMSignallingCallSetupParams extends V2NIMSignallingInviteBaseParams {

    public V2NIMSignallingCallSetupParams(String channelId, String callerAccountId, String requestId) {
        super(channelId, callerAccountId, requestId);
    }

    public String getCallerAccountId() {
        return accountId;
    }
}
