/*
 * Stand-in for the realtime database's child listener, part of the small in-memory replacement
 * in this folder: the online database can't be reached here.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    /** previousChildName is the key of the child just before this one, or null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
