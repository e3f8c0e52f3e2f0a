/*
 * Delivered to V2NIMSignallingListener.onOnlineEvent, it tells which account acted, on which
 * channel, and what kind of event it was, together with a request id and a server extension
 * string. All five values are fixed at construction and read back through plain getters.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

/**
 * 信令在线事件：谁在哪个频道做了什么；控制事件的 serverExtension 为其命令
 */
public class V2NIMSignallingEvent {

    private final V2NIMSignallingEventType eventType;
    private final V2NIMSignallingChannelInfo channelInfo;
    /**
     * The account that triggered this event, not necessarily the channel creator recorded in
     * channelInfo.
     */
    private final String operatorAccountId;
    private final String requestId;
    /**
     * Its meaning depends on eventType; read it as a command only for control events, such as one
     * sent through sendControl.
     */
    private final String serverExtension;

    public V2NIMSignallingEvent(V2NIMSignallingEventType eventType, V2NIMSignallingChannelInfo channelInfo, String operatorAccountId, String requestId, String serverExtension) {
        this.eventType = eventType;
        this.channelInfo = channelInfo;
        this.operatorAccountId = operatorAccountId;
        this.requestId = requestId;
        this.serverExtension = serverExtension;
    }

    public V2NIMSignallingEventType getEventType() {
        return eventType;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServerExtension() {
        return serverExtension;
    }
}
