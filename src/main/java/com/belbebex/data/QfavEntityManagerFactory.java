/*
 * Builds and upgrades the favorites SQLite database on top of the host's entity framework. build
 * creates one helper, named from the first key it is given. createDatabase makes all six entity
 * tables plus a status/time index. upgradeDatabase runs every version step above the old version,
 * then checkColChange adds a column for any entity field that lacks one. verifyAuthentication
 * keeps a marker row holding the current name; when a stored row disagrees, it drops every table
 * and writes a fresh marker.
 */
package com.belbebex.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbebex.util.Util;
import com.tencent.mobileqq.app.SQLiteOpenHelper;
import com.tencent.mobileqq.data.QQEntityManagerFactory;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.persistence.TableBuilder;
import com.tencent.mobileqq.persistence.defaultValue;
import com.tencent.mobileqq.persistence.defaultzero;
import com.tencent.mobileqq.utils.SecurityUtile;
import com.tencent.qphone.base.util.QLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的DB辅助
 */
public class QfavEntityManagerFactory extends QQEntityManagerFactory {

    /** 数据库版本号 */
    private static final int DB_VERSION = 20;

    /** 用于数据库兼容性判断的实体名称 */
    private static final String VERIFY_ENTITY_NAME = "belbebex_verify_entity";

    /**
     * 构造方法
     */
    public QfavEntityManagerFactory(String userKey) {
        super(userKey);
        // TAG is set after the super constructor returns, so the QLog and usrLog calls in this
        // class use the belbebex tag.
        TAG = "belbebex.EntityManagerFactory";
    }

    /**
     * Keeps one helper for the factory's lifetime: callers get the wrapping dbHelper, while
     * mInnerDbHelper is kept so verifyAuthentication can drop every table.
     */
    @Override
    public SQLiteOpenHelper build(String name) {
        if (dbHelper == null) {
            // The helper is built once; later calls return it whatever name is passed, so the
            // first name fixes the file. For name "123" the file is "belbebex_123.db".
            mInnerDbHelper = new SQLiteOpenHelperImpl(this, "belbebex_" + name + ".db", null, DB_VERSION);
            dbHelper = new SQLiteOpenHelper(mInnerDbHelper);
        }
        return dbHelper;
    }

    /** 名字检查用的实体类 */
    static class VerifyEntity extends Entity {
        /**
         * flags defaults to the marker string, so a new VerifyEntity already carries the value the
         * lookup selects on; name stays empty until it is set from the factory name.
         */
        public String flags = VERIFY_ENTITY_NAME;
        public String name = "";

        private VerifyEntity() {
        }
    }

    /**
     * 判断名字是否合法。
     * @return 是否能继续使用此DB
     */
    public boolean verifyAuthentication() {
        // 只有名称符合 belbebex_数字 时才做校验
        if (name.matches("^qqfav_[0-9]*$")) {
            // Only names like qqfav_123 reach this block; qqfav_abc or any other name returns true
            // at once, without creating an entity manager.
            EntityManager em = createEntityManager();
            // The lookup passes the selection flags=? with the marker as its argument; a null
            // result is treated as a database that was never marked.
            VerifyEntity entity = (VerifyEntity) em.a(VerifyEntity.class, "flags=?", new String[] {
                VERIFY_ENTITY_NAME });
            if (entity == null) {
                // 第一次使用新DB
                entity = new VerifyEntity();
                entity.name = name;
                em.b(entity); // 忽略插入成败
                return true;
            } else if (entity.flags.equals(VERIFY_ENTITY_NAME)
                    && entity.name.equals(name)) {
                // 正常范围
                return true;
            } else {
                // 异常：清空所有表后重新写入校验实体
                mInnerDbHelper.dropAllTable();
                // After the drop, a new marker row with the current name is written, so the next
                // call for this name takes the matching branch and returns true.
                entity = new VerifyEntity();
                entity.name = name;
                em.b(entity); // 忽略插入成败
                // Returns false even though the new marker is written, so the caller learns that
                // the tables were emptied on this call.
                return false;
            }
        }
        return true;
    }

    @Override
    public void createDatabase(SQLiteDatabase sqLiteDatabase) {
        // Creates the tables for all six entity classes; upgradeDatabase must reach the same set
        // for older files, so a new entity has to be added in both places.
        sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteData()));

        // The index sits inside try/catch, so a failure is only logged and the remaining tables
        // are still created; IF NOT EXISTS makes a repeat harmless.
        try {
            final String VERSION_4_8_2_CREATE_INDEX = "create index IF NOT EXISTS favoritedata_idx on FavoriteData(mStatus,mModifyTime DESC)";
            QLog.i(TAG, 1, "[DB]|create");
            sqLiteDatabase.execSQL(VERSION_4_8_2_CREATE_INDEX);
        } catch (Exception e) {
            QLog.i(TAG, 1, "[DB]|create index exp:", e);
        }

        sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteTimeStamp()));

        sqLiteDatabase.execSQL(TableBuilder.a(new BizRelatedData()));

        sqLiteDatabase.execSQL(TableBuilder.a(new PicResumeUploadEntity()));

        sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteGroupData()));

        sqLiteDatabase.execSQL(TableBuilder.a(new FileResumeUploadEntity()));
    }

    @Override
    public void upgradeDatabase(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
        QLog.i(TAG, 1, "[DB]|upgrade. oldver=" + oldversion + ",newver="
                + newversion);
        // Each step tests oldversion alone and none returns early, so steps stack: from version 5
        // the <6, <14 and <18 steps all run, while from version 14 only the <18 step runs.
        if (oldversion < 5) {
            // Table names equal the entity class simple names. checkColChange relies on this to
            // load "com.belbebex.data." plus the table name.
            sqLiteDatabase.execSQL(TableBuilder.a(FavoriteData.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(FavoriteTimeStamp.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(BizRelatedData.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteData()));
            sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteTimeStamp()));
            sqLiteDatabase.execSQL(TableBuilder.a(new BizRelatedData()));
        }
        if (oldversion < 6) {
            try {
                final String VERSION_4_8_2_CREATE_INDEX = "create index IF NOT EXISTS favoritedata_idx on FavoriteData(mStatus,mModifyTime DESC)";
                sqLiteDatabase.execSQL(VERSION_4_8_2_CREATE_INDEX);
            } catch (Exception e) {
                QLog.i(TAG, 1, "[DB]|create index exp:" + e.getMessage());
            }

            sqLiteDatabase.execSQL(TableBuilder.a(PicResumeUploadEntity.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(new PicResumeUploadEntity()));
        }
        if (oldversion < 14) {
            sqLiteDatabase.execSQL(TableBuilder.a(FavoriteGroupData.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(new FavoriteGroupData()));
        }
        if (oldversion < 18) {
            sqLiteDatabase.execSQL(TableBuilder.a(FileResumeUploadEntity.class.getSimpleName()));
            sqLiteDatabase.execSQL(TableBuilder.a(new FileResumeUploadEntity()));
        }

        // checkColChange runs on every upgrade, whatever the versions, so fields added to an
        // entity without a new table step still get columns here.
        checkColChange(sqLiteDatabase);
    }

    @Override
    public String getPackageName() {
        // Returns the package of the runtime class, which is com.belbebex.data for this class.
        return getClass().getPackage().getName();
    }

    /**
     * 检查实体变化，为表中缺少的字段补充列
     */
    public void checkColChange(SQLiteDatabase sqLiteDatabase) {
        final long start = System.currentTimeMillis();
        Cursor cursor = null;
        // Lists every table name in the database, including ones with no entity class; those are
        // skipped below.
        cursor = sqLiteDatabase.rawQuery("select distinct tbl_name from Sqlite_master", null);
        List<String> list = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String tableName = SecurityUtile.a(cursor.getString(0));
                // Reads back the table's stored CREATE statement so its column names can be
                // compared with the entity's fields.
                Cursor sqlcursor = sqLiteDatabase.rawQuery("select sql"
                        + " from sqlite_master where type=? and name=?", new String[] {"table", tableName});
                if (sqlcursor == null) {
                    continue;
                }
                try {
                    // Tables with no class under com.belbebex.data, such as android_metadata, throw
                    // ClassNotFoundException and are skipped after logging.
                    final Class<? extends Entity> entityClass = (Class<? extends Entity>) Class.forName("com.belbebex.data." + tableName);
                    List<Field> columns = TableBuilder.c(entityClass);
                    if (sqlcursor.moveToFirst()) {
                        String createsql = SecurityUtile.a(sqlcursor.getString(0));
                        // Splitting on commas and starting at index 1 treats each later piece as
                        // one column definition whose first word is the column name; for example "
                        // mStatus INTEGER" yields mStatus.
                        String[] sqlInfo = createsql.split(",");
                        boolean fieldIsExist = false;
                        String sqlColName;
                        final int columnLen = columns.size();
                        for (int i = 0; i < columnLen; i++) {
                            Field field = columns.get(i);
                            fieldIsExist = false;
                            for (int j = 1; j < sqlInfo.length; j++) {
                                String str = sqlInfo[j].trim();
                                sqlColName = str.split(" ")[0];
                                if (field.getName().equals(sqlColName)) {
                                    fieldIsExist = true;
                                    break;
                                }
                            }
                            // Only fields without a matching column produce a statement.
                            // defaultzero gives default 0, defaultValue supplies its own number,
                            // and a field with neither is added with hasDefault false.
                            if (!fieldIsExist) {
                                boolean hasDefault = false;
                                int defaultNum = 0;
                                if (field.isAnnotationPresent(defaultzero.class)) {
                                    defaultNum = 0;
                                    hasDefault = true;
                                } else if (field.isAnnotationPresent(defaultValue.class)) {
                                    defaultValue val = field.getAnnotation(defaultValue.class);
                                    defaultNum = val.a();
                                    hasDefault = true;
                                }
                                // Statements are only collected here, not run, so no schema change
                                // happens while the sqlite_master cursors are open.
                                list.add(TableBuilder.a(tableName, field.getName(),
                                        (String) TableBuilder.a.get(field.getType()), hasDefault, defaultNum));
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    Util.usrLog(TAG, "checkColChange|CNFE. " + e.getMessage());
                } catch (Exception e) {
                    Util.usrLog(TAG, "checkColChange|EXP. " + e.getMessage());
                } finally {
                    // The finally closes sqlcursor on every path, including a missing entity class
                    // or any other exception.
                    sqlcursor.close();
                }
            }
            cursor.close();
        }
        // All collected statements run in one transaction; if any execSQL throws, endTransaction
        // runs without setTransactionSuccessful, so none of the added columns are kept. An empty
        // list commits an empty transaction.
        com.tencent.mobileqq.app.SQLiteDatabase.beginTransactionLog();
        sqLiteDatabase.beginTransaction();
        try {
            for (String sql : list) {
                sqLiteDatabase.execSQL(sql);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
            com.tencent.mobileqq.app.SQLiteDatabase.endTransactionLog();
        }
    }
}
