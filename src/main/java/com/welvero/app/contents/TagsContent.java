/*
 * Keeps an in-memory copy of the Firestore "tags" collection, sorted by name, in a shared static
 * list and a name-keyed map. Loading the class runs addItem once, which registers a snapshot
 * listener. After that, each snapshot clears both containers and refills them. Readers therefore
 * see empty containers until the first snapshot arrives. The returned registration is not kept, so
 * the listener is never removed.
 */
package com.welvero.app.contents;

import android.support.annotation.Nullable;
import android.util.Log;

import com.welvero.app.entity.Tag;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tags loaded from the Firestore "tags" collection, ordered by name.
 */
public class TagsContent {

    /**
     * The loaded tags.
     */
    public static final List<Tag> ITEMS = new ArrayList<Tag>();

    /**
     * The loaded tags, by name.
     */
    public static final Map<String, Tag> ITEM_MAP = new HashMap<String, Tag>();

    static {
        // Runs once, when the class is first initialized, for example on the first access to ITEMS
        // or ITEM_MAP.
        addItem();
    }


    private static void addItem() {

        // The lists are cleared here, at registration, and again on every snapshot in onEvent.
        ITEM_MAP.clear();
        ITEMS.clear();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("tags")
                .orderBy("name", Query.Direction.ASCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshot,
                                        @Nullable FirebaseFirestoreException e) {
                        // On an error the containers stay as the last successful snapshot left
                        // them, or empty if none has arrived yet.
                        if (e != null) {
                            Log.w("Menaj", "Listen failed.", e);
                            return;
                        }
                        ITEM_MAP.clear();
                        ITEMS.clear();
                        // Rebuilding from scratch keeps the containers matching the whole query
                        // result, including removed tags. Two tags with the same name both stay in
                        // ITEMS, but only the later one stays in ITEM_MAP.
                        for (DocumentSnapshot doc : snapshot) {
                            Tag product = doc.toObject(Tag.class);
                            ITEMS.add(product);
                            ITEM_MAP.put(product.getName(), product);
                            Log.e("Tag Contents",product.getName());
                        }
                    }
                });
    }


}
