/*
 * Stand-in for the realtime database's snapshot, part of the small in-memory replacement in this
 * folder: the value stored at one location, a Map for an object's fields.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The snapshot of one field; its value is null when there is no such field. */
    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public Object getValue() {
        return value;
    }
}
