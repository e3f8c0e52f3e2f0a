/*
 * Callback for online signalling events, registered and removed through V2NIMSignallingService.
 */
package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;

public interface V2NIMSignallingListener {
    /**
     * Called once per event with its type, channel, acting account, request id and server
     * extension.
     */
    void onOnlineEvent(V2NIMSignallingEvent event);
}
