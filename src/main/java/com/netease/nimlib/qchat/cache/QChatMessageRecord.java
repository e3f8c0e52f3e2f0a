/*
 * Holds one cached QChat message as raw ProtoProperty objects: the message itself plus optional
 * thread, reply and quick-comment properties. Ids come from fixed keys of the message property.
 * setReplyProperty and setThreadProperty accept a property only when its key 13, the key
 * getMessageId reads, equals the id the message points to. The QChatMessageCache getters convert a
 * property to a model object on each call and return null where it is absent. isReplyMissing and
 * isThreadMissing report a message that names a reply or thread with no property attached.
 */
package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.model.QuickCommentDetailImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.sdk.qchat.model.QChatMessageQuickCommentDetail;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QChatMessageRecord implements QChatMessageCache {

    private ProtoProperty messageProperty;

    private ProtoProperty threadProperty;

    private ProtoProperty replyProperty;

    private ProtoProperty commentProperty;

    /**
     * Parameter order is thread, then reply. The message property is required because the id
     * getters read it without a null check.
     */
    public QChatMessageRecord(@NonNull ProtoProperty messageProperty, ProtoProperty threadMessageProperty, ProtoProperty replyMessageProperty, ProtoProperty commentProperty) {
        this.messageProperty = messageProperty;
        this.threadProperty = threadMessageProperty;
        this.replyProperty = replyMessageProperty;
        this.commentProperty = commentProperty;
    }

    @Nullable
    public String getMessageId() {
        return messageProperty.getString(13);
    }

    @Nullable
    public String getThreadId() {
        return messageProperty.getString(30);
    }

    @Nullable
    public String getReplyId() {
        return messageProperty.getString(26);
    }

    public void setCommentProperty(@Nullable ProtoProperty commentProperty) {
        this.commentProperty = commentProperty;
    }

    /**
     * 判断是否子区消息缺失。
     *
     * @return 缺失返回true，不缺失返回false
     */
    public boolean isThreadMissing() {
        // Missing means a thread id is named but no thread property is attached; a message outside
        // any thread never counts as missing.
        return getThreadMessage() == null && StringUtils.isNotEmpty(getThreadId());
    }

    @Nullable
    public ProtoProperty getMessageProperty() {
        return messageProperty;
    }

    @Nullable
    public ProtoProperty getThreadProperty() {
        return threadProperty;
    }

    @Override
    public QChatMessage getMessage() {
        // Converted from the property on each call rather than cached.
        return messageProperty == null ? null : QChatMessageImpl.fromProperty(messageProperty);
    }

    @Override
    public QChatMessageQuickCommentDetail getMessageQuickCommentDetail() {
        return commentProperty == null ? null : QuickCommentDetailImpl.fromProperty(commentProperty);
    }

    @Override
    public QChatMessage getReplyMessage() {
        return replyProperty == null ? null : QChatMessageImpl.fromProperty(replyProperty);
    }

    @Override
    public QChatMessage getThreadMessage() {
        return threadProperty == null ? null : QChatMessageImpl.fromProperty(threadProperty);
    }

    @Nullable
    public ProtoProperty getReplyProperty() {
        return replyProperty;
    }

    @Nullable
    public ProtoProperty getCommentProperty() {
        return commentProperty;
    }

    /**
     * 查找对应 uuid 的消息
     *
     * @param uuid 待查找的消息 uuid
     * @return 对应的消息属性，不匹配则为 null
     */
    @Nullable
    public ProtoProperty getPropertyById(String uuid) {
        // Checks the message's own id first, then the reply id, then the thread id, and the first
        // match wins. A null uuid matches whichever of these ids is null first; for a message with
        // its own id set and no reply id, that returns replyProperty.
        if (Objects.equals(uuid, getMessageId())) {
            return messageProperty;
        } else if (Objects.equals(uuid, getReplyId())) {
            return replyProperty;
        } else if (Objects.equals(uuid, getThreadId())) {
            return threadProperty;
        } else {
            return null;
        }
    }

    /**
     * 判断是否回复消息缺失。
     *
     * @return 缺失返回true，不缺失返回false
     */
    public boolean isReplyMissing() {
        // Same rule as isThreadMissing, applied to the reply id and reply property.
        return getReplyMessage() == null && StringUtils.isNotEmpty(getReplyId());
    }

    /**
     * 设置回复消息，uuid 与回复 id 一致时才设置
     *
     * @param record 待设置的回复消息
     * @return true-设置成功，false-设置失败
     */
    public boolean setReplyProperty(ProtoProperty record) {
        // Rejects a null property, a message without a reply id, and a property whose key-13 id
        // differs. For example, reply id r1 accepts a property with id r1 and refuses one with id
        // r2.
        if (record == null) return false;
        String replyId = getReplyId();
        if (StringUtils.isEmpty(replyId)) {
            return false;
        }
        if (!Objects.equals(record.getString(13), replyId)) {
            return false;
        }
        replyProperty = record;
        return true;
    }

    /**
     * Same checks as setReplyProperty, made against the thread id.
     */
    public boolean setThreadProperty(ProtoProperty record) {
        if (record == null) return false;
        String threadId = getThreadId();
        if (StringUtils.isEmpty(threadId)) {
            return false;
        }
        if (!Objects.equals(record.getString(13), threadId)) {
            return false;
        }
        threadProperty = record;
        return true;
    }

    /**
     * Unlike the reply and thread setters, there is no id check. Any non-null property replaces
     * the message, which also changes what getReplyId and getThreadId return.
     */
    public boolean setMessageProperty(ProtoProperty record) {
        if (record == null) return false;
        messageProperty = record;
        return true;
    }

}
