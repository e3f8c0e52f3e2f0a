/*
 * Puts the invitee in the base accountId slot and reads it back with getInviteeAccountId; validity
 * comes from the base.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

/**
 * 邀请对方加入频道
 */
public class V2NIMSignallingInviteParams extends V2NIMSignallingInviteBaseParams {

    public V2NIMSignallingInviteParams(String channelId, String inviteeAccountId, String requestId) {
        super(channelId, inviteeAccountId, requestId);
    }

    public String getInviteeAccountId() {
        return accountId;
    }
}
