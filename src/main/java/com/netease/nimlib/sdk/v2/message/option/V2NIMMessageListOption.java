/*
 * Describes a message history query for one conversation. It carries the conversation ID, an
 * optional type filter, a time range, a page size, an anchor message and a direction, plus two
 * flags: strict mode and local-only querying. The nested builder collects these starting from
 * begin and end time 0, limit 50, no direction and both flags false. build() passes everything to
 * the private constructor, which fills in descending when the direction is null. The built option
 * has only getters, but the type list and anchor message are stored as passed, without copying.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.io.Serializable;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *
 * 消息历史记录查询选项
 *
 */
public class V2NIMMessageListOption implements Serializable {
    private final static long DEFAULT_BEGIN_TIME = 0L;
    private final static long DEFAULT_END_TIME = 0L;
    private final static int DEFAULT_LIMIT = 50;
    /**
     * Fallback direction, applied in the constructor and again in getDirection() when the
     * direction is null.
     */
    private final static V2NIMMessageQueryDirection DEFAULT_DIRECTION = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    // 必选字段
    private final String conversationId;

    // 可选字段
    private final List<V2NIMMessageType> messageTypes;
    private final long beginTime;
    private final long endTime;
    private final int limit;
    private final V2NIMMessage anchorMessage;
    private final V2NIMMessageQueryDirection direction;

    // 严格模式
    private final boolean strictMode;

    /**
     * Comes only from the builder's withOnlyQueryLocal and is false unless that method sets it.
     */
    private final boolean onlyQueryLocal;

    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public V2NIMMessageQueryDirection getDirection() {
        // Same fallback as the constructor, so callers always see a direction even if the stored
        // one is null.
        return direction == null ? DEFAULT_DIRECTION : direction;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimit() {
        return limit;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    private V2NIMMessageListOption() {
        // Default state with no caller input: empty conversation ID, no type filter, a 0 to 0 time
        // range, limit 50, no anchor, descending direction, and both flags off.
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION, false, false);
    }

    private V2NIMMessageListOption(
            @NonNull String conversationId,
            @Nullable List<V2NIMMessageType> messageTypes,
            long beginTime,
            long endTime,
            int limit,
            @Nullable V2NIMMessage anchorMessage,
            @Nullable V2NIMMessageQueryDirection direction,
            boolean strictMode,
            boolean onlyQueryLocal) {
        this.conversationId = conversationId;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // Maps a missing direction to DESC. For example, a builder that never called withDirection
        // produces an option that reports DESC.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
    }

    /**
     * Mutable builder: each with... method overwrites one field and returns the same builder.
     * strictMode and onlyQueryLocal are not initialised, so they start as Java's false. direction
     * stays null until set.
     */
    public static final class V2NIMMessageListOptionBuilder {

        private final String conversationId;
        private boolean strictMode;
        private boolean onlyQueryLocal;
        private List<V2NIMMessageType> messageTypes;
        private long beginTime = DEFAULT_BEGIN_TIME;
        private long endTime = DEFAULT_END_TIME;
        private int limit = DEFAULT_LIMIT;
        private V2NIMMessage anchorMessage;
        private V2NIMMessageQueryDirection direction;

        private V2NIMMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        /**
         * The only way to create the builder; the conversation ID is fixed here with no null or
         * empty check.
         */
        public static V2NIMMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMMessageListOptionBuilder(conversationId);
        }

        public V2NIMMessageListOption build() {
            return new V2NIMMessageListOption(
                    conversationId,
                    messageTypes,
                    beginTime,
                    endTime,
                    limit,
                    anchorMessage,
                    direction,
                    strictMode,
                    onlyQueryLocal
            );
        }

        public V2NIMMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            this.anchorMessage = anchorMessage;
            return this;
        }

        public V2NIMMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * Null is accepted and becomes DESC when build() runs.
         */
        public V2NIMMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * No range check is made, so zero or negative limits are passed through as given.
         */
        public V2NIMMessageListOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * The list is kept by reference and shared with every option built afterwards.
         */
        public V2NIMMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageListOptionBuilder withOnlyQueryLocal(boolean onlyQueryLocal) {
            this.onlyQueryLocal = onlyQueryLocal;
            return this;
        }

        /**
         * Only stores the flag; the query that receives the option reads it through
         * isStrictMode().
         */
        public V2NIMMessageListOptionBuilder withStrictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }
    }
}
