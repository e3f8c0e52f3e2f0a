package com.netease.nimlib.stub;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.ServerLink;
import com.netease.nimlib.biz.response.BizResponse;

/**
 * Stand-in for the SDK's server, a host these machines lack: it keeps everything in memory and
 * computes each answer from the requests it got. Any account may sign in. A test acts as another
 * account by calling send with that account.
 */
public class StandInServer implements ServerLink {

    private final SignallingStandIn signalling = new SignallingStandIn();

    @Override
    public synchronized BizResponse send(String account, BizRequest request) {
        return signalling.handle(account, request);
    }
}
