/*
 * Request to reject an invite; it carries the caller's params and has no handling of its own.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;

public class RejectInviteRequest extends ParamsRequest<V2NIMSignallingRejectInviteParams> {

    public RejectInviteRequest(V2NIMSignallingRejectInviteParams params) {
        super(params);
    }
}
