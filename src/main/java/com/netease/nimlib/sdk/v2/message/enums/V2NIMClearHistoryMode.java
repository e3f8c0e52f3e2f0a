package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 清空历史消息模式
 */
public enum V2NIMClearHistoryMode {
    // 同时清空本地和云端
    V2NIM_CLEAR_HISTORY_MODE_ALL,
    // 仅清空本地
    V2NIM_CLEAR_HISTORY_MODE_LOCAL
}
