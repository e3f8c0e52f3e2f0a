/*
 * Invite request; it carries the caller's params and has no handling of its own.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;

public class InviteRequest extends ParamsRequest<V2NIMSignallingInviteParams> {

    public InviteRequest(V2NIMSignallingInviteParams params) {
        super(params);
    }
}
