// Stand-in for FirebaseUI's FirestoreRecyclerAdapter: a RecyclerView adapter over a query's live results.
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private final List<T> items = new ArrayList<>();
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (registration != null) return;
        registration = options.query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException error) {
                if (error != null) {
                    onError(error);
                    return;
                }
                // Each snapshot rebuilds the whole list and calls notifyDataSetChanged in this
                // stub, unlike FirebaseUI, which reports each added, changed, moved or removed
                // document as its own item change.
                items.clear();
                for (DocumentSnapshot document : snapshot) items.add(document.toObject(options.modelClass));
                notifyDataSetChanged();
                onDataChanged();
            }
        });
    }

    public void stopListening() {
        if (registration == null) return;
        registration.remove();
        registration = null;
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    public void onDataChanged() {
    }

    public void onError(FirebaseFirestoreException e) {
        Log.w("FirestoreRecyclerAdapter", "Listen failed", e);
    }
}
