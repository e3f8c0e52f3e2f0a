/*
 * Carries the parameters for a message sent to an AI account. They are a required account ID plus
 * optional call content, context messages, prompt variables in JSON form, model configuration and
 * a streaming flag. Unlike the option classes, this object stays mutable: the account ID is fixed
 * at construction, but every other field has a setter. Builder calls the public constructor and
 * then each setter. Two methods run the same sequence of checks: getInvalidMsg reports the first
 * failure as text or null, while isValid logs a warning and returns a boolean.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;

import java.io.Serializable;
import java.util.List;

/**
 * AI消息配置参数
 */
public class V2NIMMessageAIConfigParams implements Serializable {

    /**
     * Log tag for the warnings isValid writes.
     */
    private static final String TAG = "V2NIMMessageAIConfigParams";

    /**
     * AI账号ID 必填
     */
    private final String accountId;

    /**
     * 新建消息内容 非必填
     */
    private V2NIMAIModelCallContent content;

    /**
     * 消息上下文 非必填
     */
    private List<V2NIMAIModelCallMessage> messages;

    /**
     * 提示词变量，需为JSON 非必填
     */
    private String promptVariables;

    /**
     * AI模型配置参数 非必填
     */
    private V2NIMAIModelConfigParams modelConfigParams;

    /**
     * 是否流式输出 默认 false 非必填
     */
    private boolean aiStream = false;

    /**
     * Sets only the account ID. Content, messages, prompt variables and model config stay null,
     * and aiStream stays false until their setters are called.
     */
    public V2NIMMessageAIConfigParams(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    /**
     * Checks run in this order, stopping at the first failure: the account ID must be non-empty;
     * content, if set, must pass its own isValid; each context message must give a null
     * getInvalidMsg; and promptVariables, if set, must pass JsonUtils.isJson. It returns null only
     * when all checks pass. The model config and stream flag are not checked.
     */
    public String getInvalidMsg() {
        if (TextUtils.isEmpty(accountId)) {
            return "accountId is empty";
        }
        if (content != null && !content.isValid()) {
            return "content is invalid";
        }
        // A null list and an empty list are treated the same and both pass.
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                String msg = message.getInvalidMsg();
                if (msg != null) {
                    // The message's own text is prefixed, so a message reporting "X" makes this
                    // return "message.X".
                    return "message." + msg;
                }
            }
        }
        // A null promptVariables passes; only a non-null value is tested as JSON.
        if (promptVariables != null && !JsonUtils.isJson(promptVariables)) {
            return "promptVariables is not json";
        }
        return null;
    }

    public List<V2NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    public V2NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    /**
     * Runs the same checks in the same order as getInvalidMsg, but tests each context message with
     * isValid instead of getInvalidMsg. The two methods therefore agree only if those two message
     * methods agree. The first failing check logs a warning and returns false.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            NimLogger.warn(TAG, "accountId is empty");
            return false;
        }
        if (content != null && !content.isValid()) {
            NimLogger.warn(TAG, "content is invalid");
            return false;
        }
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    NimLogger.warn(TAG, "message is invalid");
                    return false;
                }
            }
        }
        if (promptVariables != null && !JsonUtils.isJson(promptVariables)) {
            NimLogger.warn(TAG, "promptVariables is invalid");
            return false;
        }
        return true;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public void setContent(V2NIMAIModelCallContent content) {
        this.content = content;
    }

    public void setMessages(List<V2NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public void setModelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    /**
     * Leaves the account ID null, which makes both validation methods fail on their first check.
     */
    private V2NIMMessageAIConfigParams(){
        this(null);
    }

    /**
     * No field is required when build() is called. An account ID that was never set stays null and
     * is reported later as "accountId is empty" rather than rejected here.
     */
    public static class Builder {

        private String accountId;
        private V2NIMAIModelCallContent content;
        private List<V2NIMAIModelCallMessage> messages;
        private String promptVariables;
        private V2NIMAIModelConfigParams modelConfigParams;
        private boolean aiStream = false;

        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * Each call makes a new params object. The messages list, content and config objects are
         * handed over by reference, so the builder and the params share them.
         */
        public V2NIMMessageAIConfigParams build() {
            V2NIMMessageAIConfigParams params = new V2NIMMessageAIConfigParams(accountId);
            params.setContent(content);
            params.setMessages(messages);
            params.setPromptVariables(promptVariables);
            params.setModelConfigParams(modelConfigParams);
            params.setAIStream(aiStream);
            return params;
        }

        public Builder content(V2NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        public Builder messages(List<V2NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        public Builder modelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }
    }
}
