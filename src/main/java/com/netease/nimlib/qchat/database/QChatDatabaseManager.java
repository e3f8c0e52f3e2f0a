/*
 * Keeps one QChatDatabase open for the current account, whose file is named qchat_ plus the
 * account plus .db under the app's database directory. getDatabase reopens the database when the
 * account's file differs from the open one or the handle was closed, and it creates the msg and
 * text_cache tables if they are absent. Being synchronized, concurrent callers share one handle
 * and don't reopen it at the same time.
 */
package com.netease.nimlib.qchat.database;

import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.qchat.QChatAccountManager;

import java.io.File;

/**
 * Opens one database file per logged-in account and keeps it open while that account is current.
 */
public class QChatDatabaseManager {

    private static final QChatDatabaseManager INSTANCE = new QChatDatabaseManager();

    private QChatDatabase database;

    public static QChatDatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized QChatDatabase getDatabase() {
        File file = SdkContext.getContext().getDatabasePath("qchat_" + QChatAccountManager.getInstance().getAccount() + ".db");
        // Comparing paths catches an account switch: the old handle is closed before the new
        // account's file is opened.
        if (database == null || !database.getDb().isOpen() || !file.getPath().equals(database.getDb().getPath())) {
            if (database != null) {
                database.getDb().close();
            }
            // Makes sure the database directory exists before the file is opened.
            file.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS msg(msg_id TEXT PRIMARY KEY, msg_id_server INTEGER, channel_id INTEGER,"
                    + " server_id INTEGER, msg_time INTEGER, msg_raw BLOB, msg_reply_id TEXT, msg_reply_raw BLOB,"
                    + " msg_thread_id TEXT, msg_thread_raw BLOB, msg_comment_raw BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS text_cache(server_id INTEGER, channel_id INTEGER, text TEXT,"
                    + " PRIMARY KEY(server_id, channel_id))");
            database = new QChatDatabase(db);
        }
        return database;
    }
}
