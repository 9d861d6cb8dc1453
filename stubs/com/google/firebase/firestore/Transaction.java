// Stand-in for Cloud Firestore's Transaction: reads through the in-memory store, applies its updates together at the end.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final List<Object[]> updates = new ArrayList<>(); // {ref, field, value}

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        updates.add(new Object[]{documentRef, field, Values.copy(value, null)});
        return this;
    }

    /**
     * Applies the updates once with no contention check or retry, unlike Firestore, which reruns
     * the function when a document it read has changed.
     */
    void commit(FirebaseFirestore firestore) throws FirebaseFirestoreException {
        for (Object[] update : updates) {
            DocumentReference ref = (DocumentReference) update[0];
            if (!firestore.docs.containsKey(ref.path)) throw ref.notFound();
        }
        Date now = firestore.writeTime();
        for (Object[] update : updates) {
            ((DocumentReference) update[0]).apply(Collections.singletonMap((String) update[1], update[2]), now);
        }
    }
}
