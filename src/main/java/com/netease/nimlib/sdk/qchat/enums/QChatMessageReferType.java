/*
 * Chooses which referenced messages a refer query fetches; it is used as the referType of
 * QChatGetReferMessagesParam.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 引用消息类型：回复的消息、子区根消息或两者
 */
public enum QChatMessageReferType {
    REPLAY,
    THREAD,
    ALL
}
