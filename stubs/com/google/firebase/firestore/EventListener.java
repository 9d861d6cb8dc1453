// Stand-in for Cloud Firestore's EventListener: receives a live query's results.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
