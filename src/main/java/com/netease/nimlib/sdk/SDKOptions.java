package com.netease.nimlib.sdk;

/**
 * SDK 配置项
 */
public class SDKOptions {

    // 圈组同一频道 typing 事件的最小间隔(ms)，小于 3000 时按 3000 处理
    public long qChatTypingEventMinInterval;
}
