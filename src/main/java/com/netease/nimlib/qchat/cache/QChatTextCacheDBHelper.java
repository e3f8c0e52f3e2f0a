/*
 * Reads, writes and deletes the single text stored per (server, channel) pair in table text_cache,
 * each call using the QChatDatabase it is given.
 */
package com.netease.nimlib.qchat.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.qchat.database.QChatDatabase;

/**
 * One text a channel (a draft, for example), in table text_cache.
 */
public class QChatTextCacheDBHelper {

    private static final String WHERE = "server_id=? AND channel_id=?";

    public static String queryTextCache(QChatDatabase database, long serverId, long channelId) {
        Cursor cursor = database.rawQuery("SELECT text FROM text_cache WHERE " + WHERE, String.valueOf(serverId), String.valueOf(channelId));
        try {
            // Null when the pair has no row; the table's primary key on server_id and channel_id
            // allows at most one row.
            return cursor.moveToNext() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed even when reading the column throws.
            cursor.close();
        }
    }

    public static boolean insertOrReplaceTextCache(QChatDatabase database, long serverId, long channelId, String value) {
        ContentValues values = new ContentValues(3);
        values.put("server_id", serverId);
        values.put("channel_id", channelId);
        values.put("text", value);
        // update inserts with CONFLICT_REPLACE, so an older row for the pair is replaced, and -1
        // means the insert failed.
        return database.update("text_cache", null, values) != -1;
    }

    // false when there was nothing to delete
    public static boolean deleteTextCache(QChatDatabase database, long serverId, long channelId) {
        return database.delete("text_cache", WHERE, String.valueOf(serverId), String.valueOf(channelId)) > 0;
    }
}
