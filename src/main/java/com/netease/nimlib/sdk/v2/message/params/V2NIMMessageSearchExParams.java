/*
 * Read-only options for a message search, made only through the nested builder because the
 * constructor is private. The builder writes into a private scratch instance, and build() copies
 * each field into a fresh object. Later with-calls on the same builder therefore never change an
 * object already built. Fields left unset keep Java defaults: null for references and enums, and 0
 * for limit and both times. List fields are copied by reference, so a caller who changes a passed
 * list after build() changes what the built object sees.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;

import java.util.List;

/**
 * 消息检索参数
 */
public class V2NIMMessageSearchExParams {

    // 会话ID，为空时检索所有会话
    private String conversationId;
    /**
     * Keywords to look for; keywordMatchType decides whether any one or all of them must match.
     */
    private List<String> keywordList;
    /**
     * OR matches when any keyword matches; ADD matches only when every keyword does.
     */
    private V2NIMSearchKeywordMathType keywordMatchType;
    private List<String> senderAccountIds;
    /**
     * Held as V2NIMMessageType constants, not their protocol integers; call getValue for the
     * integer.
     */
    private List<V2NIMMessageType> messageTypes;
    private List<Integer> messageSubtypes;
    private long searchStartTime;
    private long searchTimePeriod;
    private int limit;
    /**
     * BACKWARD runs from newest to oldest; FORWARD runs from oldest to newest.
     */
    private V2NIMSearchDirection direction;
    /**
     * FTS searches the full-text index; SQL_LIKE uses a fuzzy match in the database.
     */
    private V2NIMSearchStrategy strategy;
    private String pageToken;

    private V2NIMMessageSearchExParams() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchTimePeriod() {
        return searchTimePeriod;
    }

    public int getLimit() {
        return limit;
    }

    public V2NIMSearchDirection getDirection() {
        return direction;
    }

    public V2NIMSearchStrategy getStrategy() {
        return strategy;
    }

    public String getPageToken() {
        return pageToken;
    }

    /**
     * Each build() returns a new params object from the builder's current state.
     */
    public static final class V2NIMMessageSearchExParamsBuilder {

        /**
         * The with-methods write into this scratch instance. It is never handed out, so callers
         * only see the copies that build() makes.
         */
        private final V2NIMMessageSearchExParams params = new V2NIMMessageSearchExParams();

        /**
         * Same as calling the builder's constructor; each call starts from all defaults.
         */
        public static V2NIMMessageSearchExParamsBuilder builder() {
            return new V2NIMMessageSearchExParamsBuilder();
        }

        public V2NIMMessageSearchExParamsBuilder withConversationId(String conversationId) {
            params.conversationId = conversationId;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordList(List<String> keywordList) {
            params.keywordList = keywordList;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            params.keywordMatchType = keywordMatchType;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            params.senderAccountIds = senderAccountIds;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            params.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            params.messageSubtypes = messageSubtypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchStartTime(long searchStartTime) {
            params.searchStartTime = searchStartTime;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchTimePeriod(long searchTimePeriod) {
            params.searchTimePeriod = searchTimePeriod;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withLimit(int limit) {
            params.limit = limit;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchDirection(V2NIMSearchDirection direction) {
            params.direction = direction;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchStrategy(V2NIMSearchStrategy strategy) {
            params.strategy = strategy;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withPageToken(String pageToken) {
            params.pageToken = pageToken;
            return this;
        }

        /**
         * Example: withLimit(10).build() followed by withLimit(20).build() gives two objects with
         * limits 10 and 20. Both share the same keyword list if one was passed earlier.
         */
        public V2NIMMessageSearchExParams build() {
            V2NIMMessageSearchExParams result = new V2NIMMessageSearchExParams();
            result.conversationId = params.conversationId;
            result.keywordList = params.keywordList;
            result.keywordMatchType = params.keywordMatchType;
            result.senderAccountIds = params.senderAccountIds;
            result.messageTypes = params.messageTypes;
            result.messageSubtypes = params.messageSubtypes;
            result.searchStartTime = params.searchStartTime;
            result.searchTimePeriod = params.searchTimePeriod;
            result.limit = params.limit;
            result.direction = params.direction;
            result.strategy = params.strategy;
            result.pageToken = params.pageToken;
            return result;
        }
    }
}
