package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 请求AI模型的上下文消息
 */
public class V2NIMAIModelCallMessage implements Serializable {

    // 角色，例如 user、assistant
    private final String role;
    private final String msg;

    public V2NIMAIModelCallMessage(String role, String msg) {
        this.role = role;
        this.msg = msg;
    }

    /**
     * The first failing rule's text, or null when the message is valid.
     */
    public String getInvalidMsg() {
        // Role is checked before msg, so when both are empty only the role error is returned.
        if (TextUtils.isEmpty(role)) {
            return "role is empty";
        }
        if (TextUtils.isEmpty(msg)) {
            return "msg is empty";
        }
        return null;
    }

    public boolean isValid() {
        // Validity and the error text share one rule set.
        return getInvalidMsg() == null;
    }
}
