// Replacement for the AHibernate SQLite ORM (com.tgb.lk.ahibernate): table and column names from the annotations, CREATE TABLE.
package com.tgb.lk.ahibernate.util;

import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TableHelper {

    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
        boolean first = true;
        for (Field field : getColumnFields(clazz)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(getColumnName(field)).append(' ').append(getColumnType(field.getType()));
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
                if (isIntegral(field.getType())) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getSimpleName();
    }

    /** Column of the @Id field, "id" when the model marks none. */
    public static String getIdColumnName(Class<?> clazz) {
        for (Field field : getColumnFields(clazz)) {
            if (field.isAnnotationPresent(Id.class)) {
                return getColumnName(field);
            }
        }
        return "id";
    }

    /** The @Column and @Id fields of the class and its superclasses, superclass fields first. */
    public static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<Field>();
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.name() : field.getName();
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static String getColumnType(Class<?> type) {
        if (isIntegral(type) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
