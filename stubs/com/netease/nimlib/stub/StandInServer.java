package com.netease.nimlib.stub;

import com.netease.nimlib.biz.BizRequest;
import com.netease.nimlib.biz.ServerLink;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.qchat.protocol.request.QChatTask;

/**
 * Stand-in for the SDK's server, a host these machines lack: it keeps everything in memory and
 * computes each answer from the requests it got. Any account may sign in. A test acts as another
 * account by calling send with that account.
 */
public class StandInServer implements ServerLink {

    private final SignallingStandIn signalling = new SignallingStandIn();
    private final QChatStandIn qchat = new QChatStandIn();

    @Override
    public synchronized BizResponse send(String account, BizRequest request) {
        return request instanceof QChatTask ? qchat.handle(account, request) : signalling.handle(account, request);
    }

    // what a QChat server's admin sets: an account's roles in that server
    public synchronized void setRoles(long serverId, String account, Long... roleIds) {
        qchat.setRoles(serverId, account, roleIds);
    }

    // the server is forbidden to the account
    public synchronized void setForbidden(long serverId, String account) {
        qchat.setForbidden(serverId, account);
    }
}
