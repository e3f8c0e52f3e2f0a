package com.netease.nimlib.biz;

import com.netease.nimlib.biz.callback.BizCallback;
import com.netease.nimlib.biz.response.BizResponse;
import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.qchat.QChatAccountManager;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.v2.signalling.listener.SignallingListeners;

/**
 * Sends requests through the link as the logged-in account, and takes the server's pushes.
 */
public class BizDispatcher {

    // the server gave no answer
    public static final int CODE_NO_RESPONSE = 408;

    private static final BizDispatcher INSTANCE = new BizDispatcher();

    /**
     * Volatile, so a link set by login on one thread is seen by sends on others.
     */
    private volatile ServerLink link;

    public static BizDispatcher getInstance() {
        return INSTANCE;
    }

    public void setLink(ServerLink link) {
        this.link = link;
    }

    /**
     * Synchronous: the callback has its response, a failed one when the link fails, before this
     * returns.
     */
    public void send(BizCallback callback) {
        BizResponse response;
        try {
            // The account is read at send time. Before login the link is null, and the resulting
            // NullPointerException is caught below and becomes a 408.
            response = link.send(QChatAccountManager.getInstance().getAccount(), callback.getRequest());
        } catch (RuntimeException e) {
            // Only RuntimeException is turned into a 408. Errors still propagate to the caller.
            NimLogger.e("BizDispatcher", "send failed", e);
            response = new BizResponse(CODE_NO_RESPONSE);
        }
        // Outside the try, so an exception thrown by the callback itself is not turned into a 408.
        callback.onResponse(response);
    }

    /**
     * A signalling event the server pushes to an account; those for the logged-in account reach
     * its listeners.
     */
    public void onPush(String account, V2NIMSignallingEvent event) {
        // Pushes that arrive while no account is logged in, or that are for another account, are
        // dropped.
        if (account.equals(QChatAccountManager.getInstance().getAccount())) {
            SignallingListeners.notifyEvent(event);
        }
    }
}
