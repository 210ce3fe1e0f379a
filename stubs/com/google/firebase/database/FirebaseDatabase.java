/*
 * Stand-in for the realtime database's entry point, part of the small in-memory replacement in
 * this folder: the online database can't be reached here. One database for the process, lost
 * when it ends.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The children of each location by path, in key order, and the listeners on each path. */
    private final Map<String, TreeMap<String, Object>> children = new HashMap<>();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private long lastKey = 0;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A new key, sorting after every key made before it. */
    String newKey() {
        return String.format("-%019d", ++lastKey);
    }

    TreeMap<String, Object> childrenOf(String path) {
        return children.computeIfAbsent(path, p -> new TreeMap<>());
    }

    List<ChildEventListener> listenersOf(String path) {
        return listeners.computeIfAbsent(path, p -> new ArrayList<>());
    }
}
