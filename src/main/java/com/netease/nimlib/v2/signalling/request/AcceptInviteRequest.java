/*
 * Request to accept an invite; it carries the caller's params and has no success handling of its
 * own.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;

public class AcceptInviteRequest extends ParamsRequest<V2NIMSignallingAcceptInviteParams> {

    public AcceptInviteRequest(V2NIMSignallingAcceptInviteParams params) {
        super(params);
    }
}
