/*
 * Shows one notification row: an icon chosen by the action, the title, the description, the
 * creation date, and a background that depends on status. Tapping the row first marks the
 * notification as read. It then fetches the linked post from Firestore and, once the fetch
 * completes, opens the post screen. The fetch is asynchronous, so navigation happens later in the
 * completion callback, not inside the click itself.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvero.app.R;
import com.welvero.app.ViewImgPostActivity;
import com.welvero.app.entity.Notification;
import com.welvero.app.entity.Post;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon_noti)
    ImageView iconNoti;

    @BindView(R.id.title_noti)
    TextView titleNoti;

    @BindView(R.id.description_noti)
    TextView descriptionNoti;

    @BindView(R.id.date_gmt)
    TextView dateGmt;

    @BindView(R.id.lineal_id)
    LinearLayout linealid;

    /**
     * Used to start the post activity from inside the Firestore callback.
     */
    private Context context;

    public NotificationHolder(View itemView, Context c) {

        super(itemView);
        ButterKnife.bind(this, itemView);

        context = c;
    }

    public void bind(Notification item) {
        // Only the action "click_like" gets the heart icon; any other action value gets the other
        // icon.
        if (item.getAction().equals("click_like")) {
            iconNoti.setImageResource(R.drawable.ic_favorite_like);
        } else {
            iconNoti.setImageResource(R.drawable.ic_vertical_align_top);
        }

        //Pongo la informacion
        titleNoti.setText(item.getTitle());
        descriptionNoti.setText(item.getDescription());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Marco la notificacion como leida
                FirebaseQueryUtil.readNotification(item.getnUID());


                //Muestro el post
                DocumentReference docRef = FirebaseFirestore.getInstance().collection("posts").document(item.getPostUID());
                // The callback runs after onClick has returned. The post is read fresh from the
                // "posts" collection by its UID rather than taken from the notification.
                docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // If the fetch succeeds but the document is absent, only a log line is
                            // written and no screen opens.
                            if (document != null && document.exists()) {
                                Log.d("Datos Notification", "DocumentSnapshot data: " + document.getData());
                                Post post = document.toObject(Post.class);

                                //Redireccion
                                Intent intent;

                                // Both text posts and every other type open ViewImgPostActivity.
                                if(post.getType().equals("text")){
                                    intent = new Intent(context, ViewImgPostActivity.class);
                                }else {
                                    intent = new Intent(context, ViewImgPostActivity.class);
                                }

                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // NEW_TASK allows startActivity to work when the context is not an
                                // Activity. CLEAR_TOP reuses an existing instance of the screen
                                // and drops any activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("itemPost", post);
                                context.startActivity(intent);

                            } else {
                                Log.d("Datos Notification", "No such document");
                            }
                        } else {
                            Log.d("Datos Notification", "get failed with ", task.getException());
                        }
                    }
                });
            }
        });

        DateFormat dateFormat;
        // The pattern gives a four-digit year, month and day joined by hyphens. Locale.US keeps
        // the digits the same on every device locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (item.getCreate_at() != null) {
            String currentDateTimeString = dateFormat.format(item.getCreate_at());
            dateGmt.setText(currentDateTimeString);
        } else {
            // The date is cleared explicitly so that a reused row does not keep the previous
            // notification's date.
            dateGmt.setText("");
        }

        // A status of true gets a plain white background; false gets the notification_on colour.
        if (item.isStatus() == true) {
            linealid.setBackgroundResource(R.color.white);
        } else {
            linealid.setBackgroundResource(R.color.notification_on);
        }
    }
}
