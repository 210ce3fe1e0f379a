/*
 * Stand-in for the realtime database's error, part of the small in-memory replacement in this
 * folder: the in-memory database never fails, so none is made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
