// Stand-in for LitePal's DataSupport (org.litepal, not served by any registry here): the base of
// the app's database models. One table per model class, named after the class, with an integer
// primary key "id" and one column per field; rows live in LitePal.getDatabase().
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private long baseObjId;

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * conditions[0]为where子句(如"cacheId = ?")，其后为参数
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    /**
     * 插入一行，失败时抛出android.database.SQLException
     */
    public void saveThrows() {
        ContentValues values = new ContentValues();
        for (Field field : fields(getClass())) {
            put(values, field, get(field));
        }
        // insertOrThrow lets the failure escape as is, whereas LitePal's saveThrows catches any
        // failure and throws its own DataSupportException instead, so code catching that exception
        // sees nothing here.
        baseObjId = db(getClass()).insertOrThrow(table(getClass()), null, values);
        Field idField = idField(getClass());
        if (idField != null) {
            set(idField, baseObjId);
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * 更新符合条件的所有行(无条件则全部行)；仍为Java默认值(0、false、null)的字段不写入，这些列保留原值
     */
    public int updateAll(String... conditions) {
        ContentValues values = new ContentValues();
        for (Field field : fields(getClass())) {
            Object value = get(field);
            if (!isDefault(value)) {
                put(values, field, value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return db(getClass()).update(table(getClass()), values, clause(conditions), args(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String selection, String[] args, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db(modelClass).query(table(modelClass), null, selection, args, null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                T model = newModel(modelClass);
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields(modelClass)) {
                    ((DataSupport) model).set(field, read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field.getType()));
                }
                Field idField = idField(modelClass);
                if (idField != null) {
                    ((DataSupport) model).set(idField, ((DataSupport) model).baseObjId);
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * 打开数据库，并在第一次使用时按字段建表
     */
    private static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /**
     * 模型类(到DataSupport为止)的持久化字段，不含id
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && !field.getName().equalsIgnoreCase("id") && columnType(field.getType()) != null) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // Fields of any other type, such as java.util.Date, char or byte, get no column and are
        // neither saved nor read back, whereas LitePal maps those types to columns too.
        return null;
    }

    /**
     * 字段的Java默认值：基本类型为0或false，其余为null
     */
    private static Object defaultOf(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == float.class || type == double.class) {
            return 0d;
        }
        return 0L;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return defaultOf(type);
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getLong(index);
    }

    private static void put(ContentValues values, Field field, Object value) {
        String key = field.getName();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static boolean isDefault(Object value) {
        return value == null || Boolean.FALSE.equals(value)
                || (value instanceof Number && ((Number) value).doubleValue() == 0);
    }

    private static <T> T newModel(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(modelClass.getName() + " needs a no-arg constructor", e);
        }
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 写入字段，数值按字段类型转换
     */
    private void set(Field field, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number && type != Long.class && type != long.class) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == short.class || type == Short.class) {
                value = number.shortValue();
            } else if (type == float.class || type == Float.class) {
                value = number.floatValue();
            }
        }
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
