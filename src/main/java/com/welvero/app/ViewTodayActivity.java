/*
 * Shows one quote of the day. On create it queries today's reminder for the user's language, and
 * for each reminder found it fetches the linked post from the "posts" collection. It then fills
 * the title, author name, avatar and like count, and wires the open-detail, like and share clicks.
 * When a user UID exists, the like state lives in the post's likes map; otherwise it lives in the
 * local database and in check_like, which setBtnLike must set before btnLike toggles it. Sharing
 * sends plain text built from the post.
 */
package com.welvero.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.entity.Reminder;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class ViewTodayActivity extends AppCompatActivity {

    @BindView(R.id.title_today)
    TextView titleToday;
    @BindView(R.id.img_post)
    ImageButton imgPost;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.display_name)
    TextView displayName;
    @BindView(R.id.btn_like)
    ImageButton btnLike;
    @BindView(R.id.count_like)
    TextView countLike;
    @BindView(R.id.btn_shared)
    ImageButton btnshared;

    /**
     * Local store that holds likes when FirebaseAuthUtil has no UID; setBtnLike reads it to choose
     * the starting icon.
     */
    private FrasesDBHelper mFrasesDB;
    /**
     * Like state used only when there is no UID: set by setBtnLike and flipped by btnLike, and
     * false until setBtnLike runs.
     */
    private boolean check_like;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_today);

        // Must come after setContentView, because binding looks the views up in the window's
        // content; the listeners below write into these fields.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFrasesDB = new FrasesDBHelper(this);

        Query query = FirebaseQueryUtil.getQuoteToday(AppUtils.getUserLang(getApplicationContext()));

        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // Each reminder returned starts its own post fetch, so if several match, whichever
                // completes last fills the views and the listeners.
                for (DocumentSnapshot document : queryDocumentSnapshots) {
                    Reminder rem = document.toObject(Reminder.class);
                    // The reminder's post UID is used directly as the document id in "posts".
                    FirebaseFirestore.getInstance().collection("posts").document(rem.getPostUID()).get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot document = task.getResult();
                                    // For a missing post only the title text is set and no
                                    // listeners are attached, so the like and share buttons do
                                    // nothing.
                                    if (document == null || !document.exists()) {
                                        titleToday.setText("No existe la frase");
                                    } else {
                                        final Post po = document.toObject(Post.class);
                                        FirebaseAnalyticsUtil.logEventOpenToday(getApplicationContext(), po);
                                        // Only type "image" shows the image button and makes it
                                        // open the detail screen; a null or other type leaves the
                                        // image hidden and makes the title open it instead.
                                        if (po.getType() != null && po.getType().equals("image")) {
                                            imgPost.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext()).load(po.getUrl()).into(imgPost);
                                            imgPost.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(getApplicationContext(), ViewImgPostActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    // The whole post travels as the "itemPost" extra, so
                                                    // Post must be Serializable or Parcelable for this
                                                    // putExtra to compile.
                                                    intent.putExtra("itemPost", po);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else {
                                            titleToday.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(getApplicationContext(), ViewImgPostActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("itemPost", po);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                        titleToday.setText(po.getTitle());
                                        displayName.setText(po.getUserDisplayName());
                                        Glide.with(getApplicationContext()).load(po.getUserPhoto()).into(profileImage);
                                        // Concatenating with "" makes this the CharSequence
                                        // overload; setText with a bare int would be read as a
                                        // string resource id.
                                        countLike.setText("" + po.getLikesCount());
                                        // Runs before the like listener is set, so check_like
                                        // matches the icon before the first tap.
                                        setBtnLike(po);
                                        // po is shared by every tap, and btnLike changes its likes
                                        // map and count in place, so each tap toggles from the
                                        // last result.
                                        btnLike.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                btnLike(po, getApplicationContext());
                                            }
                                        });
                                        btnshared.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // An IOException from sharing is only printed; the
                                                    // screen stays as it is.
                                                    shareFrase(po);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // On a failed post fetch the views keep their layout defaults
                                    // and nothing is clickable.
                                    Log.d("Datos Notification", "get failed with ", task.getException());
                                }
                            }
                        });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("Today", e.toString());
            }
        });
        Log.e("Notifications", " - " + AppUtils.getNotificationsPref(getApplicationContext()));
        Log.e("Notifications Today", " - " + AppUtils.getNotificationTodayPref(getApplicationContext()));

        // Not null here because setSupportActionBar ran earlier in this method.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded from the assets folder on each create; createFromAsset throws if the file is
        // absent.
        Typeface tf = Typeface.createFromAsset(getAssets(),"font/RemachineScriptPersonalUseOnly.ttf");

        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.quote_of_the_day);
        toolbarTitle.setTypeface(tf);
    }

    /**
     * Picks the icon from the likes map keyed by the current UID when signed in, else from the
     * local database by post UID; only the no-UID branch records the result in check_like.
     */
    public void setBtnLike(Post item) {
        if (FirebaseAuthUtil.getUID() != null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btnLike.setImageResource(R.drawable.ic_favorite_like);
            } else {
                btnLike.setImageResource(R.drawable.ic_ic_favorite_outline);
            }
        } else {
            if (mFrasesDB.checkPostLike(item.getPostUID())) {
                btnLike.setImageResource(R.drawable.ic_favorite_like);
                check_like = true;
            } else {
                btnLike.setImageResource(R.drawable.ic_ic_favorite_outline);
                check_like = false;
            }
        }
    }

    /**
     * Signed in, it toggles the UID in likes and moves the count by one, e.g. count 5 with the UID
     * absent gives likes[uid]=true and shows 6. Without a UID it only flips check_like and the
     * icon, leaving the count unchanged.
     */
    public void btnLike(final Post item, Context context) {
        if (FirebaseAuthUtil.getUID() != null) {
            if (item.likes.containsKey(FirebaseAuthUtil.getUID())) {
                btnLike.setImageResource(R.drawable.ic_ic_favorite_outline);
                item.likes.remove(FirebaseAuthUtil.getUID());
                item.setLikesCount(item.getLikesCount() - 1);
            } else {
                btnLike.setImageResource(R.drawable.ic_favorite_like);
                item.likes.put(FirebaseAuthUtil.getUID(), true);
                item.setLikesCount(item.getLikesCount() + 1);
            }
            countLike.setText(item.getLikesCount() + "");
        } else {
            if (check_like) {
                btnLike.setImageResource(R.drawable.ic_ic_favorite_outline);
                check_like = false;
            } else {
                btnLike.setImageResource(R.drawable.ic_favorite_like);
                check_like = true;
            }
        }
        // Called after the local change in both branches, so AppUtils.like gets the post with its
        // likes and count already updated.
        AppUtils.like(item, context);
    }

    /**
     * Builds the message as title plus " #Frases_App"; an image post also gets a link ending in
     * "/posts/p/" plus its UID after a blank line, e.g. UID abc gives ".../posts/p/abc".
     */
    public void shareFrase(Post item) throws IOException {
        String msn = item.getTitle() + " #Frases_App";
        if (item.getType() != null && item.getType().equals("image")) {
            String toSign = "/posts/p/" + item.getPostUID();
            msn += "\n\nhttps://quotes-app.example" + toSign;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // The subject is only two newlines; the quote itself goes in EXTRA_TEXT.
        share.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
        share.putExtra(Intent.EXTRA_TEXT, msn);
        // The chooser lets the user pick the receiving app, with "Frases APP" as its title.
        startActivity(Intent.createChooser(share, "Frases APP"));
    }

}
