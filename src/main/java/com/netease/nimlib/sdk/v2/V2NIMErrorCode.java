/*
 * Collects int constants used as V2NIMError codes, so callers can compare getCode against named
 * values.
 */
package com.netease.nimlib.sdk.v2;

public class V2NIMErrorCode {
    // 参数错误
    public static final int V2NIM_ERROR_CODE_INVALID_PARAMETER = 414;
}
