package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 消息搜索策略
 */
public enum V2NIMSearchStrategy {
    // 全文索引
    V2NIM_SEARCH_STRATEGY_FTS,
    // 数据库模糊匹配
    V2NIM_SEARCH_STRATEGY_SQL_LIKE
}
