// Stand-in for the host's persistence layer: a transaction on the entity manager's database.
package com.tencent.mobileqq.persistence;

import android.database.sqlite.SQLiteDatabase;

/** Used as a(); try { ...; c(); } finally { b(); }: without c() the work is rolled back. */
public class EntityTransaction {
    private final SQLiteDatabase db;

    EntityTransaction(SQLiteDatabase db) {
        this.db = db;
    }

    /** Begins. */
    public void a() {
        db.beginTransaction();
    }

    /** Ends: commits if c() was called since a(), rolls back otherwise. */
    public void b() {
        db.endTransaction();
    }

    /** Marks the work as successful. */
    public void c() {
        db.setTransactionSuccessful();
    }
}
