/*
 * Message kinds, each paired with its protocol integer. typeOfValue scans every constant to turn a
 * stored integer back into a kind.
 */
package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息类型，value 为协议中的类型值
 */
public enum V2NIMMessageType {
    V2NIM_MESSAGE_TYPE_INVALID(-1),
    V2NIM_MESSAGE_TYPE_TEXT(0),
    V2NIM_MESSAGE_TYPE_IMAGE(1),
    V2NIM_MESSAGE_TYPE_AUDIO(2),
    V2NIM_MESSAGE_TYPE_VIDEO(3),
    V2NIM_MESSAGE_TYPE_FILE(4),
    /**
     * The values are not contiguous (CUSTOM is 100), so lookups match on value and never on
     * ordinal.
     */
    V2NIM_MESSAGE_TYPE_CUSTOM(100);

    private final int value;

    V2NIMMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value gives V2NIM_MESSAGE_TYPE_INVALID.
     */
    public static V2NIMMessageType typeOfValue(int value) {
        for (V2NIMMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_MESSAGE_TYPE_INVALID;
    }
}
