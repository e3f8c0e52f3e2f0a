package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息搜索方向
 */
public enum V2NIMSearchDirection {
    // 从新到旧
    V2NIM_SEARCH_DIRECTION_BACKWARD,
    // 从旧到新
    V2NIM_SEARCH_DIRECTION_FORWARD
}
