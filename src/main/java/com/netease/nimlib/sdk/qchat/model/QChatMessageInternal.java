package com.netease.nimlib.sdk.qchat.model;

import java.util.List;

/**
 * What the SDK itself reads of a message.
 */
public interface QChatMessageInternal extends QChatMessage {

    boolean isMentionedAll();

    List<String> getMentionedAccidList();

    List<Long> getMentionedRoleIdList();

    // 不属于任何子区的消息（没有子区根消息）
    boolean isRootThread();

    /**
     * Refers name the replied-to message and the thread root by uuid and server id.
     */
    QChatMessageRefer getReplyRefer();

    QChatMessageRefer getThreadRefer();
}
