/*
 * Keeps beans in one SQLite database per name: create() returns the shared instance for that name,
 * db() opens the connection lazily and checks the version, and every save, update, delete and find
 * first builds the class's Table by reflection and passes it through ensureTable before touching
 * rows. Writes of a list run in one transaction. Unlike xUtils, this stub reads no annotations, so
 * tables, columns and the key come only from class and field names.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils, not served here): a small bean store over
 * android.database.sqlite.
 * One table per entity class, named after the class (simple name); one column per instance field
 * (also inherited) of type String, boolean, byte/short/int/long, float/double (or their boxes),
 * byte[] or java.util.Date; other, static and transient fields are not stored. Every table has an
 * "id" key column: when the bean has an "id" field (int, long or their boxes, or String) it is mapped
 * to it, and an int/long id of 0 (or null) is filled in from the new row on save. update() and
 * saveOrUpdate need that field; beans are read back through their no-argument constructor.
 * Tables are created when first used, and fields added to a bean later become new columns.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
        }
    }

    /** One instance per database name, so that every caller shares one connection. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final DaoConfig config;
    private SQLiteDatabase database;
    private final Set<String> checkedTables = new HashSet<String>();

    private DbUtils(DaoConfig config) {
        this.config = config;
    }

    public static DbUtils create(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        return create(config);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        config.dbVersion = dbVersion;
        config.upgradeListener = listener;
        return create(config);
    }

    public static DbUtils create(DaoConfig config) {
        synchronized (INSTANCES) {
            DbUtils db = INSTANCES.get(config.dbName);
            if (db == null) {
                db = new DbUtils(config);
                INSTANCES.put(config.dbName, db);
            }
            return db;
        }
    }

    public DaoConfig getDaoConfig() {
        return config;
    }

    /** Closes the connection; a later call opens it again. */
    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        checkedTables.clear();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        ensureTable(table(entityType));
    }

    public void dropTable(Class<?> entityType) throws DbException {
        Table t = table(entityType);
        exec("DROP TABLE IF EXISTS " + q(t.name));
        synchronized (this) {
            checkedTables.remove(t.name);
        }
    }

    /** Drops every table of this database. */
    public void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        try {
            Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            try {
                while (c.moveToNext()) {
                    names.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        for (String name : names) {
            exec("DROP TABLE IF EXISTS " + q(name));
        }
        synchronized (this) {
            checkedTables.clear();
        }
    }

    public void save(Object entity) throws DbException {
        Table t = table(entity.getClass());
        ensureTable(t);
        insert(t, entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = begin();
        try {
            for (Object e : entities) {
                save(e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts a bean whose id is unset, otherwise replaces the row with its id. */
    private void saveOrUpdate(Object entity) throws DbException {
        // This method is private in this stub, so callers reach it only through saveOrUpdateAll,
        // whereas xUtils makes saveOrUpdate public.
        Table t = table(entity.getClass());
        ensureTable(t);
        insert(t, entity, t.id != null && idValue(t, entity) != null);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = begin();
        try {
            for (Object e : entities) {
                saveOrUpdate(e);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the bean's fields to the row with its id. */
    public void update(Object entity) throws DbException {
        Table t = table(entity.getClass());
        Object id = t.id == null ? null : idValue(t, entity);
        if (id == null) {
            throw new DbException(entity.getClass().getName() + " has no id set, cannot update");
        }
        ensureTable(t);
        try {
            db().update(q(t.name), values(t, entity),
                    "\"id\" = ?", new String[]{String.valueOf(id)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        Table t = table(entityType);
        ensureTable(t);
        try {
            if (where == null) {
                db().delete(q(t.name), null, null);
            } else {
                db().delete(q(t.name), where.getSql(), where.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Deletes each bean's row: by id when it has one, otherwise the rows equal to it in every column. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        SQLiteDatabase db = begin();
        try {
            for (Object e : entities) {
                deleteOne(e);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, -1);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> found = query(selector, 1);
        return found.isEmpty() ? null : (T) found.get(0);
    }

    // ---- internals ----

    private static final class Table {
        String name;
        Field id;
        final List<Field> columns = new ArrayList<Field>();
    }

    private static String q(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static Table table(Class<?> type) {
        synchronized (TABLES) {
            Table t = TABLES.get(type);
            if (t != null) {
                return t;
            }
            t = new Table();
            // The table is named by the simple class name, whereas xUtils uses the full class name
            // with dots turned into underscores, so two classes with the same simple name share
            // one table here.
            t.name = type.getSimpleName();
            Set<String> seen = new HashSet<String>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || !isStorable(f.getType())
                            || !seen.add(f.getName().toLowerCase(Locale.US))) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Only a field named id, in any case, becomes the key here, whereas xUtils
                    // also takes a field named _id or one marked with its Id annotation.
                    if (f.getName().equalsIgnoreCase("id")) {
                        t.id = f;
                    } else {
                        t.columns.add(f);
                    }
                }
            }
            TABLES.put(type, t);
            return t;
        }
    }

    /**
     * Only these types are stored here, whereas xUtils also stores char and other types through
     * its column converters, so fields of such types are left out in this stub.
     */
    private static boolean isStorable(Class<?> t) {
        return t == String.class || t == byte[].class || t == Date.class
                || t == boolean.class || t == Boolean.class
                || t == byte.class || t == Byte.class || t == short.class || t == Short.class
                || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == float.class || t == Float.class || t == double.class || t == Double.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean numericId(Table t) {
        return t.id == null || t.id.getType() != String.class;
    }

    private synchronized SQLiteDatabase db() throws DbException {
        if (database == null || !database.isOpen()) {
            try {
                database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            checkedTables.clear();
            int old = database.getVersion();
            if (old != config.dbVersion) {
                // With no listener, this stub only sets the new version and keeps every table,
                // whereas xUtils drops all tables when the version changes and no listener is
                // given.
                if (old != 0 && config.upgradeListener != null) {
                    config.upgradeListener.onUpgrade(this, old, config.dbVersion);
                }
                database.setVersion(config.dbVersion);
            }
        }
        return database;
    }

    private SQLiteDatabase begin() throws DbException {
        SQLiteDatabase db = db();
        try {
            db.beginTransaction();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return db;
    }

    private void exec(String sql) throws DbException {
        try {
            db().execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Creates the table if needed and adds columns for fields it lacks. */
    private synchronized void ensureTable(Table t) throws DbException {
        if (checkedTables.contains(t.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(t.name))
                .append(numericId(t) ? " (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT" : " (\"id\" TEXT PRIMARY KEY");
        for (Field f : t.columns) {
            sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        exec(sql.append(')').toString());
        Set<String> existing = new HashSet<String>();
        try {
            Cursor c = db().rawQuery("PRAGMA table_info(" + q(t.name) + ")", null);
            try {
                int nameIndex = c.getColumnIndex("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(nameIndex).toLowerCase(Locale.US));
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        // This stub adds a column for each field the table lacks, which xUtils does not do by
        // itself.
        for (Field f : t.columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                exec("ALTER TABLE " + q(t.name) + " ADD COLUMN "
                        + q(f.getName()) + ' ' + sqlType(f.getType()));
            }
        }
        checkedTables.add(t.name);
    }

    /** The bean's id, or null when it has none set (null, or 0 for a number). */
    private static Object idValue(Table t, Object entity) throws DbException {
        Object id = get(t.id, entity);
        if (id instanceof Number && ((Number) id).longValue() == 0) {
            return null;
        }
        return id;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static ContentValues values(Table t, Object entity) throws DbException {
        ContentValues cv = new ContentValues();
        for (Field f : t.columns) {
            put(cv, q(f.getName()), get(f, entity)); // quoted: the platform pastes keys into the SQL
        }
        return cv;
    }

    private static void put(ContentValues cv, String column, Object v) {
        if (v == null) {
            cv.putNull(column);
        } else if (v instanceof String) {
            cv.put(column, (String) v);
        } else if (v instanceof Boolean) {
            cv.put(column, (Boolean) v ? 1L : 0L);
        } else if (v instanceof Date) {
            cv.put(column, ((Date) v).getTime());
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            cv.put(column, ((Number) v).longValue());
        } else {
            cv.put(column, (byte[]) v);
        }
    }

    private void insert(Table t, Object entity, boolean replace) throws DbException {
        ContentValues cv = values(t, entity);
        Object id = t.id == null ? null : idValue(t, entity);
        if (id != null) {
            put(cv, q("id"), id);
        }
        long row;
        try {
            row = db().insertWithOnConflict(q(t.name), null, cv,
                    replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_ABORT);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        if (row == -1) {
            throw new DbException("insert into " + t.name + " failed");
        }
        // save() fills an unset int or long id from the new row here, whereas xUtils leaves the id
        // unset in save() and does this only in saveBindingId.
        if (id == null && t.id != null && numericId(t)) {
            setId(t.id, entity, row);
        }
    }

    private static void setId(Field f, Object entity, long row) throws DbException {
        Class<?> type = f.getType();
        try {
            if (type == int.class || type == Integer.class) {
                f.set(entity, (int) row);
            } else if (type == long.class || type == Long.class) {
                f.set(entity, row);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void deleteOne(Object entity) throws DbException {
        Table t = table(entity.getClass());
        ensureTable(t);
        Object id = t.id == null ? null : idValue(t, entity);
        if (id != null) {
            db().delete(q(t.name), "\"id\" = ?", new String[]{String.valueOf(id)});
            return;
        }
        // A bean without an id is matched on all its columns here, and one with no columns is
        // skipped, whereas xUtils throws a DbException when deleting a bean whose id is null.
        if (t.columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (Field f : t.columns) {
            Object v = get(f, entity);
            WhereBuilder w = WhereBuilder.b(f.getName(), "=", v instanceof Float ? (Object) ((Float) v).doubleValue() : v);
            sql.append(sql.length() > 0 ? " AND " : "").append(w.getSql());
            for (String a : w.getArgs()) {
                args.add(a);
            }
        }
        db().delete(q(t.name), sql.toString(), args.toArray(new String[0]));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        Class<?> type = selector.getEntityType();
        Table t = table(type);
        ensureTable(t);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(t.name));
        String[] args = null;
        WhereBuilder where = selector.getWhere();
        if (where != null) {
            sql.append(" WHERE ").append(where.getSql());
            args = where.getArgs();
        }
        if (selector.getOrderBy().length() > 0) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> result = new ArrayList<T>();
        try {
            Constructor<?> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            Cursor c = db().rawQuery(sql.toString(), args);
            try {
                while (c.moveToNext()) {
                    Object bean = make.newInstance();
                    if (t.id != null) {
                        read(c, t.id, bean);
                    }
                    for (Field f : t.columns) {
                        read(c, f, bean);
                    }
                    result.add((T) bean);
                }
            } finally {
                c.close();
            }
        } catch (NoSuchMethodException e) {
            throw new DbException(type.getName() + " has no no-argument constructor");
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private static void read(Cursor c, Field f, Object bean) throws IllegalAccessException {
        int i = c.getColumnIndex(f.getName());
        Class<?> t = f.getType();
        if (i < 0 || c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(bean, null);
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
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getLong(i) != 0;
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(i);
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(i);
        } else if (t == Date.class) {
            v = new Date(c.getLong(i));
        } else {
            v = c.getBlob(i);
        }
        f.set(bean, v);
    }
}
