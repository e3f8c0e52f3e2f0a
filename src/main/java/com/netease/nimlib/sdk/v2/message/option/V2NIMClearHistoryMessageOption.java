/*
 * Holds the fixed options for clearing one conversation's message history. The options are the
 * conversation ID, whether roaming copies are deleted too, whether the clear is synced to other
 * devices, a server extension string and a clear mode. Callers get instances only through the
 * nested builder. The builder starts from the conversation ID and the class defaults (delete roam
 * true, online sync false, mode ALL), lets each optional value be overridden in any order, and
 * hands them all to the private constructor on build().
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClearHistoryMode;

import java.io.Serializable;

import androidx.annotation.NonNull;

/**
 * 清空历史消息选项
 */
public class V2NIMClearHistoryMessageOption implements Serializable {
    /**
     * Shared defaults used by both the no-argument constructor and the builder's field
     * initializers, so both paths start from the same values.
     */
    private static final boolean DEFAULT_DELETE_ROAM = true;
    private static final boolean DEFAULT_ONLINE_SYNC = false;

    // 会话ID
    @NonNull
    private final String conversationId;

    // 清空消息同时是否删除漫游消息
    private final boolean deleteRoam;

    // 清空消息同时是否同步到其他端
    private final boolean onlineSync;

    // 自定义扩展字段
    private final String serverExtension;

    /**
     * 清空消息模式
     */
    private final V2NIMClearHistoryMode clearMode;

    public V2NIMClearHistoryMode getClearMode() {
        return clearMode;
    }

    @NonNull
    public String getConversationId() {
        return conversationId;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public boolean isDeleteRoam() {
        return deleteRoam;
    }

    public boolean isOnlineSync() {
        return onlineSync;
    }

    /**
     * Gives every field a value with no caller input: an empty conversation ID plus the class
     * defaults and mode ALL.
     */
    private V2NIMClearHistoryMessageOption() {
        this("", DEFAULT_DELETE_ROAM, DEFAULT_ONLINE_SYNC, null, V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL);
    }

    /**
     * Stores the values as given, with no checks; a null clear mode or extension stays null, since
     * there is no fallback here as there is for direction in the query options.
     */
    private V2NIMClearHistoryMessageOption(
            @NonNull String conversationId,
            boolean deleteRoam,
            boolean onlineSync,
            String serverExtension,
            V2NIMClearHistoryMode clearMode) {
        this.conversationId = conversationId;
        this.deleteRoam = deleteRoam;
        this.onlineSync = onlineSync;
        this.serverExtension = serverExtension;
        this.clearMode = clearMode;
    }

    /**
     * Mutable builder: each with... method overwrites one field and returns the same builder so
     * calls chain. Each build() call makes a new option from the current values, so one builder
     * can produce several options.
     */
    public static final class V2NIMClearHistoryMessageOptionBuilder {

        private  final String conversationId;
        private boolean deleteRoam = DEFAULT_DELETE_ROAM;
        private boolean onlineSync = DEFAULT_ONLINE_SYNC;
        private String extension;
        private V2NIMClearHistoryMode clearMode = V2NIMClearHistoryMode.V2NIM_CLEAR_HISTORY_MODE_ALL;

        private V2NIMClearHistoryMessageOptionBuilder(String conversationId) {
            this.conversationId = conversationId;
        }

        public static V2NIMClearHistoryMessageOptionBuilder builder(@NonNull String conversationId) {
            return new V2NIMClearHistoryMessageOptionBuilder(conversationId);
        }

        public V2NIMClearHistoryMessageOption build() {
            return new V2NIMClearHistoryMessageOption(
                    conversationId,
                    deleteRoam,
                    onlineSync,
                    extension,
                    clearMode
            );
        }

        /**
         * Passing null replaces the ALL default, and the built option then returns null from
         * getClearMode().
         */
        public V2NIMClearHistoryMessageOptionBuilder withClearMode(V2NIMClearHistoryMode clearMode) {
            this.clearMode = clearMode;
            return this;
        }

        public V2NIMClearHistoryMessageOptionBuilder withDeleteRoam(boolean deleteRoam) {
            this.deleteRoam = deleteRoam;
            return this;
        }

        public V2NIMClearHistoryMessageOptionBuilder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public V2NIMClearHistoryMessageOptionBuilder withOnlineSync(boolean onlineSync) {
            this.onlineSync = onlineSync;
            return this;
        }
    }
}
