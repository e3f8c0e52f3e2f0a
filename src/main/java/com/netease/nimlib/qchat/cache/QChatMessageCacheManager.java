package com.netease.nimlib.qchat.cache;

import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the logged-in account's channels, kept in its QChat database.
 */
public class QChatMessageCacheManager {

    private static final QChatMessageCacheManager INSTANCE = new QChatMessageCacheManager();

    public static QChatMessageCacheManager getInstance() {
        return INSTANCE;
    }

    public List<QChatMessageCache> getCaches(long serverId, long channelId) {
        // A new list each call, so callers may change it without touching the query result.
        return new ArrayList<QChatMessageCache>(QChatMessageDBHelper.queryMessages(serverId, channelId));
    }

    public void clear() {
        QChatMessageDBHelper.clearMessages();
    }

    /**
     * Saves a message as the server gave it, with its reply and thread bodies when they are cached,
     * and keeps the quick comments a cached copy had.
     */
    public synchronized void save(ProtoProperty message) {
        // Both writers are synchronized, so a comment update can't land between reading the stored
        // comments and writing this record.
        QChatMessageRecord record = new QChatMessageRecord(message, null, null, null);
        // Reply and thread bodies come from the cache only; one not cached yet is saved as null
        // and filled below when that message arrives.
        QChatMessageRecord reply = QChatMessageDBHelper.queryMessage(record.getReplyId());
        QChatMessageRecord thread = QChatMessageDBHelper.queryMessage(record.getThreadId());
        record.setReplyProperty(reply == null ? null : reply.getMessageProperty());
        record.setThreadProperty(thread == null ? null : thread.getMessageProperty());
        // A first save inserts; a repeat carries over the stored quick comments, which this record
        // built from the server copy lacks.
        if (QChatMessageDBHelper.queryUuidAmount(record.getMessageId()) == 0) {
            QChatMessageDBHelper.saveMessage(record);
        } else {
            record.setCommentProperty(QChatMessageDBHelper.queryMessage(record.getMessageId()).getCommentProperty());
            QChatMessageDBHelper.updateMessage(record);
        }
        // the cached messages of its channel that reply to it, or belong to its thread, get its body
        String uuid = record.getMessageId();
        // Scans the whole channel, but only when some cached message is waiting for this uuid as
        // its reply or thread.
        if (QChatMessageDBHelper.queryMissedReplyUuid().contains(uuid) || QChatMessageDBHelper.queryMissedThreadUuid().contains(uuid)) {
            for (QChatMessageRecord waiting : QChatMessageDBHelper.queryMessages(message.getLong(1), message.getLong(2))) {
                // Each setter is tried only on a body still missing, and the row is written only
                // when one of them returns true.
                boolean replyFilled = waiting.isReplyMissing() && waiting.setReplyProperty(message);
                boolean threadFilled = waiting.isThreadMissing() && waiting.setThreadProperty(message);
                if (replyFilled || threadFilled) {
                    QChatMessageDBHelper.updateMessage(waiting);
                }
            }
        }
    }

    /**
     * Keeps the quick comments of a cached message; a message that is not cached is left alone.
     */
    public synchronized void saveComments(String uuid, ProtoProperty comments) {
        QChatMessageRecord record = QChatMessageDBHelper.queryMessage(uuid);
        if (record != null) {
            record.setCommentProperty(comments);
            QChatMessageDBHelper.updateMessage(record);
        }
    }
}
