package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息查询方向
 */
public enum V2NIMMessageQueryDirection {
    // 按时间从新到旧
    V2NIM_QUERY_DIRECTION_DESC,
    // 按时间从旧到新
    V2NIM_QUERY_DIRECTION_ASC
}
