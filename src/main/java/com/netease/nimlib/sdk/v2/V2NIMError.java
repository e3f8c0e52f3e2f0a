/*
 * Failure payload handed to V2NIMFailureCallback: an int code, comparable with V2NIMErrorCode
 * constants, plus a readable description.
 */
package com.netease.nimlib.sdk.v2;

public class V2NIMError {

    private final int code;
    private final String desc;

    public V2NIMError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
