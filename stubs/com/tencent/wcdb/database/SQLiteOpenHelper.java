// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteOpenHelper: opens the database through
// android.database.sqlite.SQLiteOpenHelper. The password is accepted and not used to encrypt.
package com.tencent.wcdb.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private android.database.sqlite.SQLiteDatabase opened;

    public SQLiteOpenHelper(Context context, String name, byte[] password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version, errorHandler) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Only a writable database is offered here, whereas WCDB's helper also has getReadableDatabase
     * and close, plus onOpen, onConfigure and onDowngrade hooks.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (db != opened) {
            opened = db;
            database = new SQLiteDatabase(db);
        }
        return database;
    }
}
