/*
 * Keeps messages in one SQLite table and reads them back by local id. Every call goes through
 * database(), which opens the file under the context's database path and creates the table if
 * missing. It also reopens the file when the shared static handle is closed or the path has
 * changed. saveMessage writes a row and sets the generated id on the message. queryMsgListBySeqId
 * fetches rows in chunks and returns them in the caller's order.
 */
package com.netease.nimlib.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.SdkContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local message store, one table in the app's database folder; the search index points at
 * its rows by local id.
 */
public class MsgDBHelper {

    private static SQLiteDatabase db;

    /**
     * Synchronized, so two threads never close and reopen the shared handle at once. Comparing
     * paths switches files when the context's database location changes.
     */
    private static synchronized SQLiteDatabase database() {
        File file = SdkContext.getContext().getDatabasePath("nim_msg.db");
        if (db == null || !db.isOpen() || !file.getPath().equals(db.getPath())) {
            if (db != null) {
                db.close();
            }
            // openOrCreateDatabase needs the folder to exist already.
            file.getParentFile().mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS msglog(id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, session_type INTEGER,"
                    + " from_account TEXT, msg_type INTEGER, subtype INTEGER, content TEXT, time INTEGER)");
        }
        return db;
    }

    /**
     * Stores the message and gives it its local id.
     */
    public static long saveMessage(IMMessageImpl message) {
        ContentValues values = new ContentValues();
        values.put("session_id", message.getSessionId());
        // Stored as an ordinal and read back with values()[ordinal], so reordering SessionTypeEnum
        // changes what existing rows mean.
        values.put("session_type", message.getSessionType().ordinal());
        values.put("from_account", message.getFromAccount());
        values.put("msg_type", message.getMsgTypeInner());
        values.put("subtype", message.getSubtype());
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        // insert returns the new row id, or -1 on failure, and that value becomes the message's
        // id.
        message.setId(database().insert("msglog", null, values));
        return message.getId();
    }

    /**
     * The messages with these local ids, in the order of idList; ids not stored are left out.
     */
    public static List<IMMessageImpl> queryMsgListBySeqId(List<Long> idList) {
        Map<Long, IMMessageImpl> found = new HashMap<>();
        // a few hundred ids a query keeps within SQLite's limit on bound values
        for (int from = 0; from < idList.size(); from += 500) {
            // Example: 1200 ids are queried as parts 0–499, 500–999 and 1000–1199.
            List<Long> part = idList.subList(from, Math.min(idList.size(), from + 500));
            String[] args = new String[part.size()];
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(part.get(i));
                marks.append(i == 0 ? "?" : ",?");
            }
            Cursor cursor = database().rawQuery("SELECT id, session_id, session_type, from_account, msg_type, subtype, content, time"
                    + " FROM msglog WHERE id IN (" + marks + ")", args);
            while (cursor.moveToNext()) {
                IMMessageImpl message = new IMMessageImpl(cursor.getString(1), SessionTypeEnum.values()[cursor.getInt(2)],
                        cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getLong(7));
                message.setId(cursor.getLong(0));
                found.put(message.getId(), message);
            }
            cursor.close();
        }
        // Rebuilds the caller's order from the map. An id listed twice appears twice, and an empty
        // idList returns an empty list without any query.
        List<IMMessageImpl> result = new ArrayList<>(idList.size());
        for (Long id : idList) {
            if (found.containsKey(id)) {
                result.add(found.get(id));
            }
        }
        return result;
    }
}
