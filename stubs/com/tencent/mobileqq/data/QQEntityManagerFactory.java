// Stand-in for the host's persistence layer: an entity manager factory whose database the subclass lays out.
package com.tencent.mobileqq.data;

import android.app.ActivityThread;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.mobileqq.app.SQLiteOpenHelper;
import com.tencent.mobileqq.persistence.EntityManagerFactory;
import com.tencent.mobileqq.persistence.TableBuilder;

import java.util.ArrayList;
import java.util.List;

/** build(name) sets mInnerDbHelper and dbHelper; the helper calls back createDatabase and upgradeDatabase. */
public abstract class QQEntityManagerFactory extends EntityManagerFactory {
    protected String TAG = "QQEntityManagerFactory";
    protected SQLiteOpenHelper dbHelper;
    protected SQLiteOpenHelperImpl mInnerDbHelper;

    public QQEntityManagerFactory(String name) {
        super(name);
    }

    /** Makes the tables of a new database. */
    public abstract void createDatabase(SQLiteDatabase db);

    /** Brings a database of oldVersion up to newVersion. */
    public abstract void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract String getPackageName();

    /** The database file of the given name in the application's database directory. */
    public static class SQLiteOpenHelperImpl extends android.database.sqlite.SQLiteOpenHelper {
        private final QQEntityManagerFactory factory;

        public SQLiteOpenHelperImpl(QQEntityManagerFactory factory, String name, SQLiteDatabase.CursorFactory cursorFactory,
                int version) {
            super(ActivityThread.currentApplication(), name, cursorFactory, version);
            this.factory = factory;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            factory.createDatabase(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            factory.upgradeDatabase(db, oldVersion, newVersion);
        }

        /** Drops every table but SQLite's and Android's own. */
        public void dropAllTable() {
            SQLiteDatabase db = getWritableDatabase();
            List<String> tables = new ArrayList<String>();
            Cursor cursor = db.rawQuery("select name from sqlite_master where type=? and substr(name,1,7)<>? and name<>?",
                    new String[] {"table", "sqlite_", "android_metadata"});
            try {
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            for (String table : tables) {
                db.execSQL(TableBuilder.a(table));
            }
        }
    }
}
