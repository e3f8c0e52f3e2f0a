package com.netease.nimlib.sdk.v2.message.enums;

/**
 * 多个关键字的匹配方式
 */
public enum V2NIMSearchKeywordMathType {
    // 任一关键字匹配
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
    // 所有关键字都匹配
    V2NIM_SEARCH_KEYWORD_MATH_TYPE_ADD
}
