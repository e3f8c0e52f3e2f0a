/*
 * Holds the text sent to an AI model; isValid is false when msg is null or an empty string, since
 * TextUtils.isEmpty treats both as empty.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 请求AI模型的消息内容
 */
public class V2NIMAIModelCallContent implements Serializable {

    private final String msg;

    public V2NIMAIModelCallContent(String msg) {
        this.msg = msg;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(msg);
    }
}
