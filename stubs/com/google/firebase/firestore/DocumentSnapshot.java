// Stand-in for Cloud Firestore: an in-process document store. Not the real library.
package com.google.firebase.firestore;

import java.lang.reflect.*;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) { this.id = id; this.data = data; }

    public boolean exists() { return data != null; }

    public String getId() { return id; }

    public String getString(String field) { return (String) get(field); }

    public Long getLong(String field) { Number n = (Number) get(field); return n == null ? null : n.longValue(); }

    public Double getDouble(String field) { Number n = (Number) get(field); return n == null ? null : n.doubleValue(); }

    private Object get(String field) { return data == null ? null : Query.lookup(data, field); }

    /** Each field through its public one-arg setter (setoId -> "oId"). */
    public <T> T toObject(Class<T> type) {
        if (data == null) return null;
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T o = c.newInstance();
            // Only public one-argument setters are filled, whereas Firestore's mapping also fills
            // public fields and honours @PropertyName.
            for (Method m : type.getMethods()) {
                String n = m.getName();
                if (!n.startsWith("set") || n.length() < 4 || m.getParameterCount() != 1 || Modifier.isStatic(m.getModifiers())) continue;
                String prop = Character.toLowerCase(n.charAt(3)) + n.substring(4);
                Class<?> p = m.getParameterTypes()[0];
                Object v = data.get(prop);
                if (!data.containsKey(prop) || v == null && p.isPrimitive()) continue;
                if (v instanceof Number) {
                    Number x = (Number) v;
                    v = p == long.class || p == Long.class ? x.longValue() : p == int.class || p == Integer.class ? (Object) x.intValue()
                            : p == double.class || p == Double.class ? (Object) x.doubleValue() : v;
                }
                m.invoke(o, v);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot convert document " + id + " to " + type.getName(), e);
        }
    }
}
