/*
 * Receives a V2NIMError when an asynchronous call fails; service methods take it paired with a
 * V2NIMSuccessCallback.
 */
package com.netease.nimlib.sdk.v2;

public interface V2NIMFailureCallback {
    void onFailure(V2NIMError error);
}
