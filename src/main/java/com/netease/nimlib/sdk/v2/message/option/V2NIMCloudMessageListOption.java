/*
 * Describes a query for one conversation's message history kept in the cloud. It carries the
 * conversation ID, an optional message-type filter, a begin and end time, a page size, an anchor
 * message for paging and a query direction. The nested builder gathers these starting from begin
 * and end time 0, limit 50 and no direction. build() passes them to the private constructor, which
 * turns a missing direction into descending. Built options cannot be changed, but the type list
 * and anchor message are kept exactly as passed, not copied.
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
 * 云端消息历史记录查询选项
 *
 */
public class V2NIMCloudMessageListOption implements Serializable {
    private final static long DEFAULT_BEGIN_TIME = 0L;
    private final static long DEFAULT_END_TIME = 0L;
    private final static int DEFAULT_LIMIT = 50;
    /**
     * Fallback direction, used both by the constructor and by getDirection() whenever no direction
     * was given.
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
        // Repeats the constructor's fallback, so even a null stored direction reads as descending.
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

    /**
     * Fills every field with no caller input: empty conversation ID, no type filter, a time range
     * of 0 to 0, limit 50, no anchor and descending direction.
     */
    private V2NIMCloudMessageListOption() {
        this("", null, DEFAULT_BEGIN_TIME, DEFAULT_END_TIME, DEFAULT_LIMIT, null, DEFAULT_DIRECTION);
    }

    private V2NIMCloudMessageListOption(
            @NonNull String conversationId,
            @Nullable List<V2NIMMessageType> messageTypes,
            long beginTime,
            long endTime,
            int limit,
            @Nullable V2NIMMessage anchorMessage,
            @Nullable V2NIMMessageQueryDirection direction
    ) {
        this.conversationId = conversationId;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.anchorMessage = anchorMessage;
        // A builder on which withDirection was never called passes null here, so the option ends
        // up with DESC.
        this.direction = direction == null ? DEFAULT_DIRECTION : direction;
    }

    /**
     * Mutable builder whose with... methods each set one field and return the same builder for
     * chaining. The fields start at the class defaults, except direction, which stays null until
     * set and is resolved in the constructor.
     */
    public static final class V2NIMCloudMessageListOptionBuilder {

        // 会话ID
        private final String conversationId;

        // 目标消息类型
        private List<V2NIMMessageType> messageTypes;

        // 查询消息起始时间点
        private long beginTime = DEFAULT_BEGIN_TIME;

        // 查询消息终止时间点
        private long endTime = DEFAULT_END_TIME;

        // 本次查询的消息条数限制，默认为 50
        private int limit = DEFAULT_LIMIT;

        // 用于分页查询的锚点消息
        private V2NIMMessage anchorMessage;

        // 查询方向模式
        private V2NIMMessageQueryDirection direction;

        private V2NIMCloudMessageListOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        /**
         * The only way to create the builder. The conversation ID is fixed here without any null
         * or empty check.
         */
        public static V2NIMCloudMessageListOptionBuilder builder(String conversationId) {
            return new V2NIMCloudMessageListOptionBuilder(conversationId);
        }

        public V2NIMCloudMessageListOption build() {
            return new V2NIMCloudMessageListOption(
                    conversationId,
                    messageTypes,
                    beginTime,
                    endTime,
                    limit,
                    anchorMessage,
                    direction
            );
        }

        /**
         * A null anchor is allowed and is stored as null in the built option.
         */
        public V2NIMCloudMessageListOptionBuilder withAnchorMessage(V2NIMMessage anchorMessage) {
            this.anchorMessage = anchorMessage;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        /**
         * Null may be passed; build() then yields an option whose direction is DESC.
         */
        public V2NIMCloudMessageListOptionBuilder withDirection(V2NIMMessageQueryDirection direction) {
            this.direction = direction;
            return this;
        }

        public V2NIMCloudMessageListOptionBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        /**
         * Stored without a range check, so a zero or negative limit reaches the built option
         * unchanged.
         */
        public V2NIMCloudMessageListOptionBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * The list is held by reference, so later changes to it are visible in every option built
         * from this builder.
         */
        public V2NIMCloudMessageListOptionBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }
    }
}
