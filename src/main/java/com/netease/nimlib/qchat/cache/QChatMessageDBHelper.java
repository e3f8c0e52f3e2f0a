/*
 * Persists QChat messages in the local "msg" table and reads them back as QChatMessageRecord
 * objects. Each row stores the message as a serialized ProtoProperty blob. It may also hold reply,
 * thread and quick-comment blobs, plus a few columns copied from the message for lookup: uuid,
 * server id, channel id and time. toValues builds a row from a record, and the query methods
 * rebuild records by decoding the blobs with convertBytesToProperty. Uuids are escaped with
 * escapeSql before being formatted into SQL, while numeric server and channel ids are formatted in
 * directly.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.log.core.impl.NimLogger;
import com.netease.nimlib.log.LogUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.push.packet.codec.PacketReader;
import com.netease.nimlib.push.packet.codec.PacketWriter;
import com.netease.nimlib.push.packet.property.ProtoProperty;
import com.netease.nimlib.qchat.database.QChatDatabase;
import com.netease.nimlib.qchat.database.QChatDatabaseManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stateless collection of static helpers; the only field is the log tag.
 */
public class QChatMessageDBHelper {

    private static final String TAG = "QChatMessageDBHelper";

    /**
     * Looked up through the manager on every call rather than kept in a field, so each operation
     * uses the database the manager holds at that moment.
     */
    public static QChatDatabase database() {
        return QChatDatabaseManager.getInstance().getDatabase();
    }

    /**
     * Catches any Throwable from the query, logs it at debug level and returns null, so every
     * caller has to handle a null cursor.
     */
    public static Cursor rawQuery(String sql) {
        try {
            return database().rawQuery(sql);
        } catch (Throwable e) {
            LogUtils.debug("raw query error", e);
            return null;
        }
    }

    /**
     * Parameterized variant with the same contract: failures are logged and turned into a null
     * cursor.
     */
    public static Cursor rawQuery(String sql, String[] params) {
        try {
            return database().rawQuery(sql, params);
        } catch (Throwable e) {
            LogUtils.debug("raw query error", e);
            return null;
        }
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escapeSql(String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing; for example,
        // a'b becomes a''b so it stays inside one quoted literal.
        return String.valueOf(value).replace("'", "''");
    }

    @Nullable
    private static byte[] convertPropertyToBytes(ProtoProperty property) {
        // Serializes by writing the property through a PacketWriter; returns null for a null
        // property or when the writer yields no buffer.
        if (property == null) return null;
        PacketWriter writer = new PacketWriter();
        property.writeTo(writer);
        ByteBuffer byteBuffer = writer.toByteBuffer();
        return byteBuffer != null ? byteBuffer.array() : null;
    }

    @Nullable
    public static ProtoProperty convertBytesToProperty(byte[] bytes) {
        // Inverse of convertPropertyToBytes: a null blob, as read from a NULL column, gives null,
        // and anything else is parsed into a fresh ProtoProperty.
        if (bytes == null) return null;
        PacketReader reader = new PacketReader(bytes);
        ProtoProperty protoProperty = new ProtoProperty();
        protoProperty.readFrom(reader);
        return protoProperty;
    }

    /**
     * Builds the column values for one msg row. The record's message property must be non-null
     * because it is dereferenced without a check. Reply and thread ids are written only when
     * present, so a row can name a reply or thread whose blob was not stored; the queryMissed
     * methods look for exactly that state.
     */
    public static ContentValues toValues(QChatMessageRecord record) {
        // 组装写入记录的键值对
        ContentValues values = new ContentValues(5);

        ProtoProperty messageProperty = record.getMessageProperty();

        // 主键及核心查询字段(serverId+channelId+msgTime)
        values.put("msg_id", messageProperty.getString(13)); // uuid
        values.put("msg_id_server", Long.valueOf(messageProperty.getLong(14))); // msgServerId
        values.put("channel_id", Long.valueOf(messageProperty.getLong(2))); // channelId
        values.put("server_id", Long.valueOf(messageProperty.getLong(1))); // 服务器id
        values.put("msg_time", Long.valueOf(messageProperty.getLong(7))); // time
        // The whole message property is stored so that queries can rebuild it without the
        // extracted columns; the column is left out only if serialization yields nothing.
        byte[] msgRaw = convertPropertyToBytes(messageProperty);
        if (msgRaw != null) {
            values.put("msg_raw", msgRaw);
        }

        // 回复消息的二进制一并缓存
        String replyId = record.getReplyId();
        // A null or empty reply id leaves both reply columns unset, so a reply blob is never
        // stored without its id.
        if (StringUtils.isNotEmpty(replyId)) {
            values.put("msg_reply_id", replyId);
            byte[] msgReplyRaw = convertPropertyToBytes(record.getReplyProperty());
            if (msgReplyRaw != null) {
                values.put("msg_reply_raw", msgReplyRaw);
            }
        }

        // 子区消息的二进制一并缓存
        String threadId = record.getThreadId();
        if (StringUtils.isNotEmpty(threadId)) {
            values.put("msg_thread_id", threadId);
            byte[] msgThreadRaw = convertPropertyToBytes(record.getThreadProperty());
            if (msgThreadRaw != null) {
                values.put("msg_thread_raw", msgThreadRaw);
            }
        }

        // The quick-comment blob has no id column and is stored whenever the record carries one.
        byte[] msgCommentRaw = convertPropertyToBytes(record.getCommentProperty());
        if (msgCommentRaw != null) {
            values.put("msg_comment_raw", msgCommentRaw);
        }
        return values;
    }

    /**
     * 写入消息
     *
     * @param record 待写入消息
     * @return 写入消息对应的记录行
     */
    public static long saveMessage(QChatMessageRecord record) {
        return database().insert("msg", null, toValues(record));
    }

    /**
     * 更新已有消息
     *
     * @param record 待写入消息
     * @return 写入消息对应的记录行
     */
    public static long updateMessage(QChatMessageRecord record) {
        return database().update("msg", null, toValues(record));
    }

    /**
     * 写入消息列表
     *
     * @param records 待写入消息列表
     */
    public static void saveMessages(List<QChatMessageRecord> records) {
        // A null or empty list returns before any transaction is opened.
        if (CollectionUtils.isEmpty(records)) return;
        // All inserts share one transaction, which is marked successful only after every insert
        // returns; endTransaction runs in finally so it is closed even when an insert throws.
        database().beginTransaction();
        try {
            for (QChatMessageRecord item : records) {
                saveMessage(item);
            }
            database().setTransactionSuccessful();
        } finally {
            database().endTransaction();
        }
    }

    /**
     * 查找channel最后一条消息的时间。
     *
     * @return 按服务器+频道分组聚合的最后一条消息的时间。
     */
    public static Map<String, Long> queryChannelsLastTime() {
        // Groups rows by each channel/server pair and takes the largest msg_time in each; column 0
        // is the channel, 1 the server and 2 that maximum. The ORDER BY does not carry into the
        // returned HashMap, which has no order.
        Cursor cursor = database().rawQuery("SELECT channel_id,server_id,MAX(msg_time) as msg_time FROM msg GROUP BY channel_id,server_id ORDER BY msg_time DESC");

        if (cursor == null) {
            return new HashMap<>(0);
        }

        Map<String, Long> result = new HashMap<>();
        while (cursor.moveToNext()) {
            long channelId = cursor.getLong(0);
            long serverId = cursor.getLong(1);
            long lastTime = cursor.getLong(2);
            // GROUP BY yields each pair once, so put never overwrites an earlier entry.
            String key = ChannelKeyUtils.key(serverId, channelId);
            result.put(key, lastTime);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * 查找缺少的回复
     *
     * @return 本地缺失的回复列表uuid
     */
    @NonNull
    public static Set<String> queryMissedReplyUuid() {
        // Selects rows that name a reply whose blob was never stored; the HashSet collapses
        // several messages replying to the same uuid into one entry.
        Cursor cursor = QChatMessageDBHelper.rawQuery("SELECT msg_reply_id FROM msg WHERE msg_reply_id IS NOT NULL AND msg_reply_raw IS NULL");

        if (cursor == null) {
            return new HashSet<>(0);
        }

        Set<String> result = new HashSet<>();
        while (cursor.moveToNext()) {
            String replyId = cursor.getString(0);
            result.add(replyId);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * 查找缺少的子区
     *
     * @return 本地缺失的回复子区uuid
     */
    @NonNull
    public static Set<String> queryMissedThreadUuid() {
        // Same pattern as queryMissedReplyUuid, applied to the thread columns.
        Cursor cursor = QChatMessageDBHelper.rawQuery("SELECT msg_thread_id FROM msg WHERE msg_thread_id IS NOT NULL AND msg_thread_raw IS NULL");

        if (cursor == null) {
            return new HashSet<>(0);
        }

        Set<String> result = new HashSet<>();
        while (cursor.moveToNext()) {
            String threadId = cursor.getString(0);
            result.add(threadId);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * 查找对应 uuid 的消息数量
     *
     * @param uuid 待查找的消息 uuid
     * @return 含有该uuid的消息数量
     */
    public static int queryUuidAmount(String uuid) {
        // COUNT without GROUP BY returns exactly one row, so the first moveToNext reads the total;
        // 0 is returned only when the query itself fails.
        Cursor cursor = QChatMessageDBHelper.rawQuery(String.format("SELECT COUNT() FROM msg WHERE msg_id='%s'", escapeSql(uuid)));

        if (cursor == null) {
            return 0;
        }

        int count = 0;
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return count;
    }

    /**
     * 查找对应 uuid 的消息
     *
     * @param uuid 待查找的消息 uuid
     * @return 对应 uuid 的消息，若不存在则空
     */
    @Nullable
    public static QChatMessageRecord queryMessage(String uuid) {
        // Blob columns are read by position: 0 message, 1 reply, 2 thread, 3 comment. Only the
        // first matching row is used.
        Cursor cursor = QChatMessageDBHelper.rawQuery(String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE msg_id='%s'", escapeSql(uuid)));

        if (cursor == null) {
            return null;
        }

        ProtoProperty message = null;
        ProtoProperty replyMessage = null;
        ProtoProperty threadMessage = null;
        ProtoProperty commentMessage = null;
        if (cursor.moveToNext()) {
            byte[] msg_raw = cursor.getBlob(0);
            byte[] msg_reply_raw = cursor.getBlob(1);
            byte[] msg_thread_raw = cursor.getBlob(2);
            byte[] msg_comment_raw = cursor.getBlob(3);

            // Attached blobs are decoded only once the main blob decodes; a row with no msg_raw is
            // logged and the method returns null.
            message = convertBytesToProperty(msg_raw);
            if (message != null) {
                replyMessage = convertBytesToProperty(msg_reply_raw);
                threadMessage = convertBytesToProperty(msg_thread_raw);
                commentMessage = convertBytesToProperty(msg_comment_raw);
            } else {
                NimLogger.error(TAG, String.format("query message with %s, result with null message", uuid));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        // The constructor takes thread before reply, the reverse of the column order read above.
        return message != null ? new QChatMessageRecord(message, threadMessage, replyMessage, commentMessage) : null;
    }

    /**
     * 查找对应指定服务器、频道下的有序消息列表
     *
     * @param serverId  服务器id
     * @param channelId 频道id
     * @return 有序消息列表
     */
    @NonNull
    public static List<QChatMessageRecord> queryMessages(long serverId, long channelId) {
        // Rows come back newest first by msg_time, and that order is kept in the returned list.
        Cursor cursor = QChatMessageDBHelper.rawQuery(String.format("SELECT msg_raw,msg_reply_raw,msg_thread_raw,msg_comment_raw FROM msg WHERE channel_id=%s AND server_id=%s ORDER BY msg_time DESC", channelId, serverId));

        if (cursor == null) {
            return new ArrayList<>();
        }

        List<QChatMessageRecord> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            byte[] msg_raw = cursor.getBlob(0);
            byte[] msg_reply_raw = cursor.getBlob(1);
            byte[] msg_thread_raw = cursor.getBlob(2);
            byte[] msg_comment_raw = cursor.getBlob(3);
            ProtoProperty msgProperty = convertBytesToProperty(msg_raw);
            // A row with no message blob is logged and skipped instead of ending the scan, so the
            // list can be shorter than the matching row count.
            if (msgProperty == null) {
                NimLogger.error(TAG, String.format("query messages with %s and %s, result with null message", serverId, channelId));
                continue;
            }
            ProtoProperty replyProperty = convertBytesToProperty(msg_reply_raw);
            ProtoProperty threadProperty = convertBytesToProperty(msg_thread_raw);
            ProtoProperty commentProperty = convertBytesToProperty(msg_comment_raw);
            QChatMessageRecord record = new QChatMessageRecord(msgProperty, threadProperty, replyProperty, commentProperty);
            result.add(record);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        LogUtils.verbose(String.format("query qchat messages: size=%s", CollectionUtils.size(result)));
        return result;
    }

    /**
     * 删除某个消息
     *
     * @param uuid 待删除消息uuid
     * @return 已被删除的消息的记录行，若返回0，代表没有删除消息
     */
    public static int deleteMessage(String uuid) {
        return database().delete("msg", String.format("msg_id='%s'", escapeSql(uuid)));
    }

    /**
     * 批量删除消息
     *
     * @param uuids 待删除消息uuid列表
     * @return 已被删除的消息的总数
     */
    public static int deleteMessages(List<String> uuids) {
        // Builds an IN list of quoted, escaped uuids; for [a, b'c] the clause becomes msg_id IN
        // ('a','b''c').
        return database().delete("msg", String.format("msg_id IN (%s)", CollectionUtils.join(uuids, ",", value -> "'" + escapeSql(value) + "'")));
    }

    /**
     * 删除指定服务器频道的所有消息
     *
     * @param serverId  服务器id
     * @param channelId 频道id
     * @return 已被删除的消息的记录行，若返回0，代表没有删除消息
     */
    public static int deleteChannel(long serverId, long channelId) {
        // Removes every row for one server/channel pair, the same grouping queryChannelsLastTime
        // reports.
        return database().delete("msg", String.format("channel_id=%s AND server_id=%s", channelId, serverId));
    }

    /**
     * 删除所有消息
     *
     * @return 已被删除的消息的记录行，若返回0，代表没有删除消息
     */
    public static int clearMessages() {
        // Passing no clause deletes every row in the msg table.
        return database().delete("msg", null);
    }
}
