// Stand-in for xUtils 2 DbUtils (not served by Maven Central): small reflection ORM over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One table per entity class, named after the class's binary name with '.' replaced by '_'.
 * Columns are the non-static, non-transient fields of simple types (String, primitives and their
 * boxes, Date), superclasses included. The key is the field {@code id} or {@code _id}; an int/long
 * key is AUTOINCREMENT and left out of INSERTs. Tables are created by the first save; reads,
 * updates and deletes on a table that does not exist yet find nothing and do nothing.
 */
public class DbUtils {

    /**
     * Only save, findFirst, update and delete exist here; xUtils 2 DbUtils also offers findAll,
     * findById, saveAll, saveOrUpdate, deleteById and more, none of which this stub has.
     */
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<String> knownTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (creating if needed) the app's database; the same file gives the same instance. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils utils = INSTANCES.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, utils);
        }
        return utils;
    }

    /** Inserts the entity as a new row. */
    public synchronized void save(Object entity) throws DbException {
        Table table = Table.of(entity.getClass());
        try {
            createTableIfNeeded(table);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : table.columns) {
                if (f == table.id && table.autoId) {
                    continue;
                }
                if (cols.length() > 0) {
                    cols.append(',');
                    marks.append(',');
                }
                cols.append(quote(f.getName()));
                marks.append('?');
                args.add(WhereBuilder.toSqlValue(f.get(entity)));
            }
            String sql = cols.length() == 0
                    ? "INSERT INTO " + quote(table.name) + " DEFAULT VALUES"
                    : "INSERT INTO " + quote(table.name) + " (" + cols + ") VALUES (" + marks + ")";
            db.execSQL(sql, args.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** First matching row (in insertion order) as a new entity, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        Table table = Table.of(selector.getEntityType());
        Cursor cursor = null;
        try {
            if (!tableExists(table)) {
                return null;
            }
            WhereBuilder where = selector.getWhereBuilder();
            String sql = "SELECT * FROM " + quote(table.name)
                    + (where == null ? "" : " WHERE " + where.sql()) + " LIMIT 1";
            cursor = db.rawQuery(sql, where == null ? null : where.stringArgs());
            if (!cursor.moveToFirst()) {
                return null;
            }
            java.lang.reflect.Constructor<?> ctor = table.type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (Field f : table.columns) {
                int index = cursor.getColumnIndex(f.getName());
                if (index >= 0) {
                    read(cursor, index, f, entity);
                }
            }
            return (T) entity;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Writes the given columns (all but the key when none are given) of rows matching where. */
    public synchronized void update(Object entity, WhereBuilder where, String... updateColumns) throws DbException {
        Table table = Table.of(entity.getClass());
        try {
            if (!tableExists(table)) {
                return;
            }
            List<Field> fields = new ArrayList<Field>();
            if (updateColumns == null || updateColumns.length == 0) {
                for (Field f : table.columns) {
                    if (f != table.id) {
                        fields.add(f);
                    }
                }
            } else {
                for (String name : updateColumns) {
                    Field f = table.column(name);
                    if (f == null) {
                        throw new DbException("no column '" + name + "' in " + table.type.getName());
                    }
                    fields.add(f);
                }
            }
            if (fields.isEmpty()) {
                return;
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
            List<Object> args = new ArrayList<Object>();
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                }
                sql.append(quote(fields.get(i).getName())).append("=?");
                args.add(WhereBuilder.toSqlValue(fields.get(i).get(entity)));
            }
            if (where != null) {
                sql.append(" WHERE ").append(where.sql());
                for (Object a : where.args()) {
                    args.add(a);
                }
            }
            db.execSQL(sql.toString(), args.toArray());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes rows of the entity's table matching where (all rows when where is null). */
    public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        Table table = Table.of(entityType);
        try {
            if (!tableExists(table)) {
                return;
            }
            String sql = "DELETE FROM " + quote(table.name) + (where == null ? "" : " WHERE " + where.sql());
            db.execSQL(sql, where == null ? new Object[0] : where.args());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNeeded(Table table) {
        if (knownTables.contains(table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        boolean first = true;
        for (Field f : table.columns) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == table.id) {
                sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        knownTables.add(table.name);
    }

    private boolean tableExists(Table table) {
        if (knownTables.contains(table.name)) {
            return true;
        }
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name});
        try {
            if (c.moveToFirst()) {
                knownTables.add(table.name);
                return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * Fields of any other type, byte arrays included, are silently left out of the table. xUtils
     * stores byte[] as a BLOB and can map further types through column converters.
     */
    private static boolean isSimple(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class || t == Float.class
                || t == Double.class || t == Character.class || Date.class.isAssignableFrom(t);
    }

    private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
            return;
        }
        Object v;
        if (t == String.class) {
            v = c.getString(i);
        } else if (t == int.class || t == Integer.class) {
            v = c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            if (s.isEmpty()) {
                return;
            }
            v = s.charAt(0);
        } else if (t == java.sql.Date.class) {
            v = new java.sql.Date(c.getLong(i));
        } else if (t == java.sql.Timestamp.class) {
            v = new java.sql.Timestamp(c.getLong(i));
        } else {
            v = new Date(c.getLong(i));
        }
        f.set(entity, v);
    }

    /** Column layout of one entity class. */
    private static final class Table {
        private static final Map<Class<?>, Table> CACHE = new HashMap<Class<?>, Table>();

        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Field id;
        final boolean autoId;

        private Table(Class<?> type) throws DbException {
            this.type = type;
            // Table and column names always come from class and field names. The @Table, @Column,
            // @Id and @Transient annotations are never read here, unlike xUtils, where they rename
            // tables and columns, pick the key and drop fields.
            this.name = type.getName().replace('.', '_');
            Set<String> seen = new HashSet<String>();
            Field key = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !isSimple(f.getType()) || !seen.add(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (key == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        key = f;
                    }
                }
            }
            if (key == null) {
                throw new DbException("field 'id' not found in " + type.getName());
            }
            id = key;
            Class<?> k = key.getType();
            autoId = k == int.class || k == Integer.class || k == long.class || k == Long.class;
        }

        static synchronized Table of(Class<?> type) throws DbException {
            Table t = CACHE.get(type);
            if (t == null) {
                t = new Table(type);
                CACHE.put(type, t);
            }
            return t;
        }

        Field column(String name) {
            for (Field f : columns) {
                if (f.getName().equals(name)) {
                    return f;
                }
            }
            return null;
        }
    }
}
