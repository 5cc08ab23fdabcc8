// Replacement for the AHibernate SQLite ORM (com.tgb.lk.ahibernate): DAO base over one @Table model.
package com.tgb.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.util.TableHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows become models through getInstanceFromCursor and models become values through
 * setContentValues(entity, values, 0, type): type 0 leaves the auto-increment id out (insert),
 * type 1 puts it in (update, and reading a model's column values).
 */
public abstract class BaseDaoImpl<T> {
    private static final int TYPE_NO_ID = 0;
    private static final int TYPE_WITH_ID = 1;

    private final SQLiteOpenHelper dbHelper;
    private final Class<?> clazz;
    private final String tableName;
    private final String idColumn;

    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.clazz = modelClass();
        this.tableName = TableHelper.getTableName(clazz);
        this.idColumn = TableHelper.getIdColumnName(clazz);
    }

    public abstract T getInstanceFromCursor(Cursor cursor);

    public abstract String setContentValues(T entity, ContentValues values, int mode, int type)
            throws IllegalAccessException;

    public List<T> find() {
        return find(null, null, null, null, null, null, null);
    }

    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db().query(tableName, columns, selection, selectionArgs, groupBy, having,
                    orderBy == null ? null : orderBy.trim(), limit == null ? null : limit.trim());
            while (cursor.moveToNext()) {
                list.add(getInstanceFromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean isExist(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, selectionArgs);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Returns the new row id, -1 on failure. */
    public long insert(T entity) {
        return db().insert(tableName, null, values(entity, TYPE_NO_ID));
    }

    public void insert(List<T> entities) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                db.insert(tableName, null, values(entity, TYPE_NO_ID));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int update(T entity) {
        ContentValues values = values(entity, TYPE_WITH_ID);
        return db().update(tableName, values, idColumn + "=?", new String[]{keyValue(entity, values, idColumn)});
    }

    /** Updates each entity's row found by its value in column key. */
    public void update(List<T> entities, String key) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                ContentValues values = values(entity, TYPE_WITH_ID);
                String value = keyValue(entity, values, key);
                if (!key.equals(idColumn)) {
                    // matched by another column: the row keeps its own id
                    values.remove(idColumn);
                }
                db.update(tableName, values, key + "=?", new String[]{value});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void delete(int id) {
        db().delete(tableName, idColumn + "=?", new String[]{String.valueOf(id)});
    }

    public void deleteByColumnName(String column, String value) {
        db().delete(tableName, column + "=?", new String[]{value});
    }

    /** Deletes the rows whose column equals that column's value in any of the entities. */
    public void deleteByColumnName(String column, List<T> entities) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (T entity : entities) {
                String value = keyValue(entity, values(entity, TYPE_WITH_ID), column);
                db.delete(tableName, column + "=?", new String[]{value});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllData() {
        db().delete(tableName, null, null);
    }

    public void execSql(String sql, Object[] bindArgs) {
        if (bindArgs == null) {
            db().execSQL(sql);
        } else {
            db().execSQL(sql, bindArgs);
        }
    }

    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    private ContentValues values(T entity, int type) {
        ContentValues values = new ContentValues();
        try {
            setContentValues(entity, values, 0, type);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** The entity's value for column, from its content values or else from its annotated field. */
    private String keyValue(T entity, ContentValues values, String column) {
        Object value = values.get(column);
        if (value == null) {
            for (Field field : TableHelper.getColumnFields(entity.getClass())) {
                if (TableHelper.getColumnName(field).equals(column)) {
                    try {
                        field.setAccessible(true);
                        value = field.get(entity);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                }
            }
        }
        if (value == null) {
            throw new IllegalArgumentException("no value for column " + column + " in " + entity.getClass().getName());
        }
        return String.valueOf(value);
    }

    private Class<?> modelClass() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseDaoImpl.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " does not name its model class");
    }
}
