// Stand-in for afinal's FinalDb (net.tsz.afinal, not served): keeps beans in SQLite (the file
// afinal.db) through Android's own API. A class is a table named after the class ('.' -> '_')
// with an "id" key that counts up; its other fields (text, numbers, booleans) are the columns and
// are read and written by reflection. Values go in as parameters; the where and order-by texts
// are the caller's.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    private static final String ID = "id";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> TABLES = new HashSet<Class<?>>();

    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized FinalDb create(Context context) {
        if (database == null || !database.isOpen()) {
            database = context.getApplicationContext().openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
            TABLES.clear();
        }
        return new FinalDb(database);
    }

    public void save(Object entity) {
        Class<?> type = entity.getClass();
        ContentValues values = new ContentValues();
        for (Field field : columns(type)) {
            try {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    values.put(field.getName(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // The new row's id is written back into the entity's id field, whereas afinal's save
        // leaves the entity as it is and does that only in saveBindId.
        long id = db.insert(table(type), null, values);
        Field key = idField(type);
        if (key != null && id != -1) {
            setNumber(entity, key, id);
        }
    }

    public void deleteByWhere(Class<?> type, String where) {
        db.delete(table(type), where, null);
    }

    public <T> List<T> findAll(Class<T> type, String orderBy) {
        List<T> found = new ArrayList<T>();
        Cursor cursor = db.query(table(type), null, null, null, null, null, orderBy);
        try {
            List<Field> fields = columns(type);
            Field key = idField(type);
            while (cursor.moveToNext()) {
                T entity = newInstance(type);
                for (Field field : fields) {
                    read(cursor, cursor.getColumnIndex(field.getName()), entity, field);
                }
                if (key != null) {
                    read(cursor, cursor.getColumnIndex(ID), entity, key);
                }
                found.add(entity);
            }
        } finally {
            cursor.close();
        }
        return found;
    }

    /** The table of a class, made the first time it is needed. */
    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_').replace('$', '_');
        synchronized (TABLES) {
            if (TABLES.add(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                        .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : columns(type)) {
                    Class<?> t = field.getType();
                    String kind = t == String.class ? "TEXT"
                            : t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL"
                            : "INTEGER";
                    sql.append(", ").append(field.getName()).append(' ').append(kind);
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return name;
    }

    /** Stored fields: not static, not transient, of a simple type, other than the key. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || ID.equals(field.getName()) || !simple(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only a field named id counts as the key here, whereas afinal also takes a field marked with
     * its Id annotation or one named _id.
     */
    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(ID);
                field.setAccessible(true);
                return simple(field.getType()) && field.getType() != String.class ? field : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean simple(Class<?> t) {
        return t.isPrimitive() && t != char.class || t == String.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Double.class || t == Float.class || t == Boolean.class;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no empty constructor in " + type.getName(), e);
        }
    }

    private static void read(Cursor cursor, int column, Object entity, Field field) {
        if (column < 0 || cursor.isNull(column)) {
            return;
        }
        Class<?> t = field.getType();
        try {
            if (t == String.class) {
                field.set(entity, cursor.getString(column));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getLong(column) != 0);
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(column));
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(column));
            } else {
                setNumber(entity, field, cursor.getLong(column));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setNumber(Object entity, Field field, long value) {
        Class<?> t = field.getType();
        try {
            if (t == int.class || t == Integer.class) {
                field.set(entity, (int) value);
            } else if (t == long.class || t == Long.class) {
                field.set(entity, value);
            } else if (t == short.class || t == Short.class) {
                field.set(entity, (short) value);
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) value);
            } else if (t == double.class || t == Double.class) {
                field.set(entity, (double) value);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, (float) value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
