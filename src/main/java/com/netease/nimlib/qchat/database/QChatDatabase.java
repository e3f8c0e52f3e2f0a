package com.netease.nimlib.qchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The QChat database of one account.
 */
public class QChatDatabase {

    private final SQLiteDatabase db;

    /**
     * Built only by QChatDatabaseManager, which closes the previous one when the account changes.
     */
    QChatDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    SQLiteDatabase getDb() {
        return db;
    }

    /**
     * The args bind to the ? placeholders in order; the caller must close the cursor.
     */
    public Cursor rawQuery(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    // throws when the row can't be inserted, for example when its key is taken
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    /**
     * Inserts the row, or replaces the row that has the same key.
     */
    public long update(String table, String nullColumnHack, ContentValues values) {
        // REPLACE deletes the clashing row and inserts a new one, so columns left out of values
        // fall back to null or their default.
        return db.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // a null where clause deletes every row
    public int delete(String table, String whereClause, String... whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Pair with endTransaction in a finally block; without setTransactionSuccessful the changes
     * roll back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
