// Stand-in for the host's persistence layer: the SQL that makes and alters an entity's table.
package com.tencent.mobileqq.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableBuilder {
    /** SQLite type of each Java field type that makes a column; fields of other types are left out. */
    public static final Map<Class<?>, String> a = new HashMap<Class<?>, String>();

    static {
        a.put(int.class, "INTEGER");
        a.put(long.class, "INTEGER");
        a.put(String.class, "TEXT");
        a.put(byte[].class, "BLOB");
    }

    /**
     * CREATE TABLE for the entity's class: the _id row id, then "name TYPE" per column, comma
     * separated, then the class's unique constraint, if any.
     */
    public static String a(Entity entity) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(entity.getTableName())
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : c(entity.getClass())) {
            sql.append(',').append(field.getName()).append(' ').append(a.get(field.getType()));
            if (field.isAnnotationPresent(defaultzero.class)) {
                sql.append(" DEFAULT 0");
            } else if (field.isAnnotationPresent(defaultValue.class)) {
                sql.append(" DEFAULT ").append(field.getAnnotation(defaultValue.class).a());
            }
        }
        uniqueConstraints unique = entity.getClass().getAnnotation(uniqueConstraints.class);
        if (unique != null) {
            sql.append(",UNIQUE(").append(String.join(",", unique.columnNames())).append(") ON CONFLICT ")
                    .append(unique.clause().name());
        }
        return sql.append(')').toString();
    }

    /** DROP TABLE of the named table, if it exists. */
    public static String a(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /** ALTER TABLE that adds one column, with the default when hasDefault. */
    public static String a(String tableName, String columnName, String type, boolean hasDefault, int defaultValue) {
        return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + type
                + (hasDefault ? " DEFAULT " + defaultValue : "");
    }

    /** The column fields: public, not static, not notColumn, of a type in the map a. */
    public static List<Field> c(Class<? extends Entity> entityClass) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : entityClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(notColumn.class)
                    && a.containsKey(field.getType())) {
                // the class itself may be non-public, like a nested entity
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }
}
