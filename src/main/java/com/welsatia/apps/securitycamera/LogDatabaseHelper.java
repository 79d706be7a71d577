/*
 * Opens sqlite_sample.db at schema version 2, which holds the ActiveLog message table and the
 * DetectLog table indexed on dateTime.
 */
package com.welsatia.apps.securitycamera;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDatabaseHelper extends SQLiteOpenHelper {
    public LogDatabaseHelper(Context context) {
        super(context, "sqlite_sample.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each block has its own catch, so a failure creating ActiveLog still lets DetectLog be
        // created; within one block, a failed table skips its index.
        try {
            db.execSQL("create table ActiveLog ( _id integer primary key autoincrement, procdate text not null,message text not null );");
        } catch (Exception e) {

        }

        // 新規作成時はDetectLogテーブルも作成
        try {
            db.execSQL("create table DetectLog ( dateTime real not null,val integer not null );");
            db.execSQL("create index dateTimeindex on DetectLog( dateTime );");
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // アップグレード時はDetectLogテーブルのみ作成
        try {
            // Upgrading from version 1 adds DetectLog and its index and leaves ActiveLog rows in
            // place; if they already exist, the error is ignored.
            db.execSQL("create table DetectLog ( dateTime real not null,val integer not null );");
            db.execSQL("create index dateTimeindex on DetectLog( dateTime );");
        } catch (Exception e) {

        }
    }
}
