/*
 * Carries the callee, a request id and the audio or video type for one call; it has no channel id
 * because call creates the channel, so it does not extend the invite base.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

/**
 * 呼叫：创建频道，自己加入并邀请被叫
 */
public class V2NIMSignallingCallParams {

    private final String calleeAccountId;
    private final String requestId;
    private final V2NIMSignallingChannelType channelType;

    public V2NIMSignallingCallParams(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
        this.calleeAccountId = calleeAccountId;
        this.requestId = requestId;
        this.channelType = channelType;
    }

    public String getCalleeAccountId() {
        return calleeAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public boolean isValid() {
        // Example: callee "a", request "r" and a null type give false; TextUtils.isEmpty also
        // rejects both null and "" for the two strings.
        return !TextUtils.isEmpty(calleeAccountId) && !TextUtils.isEmpty(requestId) && channelType != null;
    }
}
