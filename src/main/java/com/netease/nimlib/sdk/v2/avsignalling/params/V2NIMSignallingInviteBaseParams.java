/*
 * Shared base for the invite, cancel, accept, reject and call-setup params: each subclass passes
 * the other party's account as accountId and adds a getter with a role-specific name. Channel id,
 * request id and validation live only here.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

/**
 * What every invitation step names: the channel, the other party and the invitation's request id.
 */
public abstract class V2NIMSignallingInviteBaseParams {

    private final String channelId;
    /**
     * Protected so subclasses can expose it under inviter, invitee or caller names; only the
     * getter name differs between them.
     */
    protected final String accountId;
    private final String requestId;

    protected V2NIMSignallingInviteBaseParams(String channelId, String accountId, String requestId) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isValid() {
        // All three must be non-empty; for example channel "c", account "" and request "r" gives
        // false because of the empty account.
        return !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(requestId);
    }
}
