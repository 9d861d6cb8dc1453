/*
 * Lists notifications through a FirestoreRecyclerAdapter built on
 * FirebaseQueryUtil.getNotifications(); each row is a NotificationHolder given this activity.
 * onCreate first checks for a UID. Without one it opens SinPermisoActivity, finishes and returns
 * before any layout or adapter exists. Listening follows the started state: onStart attaches the
 * query listener and onStop detaches it, so no snapshot updates arrive while the activity is
 * stopped.
 */
package com.welvero.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvero.app.entity.Notification;
import com.welvero.app.holder.NotificationHolder;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

/**
 * Lists the signed-in user's notifications, newest first, and follows them live while started.
 * A signed-out user is sent to SinPermisoActivity instead.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and kept so that onStart and onStop can start and stop its snapshot
     * listener.
     */
    private FirestoreRecyclerAdapter<Notification, NotificationHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuthUtil.getUID() == null) {
            startActivity(new Intent(this, SinPermisoActivity.class));
            finish();
            // The return skips setContentView and the adapter setup; finish takes effect only
            // after onCreate ends.
            return;
        }
        setContentView(R.layout.activity_notification);
        setTitle(R.string.notifications_title);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FirestoreRecyclerOptions<Notification> options = new FirestoreRecyclerOptions.Builder<Notification>()
                .setQuery(FirebaseQueryUtil.getNotifications(), Notification.class)
                .build();

        // The adapter applies Firestore snapshot changes to the list itself, so this code needs no
        // notify calls.
        adapter = new FirestoreRecyclerAdapter<Notification, NotificationHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull NotificationHolder holder, int position, @NonNull Notification model) {
                holder.bind(model);
            }

            @NonNull
            @Override
            public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the row view itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notification, parent, false);
                return new NotificationHolder(v, NotificationActivity.this);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // adapter is null when onCreate sent a signed-out user away.
        if (adapter != null) adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here matches the start in onStart, so the listener runs only between the two
        // calls.
        if (adapter != null) adapter.stopListening();
    }
}
