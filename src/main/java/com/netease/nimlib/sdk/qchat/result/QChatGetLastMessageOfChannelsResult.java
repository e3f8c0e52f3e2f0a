/*
 * Keys each channel id to that channel's last message; channels with no messages have no entry, so
 * Map.get returns null for them.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import java.util.Map;

/**
 * 每个频道的最后一条消息，没有消息的频道不在其中
 */
public class QChatGetLastMessageOfChannelsResult {

    private final Map<Long, QChatMessage> channelMsgMap;

    public QChatGetLastMessageOfChannelsResult(Map<Long, QChatMessage> channelMsgMap) {
        this.channelMsgMap = channelMsgMap;
    }

    public Map<Long, QChatMessage> getChannelMsgMap() {
        return channelMsgMap;
    }
}
