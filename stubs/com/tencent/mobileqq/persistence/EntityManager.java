// Stand-in for the host's persistence layer: reads and writes entities on one SQLite database.
package com.tencent.mobileqq.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.mobileqq.app.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * An entity's table is its getTableName(); an insert creates a missing table (TableBuilder.a).
 * Failures are logged and come back as null or false, never as exceptions.
 */
public class EntityManager {
    private static final String TAG = "EntityManager";

    private final SQLiteOpenHelper helper;

    EntityManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public EntityTransaction a() {
        return new EntityTransaction(db());
    }

    /**
     * Inserts the entity, or with an id replaces its row; afterwards it carries its row id and is
     * managed. A failed write leaves both as they were.
     */
    public void b(Entity entity) {
        String table = entity.getTableName();
        try {
            entity.prewrite();
            ContentValues values = values(entity);
            int conflict = SQLiteDatabase.CONFLICT_NONE;
            if (entity.getId() != -1) {
                values.put("_id", entity.getId());
                conflict = SQLiteDatabase.CONFLICT_REPLACE;
            }
            SQLiteDatabase db = db();
            long rowId;
            try {
                rowId = db.insertWithOnConflict(table, null, values, conflict);
            } catch (SQLException e) {
                if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type=? and name=?", new String[] {"table", table}) > 0) {
                    throw e;
                }
                db.execSQL(TableBuilder.a(entity));
                rowId = db.insertWithOnConflict(table, null, values, conflict);
            }
            if (rowId != -1) {
                entity.setId(rowId);
                entity.setStatus(Entity.MANAGED);
            }
        } catch (Exception e) {
            Log.w(TAG, "persist " + table, e);
        }
    }

    /** Writes the entity's fields to its row; true when the row was there. */
    public boolean d(Entity entity) {
        try {
            entity.prewrite();
            return db().update(entity.getTableName(), values(entity), "_id=?",
                    new String[] {String.valueOf(entity.getId())}) > 0;
        } catch (Exception e) {
            Log.w(TAG, "update " + entity.getTableName(), e);
            return false;
        }
    }

    /** Deletes the entity's row; true when there was one. */
    public boolean e(Entity entity) {
        try {
            return db().delete(entity.getTableName(), "_id=?", new String[] {String.valueOf(entity.getId())}) > 0;
        } catch (Exception e) {
            Log.w(TAG, "remove " + entity.getTableName(), e);
            return false;
        }
    }

    /** Sets the values on the matching rows of the table; true when any matched. */
    public boolean a(String table, ContentValues values, String selection, String[] selectionArgs) {
        try {
            return db().update(table, values, selection, selectionArgs) > 0;
        } catch (Exception e) {
            Log.w(TAG, "update " + table, e);
            return false;
        }
    }

    /** Runs one SQL statement; false when it fails. */
    public boolean b(String sql) {
        try {
            db().execSQL(sql);
            return true;
        } catch (SQLException e) {
            Log.w(TAG, "execSQL", e);
            return false;
        }
    }

    /** Empties the table. */
    public boolean a(String table) {
        try {
            db().delete(table, null, null);
            return true;
        } catch (SQLException e) {
            Log.w(TAG, "clear " + table, e);
            return false;
        }
    }

    /** Empties the entity class's table. */
    public boolean a(Class<? extends Entity> entityClass) {
        try {
            return a(newEntity(entityClass).getTableName());
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "drop " + entityClass.getName(), e);
            return false;
        }
    }

    /** The row with this id, or null. */
    public Entity a(Class<? extends Entity> entityClass, long id) {
        return a(entityClass, "_id=?", new String[] {String.valueOf(id)});
    }

    /** The first matching row, or null; a null selection matches every row. */
    public Entity a(Class<? extends Entity> entityClass, String selection, String[] selectionArgs) {
        List<? extends Entity> list = a(entityClass, false, selection, selectionArgs, null, null, null, "1");
        return list == null ? null : list.get(0);
    }

    /** The matching rows as managed entities; null, never an empty list, when none match or on failure. */
    public <T extends Entity> List<T> a(Class<T> entityClass, boolean distinct, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = a(distinct, newEntity(entityClass).getTableName(), null, selection, selectionArgs, groupBy, having,
                    orderBy, limit);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            List<Field> columns = TableBuilder.c(entityClass);
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            List<T> list = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                T entity = newEntity(entityClass);
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        read(cursor, index, field, entity);
                    }
                }
                entity.setId(cursor.getLong(idIndex));
                entity.setStatus(Entity.MANAGED);
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            Log.w(TAG, "query " + entityClass.getSimpleName(), e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A cursor over the query, which the caller closes; null on failure. */
    public Cursor a(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        try {
            return db().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (RuntimeException e) {
            Log.w(TAG, "query " + table, e);
            return null;
        }
    }

    private static <T extends Entity> T newEntity(Class<T> entityClass) throws ReflectiveOperationException {
        Constructor<T> constructor = entityClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static ContentValues values(Entity entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : TableBuilder.c(entity.getClass())) {
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof byte[]) {
                values.put(field.getName(), (byte[]) value);
            } else if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else {
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Entity entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class) {
            field.setInt(entity, cursor.getInt(index));
        } else if (type == long.class) {
            field.setLong(entity, cursor.getLong(index));
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else {
            field.set(entity, cursor.getBlob(index));
        }
    }
}
