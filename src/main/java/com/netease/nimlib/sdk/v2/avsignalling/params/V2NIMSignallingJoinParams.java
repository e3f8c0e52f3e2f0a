/*
 * Holds only the channel id to join; isValid is true just when that id is neither null nor an
 * empty string.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import android.text.TextUtils;

/**
 * 加入频道
 */
public class V2NIMSignallingJoinParams {

    private final String channelId;

    public V2NIMSignallingJoinParams(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(channelId);
    }
}
