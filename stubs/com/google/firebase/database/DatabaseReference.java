// Stand-in for Firebase Realtime Database's DatabaseReference: the root location, with no operations used.
package com.google.firebase.database;

public class DatabaseReference {

    DatabaseReference() {
    }
}
