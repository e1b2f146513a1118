package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbebex.data.BizRelatedData;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteTimeStamp;
import com.belbebex.data.PicResumeUploadEntity;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Room database factory for the favorites data: creates, upgrades and column-syncs the tables of
 * the com.belbebex.data entities.
 */
public class FavoriteEntityManagerFactory extends QQEntityManagerFactory {
    private static final int DB_VERSION = 11;
    private static final String VERIFY_FLAG = "belbebex_verify_entity";

    /**
     * The tag set after the super call becomes the log prefix for every QLog line this factory
     * writes.
     */
    public FavoriteEntityManagerFactory(String str) {
        super(str);
        this.TAG = "belbebex|EntityManagerFactory";
    }

    /**
     * Creates the helper once and then reuses it. The file name is "belbebex_" + str + ".db", so str
     * "123" opens belbebex_123.db. If the manifest value is missing, not an Integer or below 1,
     * DB_VERSION is used.
     */
    public EntityManagerWrapper build(String str) {
        // Later calls skip the version lookup and reuse the same wrapper, so the str argument only
        // matters on the first call.
        if (this.dbHelper == null) {
            try {
                Context context = BaseApplication.getContext();
                // Flag 128 requests the manifest meta-data bundle. A null bundle, a missing key or
                // a non-Integer value throws, and the empty catch leaves dbVersion unchanged.
                this.dbVersion = ((Integer) context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get("QfavDBVersion")).intValue();
                if (this.dbVersion < 1) {
                    this.dbVersion = DB_VERSION;
                }
            } catch (Exception e) {
            }
            // The ternary also covers the case where the lookup threw before dbVersion was ever
            // set to a usable value.
            this.mInnerDbHelper = new SQLiteOpenHelperImpl("belbebex_" + str + ".db", null, this.dbVersion < 1 ? DB_VERSION : this.dbVersion);
            this.dbHelper = new EntityManagerWrapper(this.mInnerDbHelper);
        }
        return this.dbHelper;
    }

    /**
     * Only names of the form belbebex_ followed by digits are checked; any other name passes. Returns
     * false only when a stored marker names another database and the tables were dropped.
     */
    public boolean verifyAuthentication() {
        // The regex allows zero digits, so "qqfav_" and "qqfav_123" are checked, while
        // "belbebex_123" returns true at once.
        if (!this.name.matches("^qqfav_[0-9]*$")) {
            return true;
        }
        EntityManager entityManager = createEntityManager();
        // Reads the single marker row whose flags column equals VERIFY_FLAG. A null result means a
        // fresh database, which is stamped with this name.
        VerifyEntity verifyEntity = (VerifyEntity) entityManager.find(VerifyEntity.class, "flags=?", new String[]{VERIFY_FLAG});
        if (verifyEntity == null) {
            verifyEntity = new VerifyEntity();
            verifyEntity.dbName = this.name;
            entityManager.persist(verifyEntity);
            return true;
        } else if (verifyEntity.flags.equals(VERIFY_FLAG) && verifyEntity.dbName.equals(this.name)) {
            return true;
        } else {
            // The stored marker belongs to another account: wipe the tables and re-mark the database
            this.mInnerDbHelper.dropAllTable();
            verifyEntity = new VerifyEntity();
            verifyEntity.dbName = this.name;
            entityManager.persist(verifyEntity);
            return false;
        }
    }

    protected void createDatabase(SQLiteDatabase db) {
        db.execSQL(TableSqlBuilder.createTableSql(new FavoriteData()));
        try {
            QLog.i(this.TAG, 1, "[DB]|create");
            // A failure here is only logged, so the three remaining tables are still created.
            db.execSQL("create index IF NOT EXISTS favoritedata_idx on FavoriteData(mStatus,mModifyTime DESC)");
        } catch (Exception e) {
            QLog.i(this.TAG, 1, "[DB]|create index exp:" + e.getMessage());
        }
        db.execSQL(TableSqlBuilder.createTableSql(new FavoriteTimeStamp()));
        db.execSQL(TableSqlBuilder.createTableSql(new BizRelatedData()));
        db.execSQL(TableSqlBuilder.createTableSql(new PicResumeUploadEntity()));
    }

    protected void upgradeDatabase(SQLiteDatabase db, int i, int i2) {
        QLog.i(this.TAG, 1, "[DB]|upgrade. oldver=" + i + ",newver=" + i2);
        // Versions below 5 drop and recreate three tables, so their rows are lost.
        // PicResumeUploadEntity is left to the next block. Starting from version 3, both blocks
        // run before the sync; starting from version 7, neither runs and only syncTables applies.
        if (i < 5) {
            db.execSQL(TableSqlBuilder.dropTableSql(FavoriteData.class.getSimpleName()));
            db.execSQL(TableSqlBuilder.dropTableSql(FavoriteTimeStamp.class.getSimpleName()));
            db.execSQL(TableSqlBuilder.dropTableSql(BizRelatedData.class.getSimpleName()));
            db.execSQL(TableSqlBuilder.createTableSql(new FavoriteData()));
            db.execSQL(TableSqlBuilder.createTableSql(new FavoriteTimeStamp()));
            db.execSQL(TableSqlBuilder.createTableSql(new BizRelatedData()));
        }
        if (i < 6) {
            try {
                db.execSQL("create index IF NOT EXISTS favoritedata_idx on FavoriteData(mStatus,mModifyTime DESC)");
            } catch (Exception e) {
                QLog.i(this.TAG, 1, "[DB]|create index exp:" + e.getMessage());
            }
            // This table is rebuilt empty for every old version below 6.
            db.execSQL(TableSqlBuilder.dropTableSql(PicResumeUploadEntity.class.getSimpleName()));
            db.execSQL(TableSqlBuilder.createTableSql(new PicResumeUploadEntity()));
        }
        // Runs on every upgrade, so columns added to entity classes reach existing tables without
        // a version-specific step.
        syncTables(db);
    }

    /**
     * Uses the runtime class, so a subclass in another package reports its own package.
     */
    protected String getPackageName() {
        return getClass().getPackage().getName();
    }

    /**
     * Adds to every existing table the columns whose entity fields are missing from its schema.
     */
    public void syncTables(SQLiteDatabase db) {
        System.currentTimeMillis();
        // Each table name is looked up as a class in com.belbebex.data; tables with no such class are
        // skipped through ClassNotFoundException.
        Cursor rawQuery = db.rawQuery("select distinct tbl_name from Sqlite_master", null);
        // ALTER statements are collected here and run only after both cursors are closed.
        List<String> arrayList = new ArrayList<>();
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                // Table names pass through TextUtil.decode before they are used in queries and
                // class lookups.
                String tableName = TextUtil.decode(rawQuery.getString(0));
                Cursor sqlCursor = db.rawQuery("select sql from sqlite_master where type=? and name=?", new String[]{"table", tableName});
                if (sqlCursor != null) {
                    try {
                        List fields = TableSqlBuilder.getFields(Class.forName("com.belbebex.data." + tableName));
                        if (sqlCursor.moveToFirst()) {
                            // The stored CREATE statement is split on commas, one piece per column
                            // definition.
                            String[] split = TextUtil.decode(sqlCursor.getString(0)).split(",");
                            for (Field field : (List<Field>) fields) {
                                boolean exists = false;
                                // Index 0 holds the "CREATE TABLE name (" prefix, so matching
                                // starts at 1. For "CREATE TABLE T (_id INTEGER, mStatus INTEGER,
                                // mModifyTime LONG)", piece 1 trims to "mStatus INTEGER" and its
                                // first word "mStatus" is compared.
                                int i = 1;
                                while (i < split.length) {
                                    if (field.getName().equals(split[i].trim().split(" ")[0])) {
                                        exists = true;
                                        break;
                                    }
                                    i++;
                                }
                                if (!exists) {
                                    // The column type comes from TYPE_MAP, keyed by the field's
                                    // Java type, and the NotPersisted flag is passed on to the
                                    // builder.
                                    arrayList.add(TableSqlBuilder.addColumnSql(tableName, field.getName(), (String) TableSqlBuilder.TYPE_MAP.get(field.getType()), field.isAnnotationPresent(NotPersisted.class)));
                                }
                            }
                        }
                    } catch (ClassNotFoundException e) {
                    }
                    // Close sits outside the try, so the cursor is still closed after a
                    // ClassNotFoundException.
                    sqlCursor.close();
                }
            }
            rawQuery.close();
        }
        // All ALTERs run in one transaction under the shared lock. If any statement throws,
        // endTransaction without success rolls back every column added here, and the finally block
        // still releases the lock.
        DbLockHelper.lock();
        db.beginTransaction();
        try {
            for (String sql : arrayList) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DbLockHelper.unlock();
        }
    }
}
