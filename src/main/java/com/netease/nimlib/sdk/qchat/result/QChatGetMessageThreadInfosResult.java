/*
 * Maps message uuids to their QChatMessageThreadInfo; the map is kept by reference, so lookups use
 * the same uuid strings the messages carry.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessageThreadInfo;
import java.util.Map;

/**
 * 每条消息（按 uuid）的子区信息
 */
public class QChatGetMessageThreadInfosResult {

    private final Map<String, QChatMessageThreadInfo> threadInfoMap;

    public QChatGetMessageThreadInfosResult(Map<String, QChatMessageThreadInfo> threadInfoMap) {
        this.threadInfoMap = threadInfoMap;
    }

    public Map<String, QChatMessageThreadInfo> getThreadInfoMap() {
        return threadInfoMap;
    }
}
