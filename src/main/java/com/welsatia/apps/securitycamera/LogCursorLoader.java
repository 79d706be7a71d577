/*
 * Cursor loader for the activity log. loadInBackground runs loadCursor on the loader's worker
 * thread. Each call opens a readable database through LogDatabaseHelper and returns the query
 * cursor for the loader framework to deliver.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Loads the ActiveLog rows but the [Bill] ones, newest first, as ActiveLogFilterListener does.
 */
public class LogCursorLoader extends CursorLoaderBase {
    Context context = null;

    @Override
    public Cursor loadInBackground() {
        return this.loadCursor();
    }

    public LogCursorLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Cursor loadCursor() {
        // execute SQL
        LogDatabaseHelper dbHelper = new LogDatabaseHelper(this.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // DB操作の結果を Cursor として受け取る
        final String tableName = "ActiveLog";
        final String[] columns = {
                "_id", "procdate", "message"
        };
        // With the argument bound, the pattern becomes [Bill]%. Brackets are plain characters in
        // SQLite LIKE and ASCII matching ignores case, so "[bill] x" is excluded while "x [Bill]"
        // is kept.
        final String selection = "message NOT LIKE ? || '%'";
        final String[] selectionArgs = { "[Bill]" };
        final String groupBy = null;
        final String having = null;
        // _id is autoincrement, so descending _id puts the most recently inserted row first.
        final String orderBy = "_id desc";
        Cursor cursor = db.query(
                tableName,
                columns,
                selection,
                selectionArgs,
                groupBy,
                having,
                orderBy,
                null
        );
        return cursor;
    }
}
