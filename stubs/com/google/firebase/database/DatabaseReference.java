/*
 * Stand-in for the realtime database's reference, part of the small in-memory replacement in
 * this folder: a location (a path such as "a/b") in FirebaseDatabase. Listeners are told at once,
 * on the calling thread.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A new child of this location, under a key that sorts after the earlier ones. */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + database.newKey());
    }

    /** Stores the value here, a bean as the fields its getters read, and tells the parent's listeners. */
    public void setValue(Object value) {
        int slash = path.lastIndexOf('/');
        String parent = slash < 0 ? "" : path.substring(0, slash);
        String key = path.substring(slash + 1);
        Object stored = toStored(value);
        TreeMap<String, Object> siblings = database.childrenOf(parent);
        siblings.put(key, stored);
        DataSnapshot snapshot = new DataSnapshot(stored);
        String previous = siblings.lowerKey(key);
        for (ChildEventListener listener : new ArrayList<>(database.listenersOf(parent))) {
            listener.onChildAdded(snapshot, previous);
        }
    }

    /** Reports every child already here, then each one added later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        String previous = null;
        for (Map.Entry<String, Object> child : new ArrayList<>(database.childrenOf(path).entrySet())) {
            listener.onChildAdded(new DataSnapshot(child.getValue()), previous);
            previous = child.getKey();
        }
        database.listenersOf(path).add(listener);
        return listener;
    }

    /** Stops telling the listener of this location's new children. */
    public void removeEventListener(ChildEventListener listener) {
        database.listenersOf(path).remove(listener);
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> fields = new TreeMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0
                    && method.getDeclaringClass() != Object.class) {
                try {
                    fields.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toStored(method.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return fields;
    }
}
