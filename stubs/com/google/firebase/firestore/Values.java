// Stand-in for Cloud Firestore: how field values are stored, compared and turned into objects.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Values {

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
    }

    private Values() {
    }

    /** Integers are stored as Long and floats as Double, as Firestore keeps 64-bit numbers. */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    /** A map's entries, numbers normalized. */
    static Map<String, Object> toMap(Map<String, Object> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            map.put(entry.getKey(), normalize(entry.getValue()));
        }
        return map;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                // Every instance field, private ones too, is set directly by name; the library
                // maps only public fields and setters.
                for (Field field : c.getDeclaredFields()) {
                    if (isDataField(field) && data.containsKey(field.getName())) {
                        Object value = convert(data.get(field.getName()), field.getType(), field.getName());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.setAccessible(true);
                            field.set(object, value);
                        }
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    private static boolean isDataField(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic();
    }

    private static Object convert(Object value, Class<?> type, String name) {
        Class<?> box = BOXES.containsKey(type) ? BOXES.get(type) : type;
        if (value == null || box.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (box == Long.class) return number.longValue();
            // An out-of-range long wraps silently here; the library throws when it does not fit an
            // int field.
            if (box == Integer.class) return number.intValue();
            if (box == Double.class) return number.doubleValue();
            if (box == Float.class) return number.floatValue();
        }
        throw new RuntimeException("Could not convert " + value.getClass().getSimpleName()
                + " to " + type.getSimpleName() + " (field '" + name + "')");
    }

    /** Firestore's order of value types: null, booleans, numbers, dates, strings, then the rest. */
    private static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    static boolean sameType(Object a, Object b) {
        return typeRank(a) == typeRank(b);
    }

    /** Numbers compare by value whatever their class (2 == 2L == 2.0). */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int rank = typeRank(a);
        if (rank != typeRank(b)) {
            return Integer.compare(rank, typeRank(b));
        }
        switch (rank) {
            case 0:
                return 0;
            case 2:
                if (isIntegral(a) && isIntegral(b)) {
                    return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
                }
                // NaN sorts above every number here, but before all numbers in the library.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 5:
                // Lists, maps and other types order by their text; the library gives them their
                // own ranks and orderings.
                return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
            default:
                return ((Comparable<Object>) a).compareTo(b);
        }
    }

    private static boolean isIntegral(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
