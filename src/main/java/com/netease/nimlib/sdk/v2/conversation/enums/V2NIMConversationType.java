/*
 * Conversation kinds, each with the integer code that prefixes a conversation id. typeOfValue maps
 * a code back to its kind.
 */
package com.netease.nimlib.sdk.v2.conversation.enums;

/**
 * 会话类型
 */
public enum V2NIMConversationType {
    V2NIM_CONVERSATION_TYPE_P2P(1),
    V2NIM_CONVERSATION_TYPE_TEAM(2);

    private final int value;

    V2NIMConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMConversationType typeOfValue(int value) {
        for (V2NIMConversationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown code, such as 3, gives null here, unlike V2NIMMessageType, which falls back
        // to INVALID.
        return null;
    }
}
