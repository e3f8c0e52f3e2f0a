package com.netease.nimlib.biz;

import com.netease.nimlib.biz.response.BizResponse;

/**
 * The SDK's side of the link to its server: sends a request as the account and returns the answer.
 */
public interface ServerLink {
    /**
     * Runs on the sender's thread. The account is null before login. Any RuntimeException thrown
     * here is taken as no response (408).
     */
    BizResponse send(String account, BizRequest request);
}
