package com.netease.nimlib.biz.response;

/**
 * The server's answer; 200 is success, any other code a failure.
 */
public class BizResponse {

    private final int resultCode;

    public BizResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isSuccess() {
        // Any other code is a failure, including the 408 BizDispatcher makes when the link fails.
        return resultCode == 200;
    }

    public int getResultCode() {
        return resultCode;
    }
}
