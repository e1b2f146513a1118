// Stand-in for the host's persistence layer: the host's wrapper around an Android SQLiteOpenHelper.
package com.tencent.mobileqq.app;

import android.database.sqlite.SQLiteDatabase;

public class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;

    public SQLiteOpenHelper(android.database.sqlite.SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The open database, created or upgraded on first use. */
    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
