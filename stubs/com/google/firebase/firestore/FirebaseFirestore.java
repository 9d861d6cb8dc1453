// Stand-in for Cloud Firestore's client: an in-memory document store with the members this app calls.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Application app;

    // Document path ("posts/abc", "users/u/posts/abc") to its fields.
    final Map<String, Map<String, Object>> docs = new HashMap<>();
    final List<Query.Listener> listeners = new ArrayList<>();
    private long lastWrite;

    public static synchronized FirebaseFirestore getInstance() {
        // A new application (each test run) starts with an empty store, as a fresh install would.
        if (instance == null || app != ActivityThread.currentApplication()) {
            instance = new FirebaseFirestore();
            app = ActivityThread.currentApplication();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public <T> Task<T> runTransaction(final Transaction.Function<T> function) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            Transaction transaction = new Transaction();
            try {
                T result = function.apply(transaction);
                transaction.commit(this);
                source.setResult(result);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    // Each write gets its own time, later than the one before.
    Date writeTime() {
        lastWrite = Math.max(System.currentTimeMillis(), lastWrite + 1);
        return new Date(lastWrite);
    }

    // Stores a document's fields (null deletes it); listeners whose result changed hear of it.
    void write(String path, Map<String, Object> fields) {
        if (fields == null) docs.remove(path);
        else docs.put(path, fields);
        post(() -> {
            for (Query.Listener listener : new ArrayList<>(listeners)) listener.refresh();
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> Task<T> finish(final T result, final Exception error) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }
}
