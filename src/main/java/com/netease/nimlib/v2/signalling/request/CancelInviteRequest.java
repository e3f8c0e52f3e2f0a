/*
 * Request to cancel an invite; it carries the caller's params and has no handling of its own.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;

public class CancelInviteRequest extends ParamsRequest<V2NIMSignallingCancelInviteParams> {

    public CancelInviteRequest(V2NIMSignallingCancelInviteParams params) {
        super(params);
    }
}
