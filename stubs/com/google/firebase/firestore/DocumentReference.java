// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Firestore throws IllegalArgumentException when the name does not form a valid collection
     * path, such as one holding a slash; this stub joins the path with no check.
     */
    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.finish(snapshot(), null);
    }

    public Task<Void> set(Object data) {
        firestore.write(path, Values.toFields(data, firestore.writeTime()));
        return FirebaseFirestore.finish(null, null);
    }

    // Keys are field paths: "reports.uid" sets uid inside the reports map.
    public Task<Void> update(Map<String, Object> data) {
        boolean found = apply(data, firestore.writeTime());
        return FirebaseFirestore.finish(null, found ? null : notFound());
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return FirebaseFirestore.finish(null, null);
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, firestore.docs.get(path));
    }

    FirebaseFirestoreException notFound() {
        return new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
    }

    boolean apply(Map<String, Object> data, Date now) {
        Map<String, Object> fields = firestore.docs.get(path);
        if (fields == null) return false;
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Values.setAt(fields, entry.getKey(), Values.copy(entry.getValue(), now));
        }
        firestore.write(path, fields);
        return true;
    }
}
