/*
 * Replacement for xUtils' DbUtils on Android's SQLite: each entity class gets a table named after
 * it, one column per instance field, the @Id field as primary key (int/long keys auto-increment).
 * Values always go to SQLite as bound parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> created = new HashSet<>();

    private DbUtils(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each call builds a new DbUtils with its own open helper in this stub, unlike xUtils, which
     * keeps one instance per database config and returns it again on later calls.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            Field key = key(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : fields(entity.getClass())) {
                put(values, f.getName(), f.get(entity));
            }
            if (autoKey(key) && ((Number) key.get(entity)).longValue() == 0) {
                values.remove(key.getName());
                long rowId = db.insertOrThrow(name(entity.getClass()), null, values);
                if (key.getType() == int.class) key.setInt(entity, (int) rowId); else key.setLong(entity, rowId);
            } else {
                db.insertWithOnConflict(name(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("saveOrUpdate: " + e.getMessage(), e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) saveOrUpdate(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<>();
        try {
            Cursor c = table(type).query(name(type), null, selector.whereSql(), selector.whereArgs(),
                    null, null, null, selector.limitSql());
            try {
                while (c.moveToNext()) {
                    Object entity = type.getDeclaredConstructor().newInstance();
                    for (Field f : fields(type)) read(c, f, entity);
                    result.add((T) entity);
                }
            } finally {
                c.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("findAll: " + e.getMessage(), e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        try {
            table(entityType).delete(name(entityType), where == null ? null : where.sql(), where == null ? null : where.args());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException("delete: " + e.getMessage(), e);
        }
    }

    /** Deletes each entity's row by its key. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                Field key = key(entity.getClass());
                delete(entity.getClass(), WhereBuilder.b(key.getName(), "=", key.get(entity)));
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new DbException("deleteAll: " + e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }

    private static String name(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
            for (Field f : t.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> type) throws DbException {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(Id.class)) return f;
        }
        throw new DbException("no @Id field in " + type.getName());
    }

    private static boolean autoKey(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == long.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == Integer.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == float.class || t == Double.class || t == Float.class) return "REAL";
        return "TEXT";
    }

    /** Opens the database and creates the entity's table on first use. */
    private synchronized SQLiteDatabase table(Class<?> type) throws DbException {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(type)) {
            Field key = key(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name(type)).append("\" (");
            for (Field f : fields(type)) {
                sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f.equals(key)) sql.append(autoKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
        return db;
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) values.putNull(column);
        else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
        else if (v instanceof Integer || v instanceof Long) values.put(column, ((Number) v).longValue());
        else if (v instanceof Number) values.put(column, ((Number) v).doubleValue());
        else values.put(column, v.toString());
    }

    private static void read(Cursor c, Field f, Object entity) throws IllegalAccessException {
        int i = c.getColumnIndex(f.getName());
        if (i < 0) return;
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) f.set(entity, null);
        } else if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
        else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
        else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
        else f.set(entity, c.getString(i));
    }
}
