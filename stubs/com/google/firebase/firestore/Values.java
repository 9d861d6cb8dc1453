// Part of the Cloud Firestore stand-in: copies, compares and maps stored values to and from beans.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Values {
    static final Object MISSING = new Object();

    private Values() {
    }

    // Deep copy as stored: whole numbers become Long, decimals Double, beans maps, the
    // server-timestamp marker the write's time (kept as the marker when now is null).
    static Object copy(Object value, Date now) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof FieldValue) return now == null ? value : new Date(now.getTime());
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        // Dates stay Date here, whereas Firestore hands stored timestamps back as
        // com.google.firebase.Timestamp from get and getData.
        if (value instanceof Date) return new Date(((Date) value).getTime());
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys that are not strings are turned into strings here; Firestore's mapper
                // rejects such a map.
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue(), now));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(copy(item, now));
            return list;
        }
        // Arrays and enums get no handling of their own here and are read as beans, while
        // Firestore rejects arrays and stores an enum by its name.
        return fromBean(value, now);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toFields(Object data, Date now) {
        return (Map<String, Object>) copy(data, now);
    }

    // The value at a dotted field path, or MISSING when some part of the path is absent.
    static Object at(Map<String, Object> fields, String path) {
        Object value = fields;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(part)) return MISSING;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static void setAt(Map<String, Object> fields, String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = fields;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        map.put(parts[parts.length - 1], value);
    }

    static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        return value instanceof List ? 5 : 6;
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) return c;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
        return a == null ? b == null : a.equals(b);
    }

    private static String property(String name, int prefix) {
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    private static int getterPrefix(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        boolean getter = prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class;
        return getter ? prefix : 0;
    }

    private static boolean excluded(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            int prefix = getterPrefix(method);
            if (prefix > 0 && property(method.getName(), prefix).equals(property)
                    && method.isAnnotationPresent(Exclude.class)) return true;
        }
        try {
            return type.getField(property).isAnnotationPresent(Exclude.class);
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static Map<String, Object> fromBean(Object bean, Date now) {
        Map<String, Object> fields = new HashMap<>();
        Class<?> type = bean.getClass();
        try {
            for (Method method : type.getMethods()) {
                int prefix = getterPrefix(method);
                if (prefix == 0) continue;
                String name = property(method.getName(), prefix);
                if (excluded(type, name)) continue;
                Object value = method.invoke(bean);
                if (value == null && method.isAnnotationPresent(ServerTimestamp.class)) value = FieldValue.serverTimestamp();
                fields.put(name, copy(value, now));
            }
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || fields.containsKey(field.getName())
                        || field.isAnnotationPresent(Exclude.class)) continue;
                Object value = field.get(bean);
                if (value == null && field.isAnnotationPresent(ServerTimestamp.class)) value = FieldValue.serverTimestamp();
                fields.put(field.getName(), copy(value, now));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + type.getName(), e);
        }
        return fields;
    }

    // Fills a new bean through its setters, or its public fields where no setter exists.
    static <T> T toBean(Map<String, Object> fields, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            entries:
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String name = entry.getKey();
                if (excluded(type, name)) continue;
                for (Method method : type.getMethods()) {
                    if (method.getName().length() > 3 && method.getName().startsWith("set")
                            && method.getParameterTypes().length == 1 && property(method.getName(), 3).equals(name)) {
                        if (!method.isAnnotationPresent(Exclude.class) && settable(entry.getValue(), method.getParameterTypes()[0])) {
                            method.invoke(bean, convert(entry.getValue(), method.getGenericParameterTypes()[0]));
                        }
                        continue entries;
                    }
                }
                try {
                    Field field = type.getField(name);
                    if (!Modifier.isStatic(field.getModifiers()) && settable(entry.getValue(), field.getType())) {
                        field.set(bean, convert(entry.getValue(), field.getGenericType()));
                    }
                } catch (NoSuchFieldException ignored) {
                    // A field the bean does not have is left out.
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize to " + type.getName(), e);
        }
    }

    private static boolean settable(Object value, Class<?> type) {
        return value != null || !type.isPrimitive();
    }

    private static Object convert(Object value, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (value instanceof Number) {
            Number number = (Number) value;
            // A Long outside int range wraps here, where Firestore's mapper throws instead.
            if (raw == int.class || raw == Integer.class) return number.intValue();
            if (raw == long.class || raw == Long.class) return number.longValue();
            if (raw == double.class || raw == Double.class) return number.doubleValue();
            if (raw == float.class || raw == Float.class) return number.floatValue();
        }
        if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
            Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue(), valueType));
            }
            return map;
        }
        if (value instanceof Map && raw != Object.class) {
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = (Map<String, Object>) value;
            return toBean(fields, raw);
        }
        Object copy = copy(value, null);
        if (copy == null || (raw == boolean.class && copy instanceof Boolean) || raw.isInstance(copy)) return copy;
        throw new RuntimeException("Could not convert " + copy.getClass().getSimpleName() + " to " + raw.getName());
    }
}
