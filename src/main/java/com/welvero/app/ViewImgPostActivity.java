/*
 * Shows one post passed in through the launching Intent: its image, title, author, like state and
 * a live Firestore list of its comments, plus a banner ad and an interstitial ad. onCreate reads
 * the Post, paints the like button from either the post's likes map (signed in) or the local
 * database (signed out), wires every click handler and builds the comment adapter; onStart and
 * onStop then start and stop that adapter, so onCreate must have built it first. Sending a comment
 * runs checkExistUser, whose asynchronous callback fills mUser and only then calls startPosting.
 * Menu actions download, share or open the post on the web, with downloads first asking for
 * storage permission.
 */
package com.welvero.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Comment;
import com.welvero.app.entity.Post;
import com.welvero.app.entity.User;
import com.welvero.app.holder.CommentTextHolder;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.kobakei.ratethisapp.RateThisApp;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewImgPostActivity extends AppCompatActivity {

    /**
     * Log tag used by the ad listener and the user lookup; other log calls in this class use their
     * own literal tags.
     */
    private final String TAG = "ViewImgPostActivity";
    /**
     * Request code sent with the storage permission request in downloadImage.
     */
    private final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Local database helper; here it is only read, through checkPostLike in onCreate, to restore
     * the like state of a signed-out user.
     */
    private FrasesDBHelper mFrasesDB;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The post on screen, read from the "itemPost" extra; the like button edits its likes map and
     * likes count in place, and the same object is handed to the full-screen view, the comment
     * rows and the menu actions.
     */
    private Post itemPost;
    /**
     * Set only by checkExistUser when the users document exists; startPosting reads its fields, so
     * it must run after that assignment.
     */
    private User mUser;
    /**
     * Like state for signed-out users only: seeded from the local database in onCreate and flipped
     * on every tap; signed-in users are tracked through itemPost.likes instead.
     */
    private boolean check_like;
    /**
     * Shown as soon as it finishes loading, through the listener attached at the end of onCreate.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * These fields are filled by ButterKnife.bind through the generated binding class, which looks
     * each id up as a required view, so every id must exist in activity_view_img_post.
     */
    @BindView(R.id.adView) AdView adView;
    @BindView(R.id.btn_like_view) CircleImageView btn_like_view;
    @BindView(R.id.img_thumb) ImageButton imgThumb;
    @BindView(R.id.likes_count) TextView likes_count;
    @BindView(R.id.btn_view_more) Button btn_view_more;
    @BindView(R.id.view_title) TextView view_title;
    @BindView(R.id.display_name) TextView display_name;
    @BindView(R.id.ico_verify) ImageView ico_verify;
    @BindView(R.id.profile_image) CircleImageView profile_image;
    @BindView(R.id.edit_comment) EditText editcomment;
    @BindView(R.id.send_comment) Button sendcomment;

    /**
     * The only value getItemViewType returns, so every comment row uses the text comment layout
     * and holder.
     */
    private final int TYPE_COMMENT_TEXT = 0;
    // The FirestoreRecyclerAdapter class and options come from the FirebaseUI library
    private FirestoreRecyclerAdapter adapter;
    /**
     * Looked up with findViewById in onCreate rather than through ButterKnife.
     */
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built in onCreate from this post's comment query and handed to fillList.
     */
    FirestoreRecyclerOptions<Comment> response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_img_post);
        // Must follow setContentView, because the bound views are searched for in the layout just
        // inflated.
        ButterKnife.bind(this);
        // The toolbar becomes the action bar here; the getSupportActionBar calls at the end of
        // onCreate rely on it.
        setSupportActionBar(findViewById(R.id.toolbar));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Initializing the Mobile Ads SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The interstitial load starts here; the listener that shows it is attached near the end
        // of onCreate.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reset to not liked; only the signed-out branch below can change it.
        check_like = false;
        mFrasesDB = new FrasesDBHelper(this);
        // The launching Intent is expected to carry a Serializable Post under "itemPost";
        // everything below reads it directly.
        itemPost = (Post) getIntent().getSerializableExtra("itemPost");
        FirebaseAnalyticsUtil.logEventViewItem(getApplicationContext(), itemPost);

        // The two checks keep a null Boolean from being unboxed; the verified icon is set only for
        // true, otherwise the layout's default image stays.
        if (itemPost.getUserVerify() != null)
            if (itemPost.getUserVerify()) ico_verify.setImageResource(R.drawable.ic_check_circle);

        // The like button and count are painted only for posts whose status is "publicado"; any
        // other or null status leaves the layout defaults.
        if (itemPost.getStatus() != null)
            if (itemPost.getStatus().equals("publicado")) {
                // Signed in: the post counts as liked when the current uid is a key in its likes
                // map.
                if (FirebaseAuthUtil.getUID() != null) {
                    if (itemPost.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                    } else {

                        btn_like_view.setBorderColor(getResources().getColor(R.color.black_overlay));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.white));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1);
                    }
                } else {
                    // Signed out: the local database records the like, and check_like mirrors it
                    // for the click handler.
                    if (mFrasesDB.checkPostLike(itemPost.getPostUID())) {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        check_like = true;
                    } else {

                        btn_like_view.setBorderColor(getResources().getColor(R.color.black_overlay));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.white));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1);
                        check_like = false;
                    }
                }
                // Appending "" turns the count into a String, so setText shows it as text.
                likes_count.setText(itemPost.getLikesCount() + "");
            }


        view_title.setText(itemPost.getTitle());
        // Glide loads both images asynchronously into their views.
        Glide.with(this).load(itemPost.getUrl()).into(imgThumb);
        Glide.with(this).load(itemPost.getUserPhoto()).into(profile_image);
        display_name.setText(itemPost.getUserDisplayName());

        imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsUtil.logEventViewImg(getApplicationContext(), itemPost);

                // The full-screen view receives the same Post under the same "itemPost" key.
                Intent imgView = new Intent(getApplicationContext().getApplicationContext(), FullscreenActivity.class).putExtra("itemPost", itemPost);
                startActivity(imgView);
            }
        });

        // Toggles the like: colors and local state change first, then AppUtils.like is called with
        // the updated post.
        btn_like_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FirebaseAuthUtil.getUID() != null) {
                    // The uid key decides the direction; e.g. with a count of 5 and no key, a tap
                    // adds the key and shows 6, and a second tap removes it and shows 5 again.
                    if (itemPost.likes.containsKey(FirebaseAuthUtil.getUID())) {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.black_overlay));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.white));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1);
                        itemPost.likes.remove(FirebaseAuthUtil.getUID());
                        itemPost.setLikesCount(itemPost.getLikesCount() - 1);
                    } else {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        itemPost.likes.put(FirebaseAuthUtil.getUID(), true);
                        itemPost.setLikesCount(itemPost.getLikesCount() + 1);
                    }
                    // Only the signed-in branch redisplays the count; the signed-out branch
                    // changes the colors and check_like alone.
                    likes_count.setText(itemPost.getLikesCount() + "");
                } else {
                    // Signed out: check_like is flipped together with the colors.
                    if (check_like) {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.black_overlay));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.white));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1);
                        check_like = false;
                    } else {
                        btn_like_view.setBorderColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setCircleBackgroundColor(getResources().getColor(R.color.colorAccent));
                        btn_like_view.setImageResource(R.drawable.ic_exposure_plus_1_white_36dp);
                        check_like = true;
                    }
                }
                // Called for signed-in and signed-out users alike, after the local toggle above.
                AppUtils.like(itemPost, getApplicationContext());
            }
        });

        btn_view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author's own post opens ProfileActivity without extras; any other author, or
                // any signed-out viewer, opens ProfileVisitorActivity with the author uid under
                // "itemUser".
                if (FirebaseAuthUtil.getUID() != null) {
                    if (itemPost.getUserUID().equals(FirebaseAuthUtil.getUID())) {
                        startActivity(new Intent(ViewImgPostActivity.this, ProfileActivity.class));
                    } else {
                        startActivity(new Intent(ViewImgPostActivity.this, ProfileVisitorActivity.class).putExtra("itemUser", itemPost.getUserUID()));
                    }
                } else {
                    startActivity(new Intent(ViewImgPostActivity.this, ProfileVisitorActivity.class).putExtra("itemUser", itemPost.getUserUID()));
                }
            }
        });

        editcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Posts", " Click en edit");
                // The field becomes editable on tap; startPosting turns this off again after a
                // send.
                editcomment.setFocusableInTouchMode(true);
            }
        });

        sendcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-out users are sent to SinPermisoActivity instead of posting.
                if (FirebaseAuthUtil.getUID() != null) {

                    // Only an exactly empty field is caught here; whitespace-only text passes and
                    // is dropped later by the trim in startPosting.
                    if (editcomment.getText().toString().equalsIgnoreCase("")) {
                        editcomment.setHint(R.string.comment_empty);
                        editcomment.setError(getString(R.string.required));
                        Toast.makeText(ViewImgPostActivity.this, R.string.comment_empty, Toast.LENGTH_LONG).show();
                    } else {
                        // Asynchronous: the comment is written later, from the Firestore callback
                        // in checkExistUser.
                        checkExistUser();
                    }
                } else {
                    startActivity(new Intent(ViewImgPostActivity.this, SinPermisoActivity.class));
                }
            }
        });

        // Set up Layout Manager
        mRecyclerView = findViewById(R.id.recyclerViewComment);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Comments are queried by this post's id; the adapter listens to this query only between
        // onStart and onStop.
        Query query = FirebaseQueryUtil.getCommentPostQuery(itemPost.getPostUID());
        response = new FirestoreRecyclerOptions.Builder<Comment>()
                .setQuery(query, Comment.class)
                .build();

        // Has to run in onCreate, because onStart calls adapter.startListening on the adapter
        // built here.
        fillList(response);

        adView.setVisibility(View.VISIBLE);

        // The banner request is built with a test device id added.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(request);

        // Only onAdLoaded acts, showing the interstitial right away; every other callback just
        // logs.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded: mInterstitialAd");
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log.d(TAG, "onAdFailedToLoad: mInterstitialAd");
            }

            @Override
            public void onAdOpened() {

                Log.d(TAG, "onAdOpened: mInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {

                Log.d(TAG, "onAdLeftApplication: mInterstitialAd");
            }

            @Override
            public void onAdClosed() {

                Log.d(TAG, "onAdClosed: mInterstitialAd");
            }
        });

        // Hides the title and shows the up arrow on the toolbar set earlier.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads users/{uid}. Only when that document exists is mUser filled and the comment posted. A
     * missing document or a failed read is only logged, and the typed text stays in the field.
     * When the auth profile has a display name, its name and any photo override the stored ones;
     * otherwise a fallback name and the default photo are used.
     */
    private void checkExistUser() {
        final FirebaseFirestore database = FirebaseFirestore.getInstance();

        // getUID is non-null here because the send button calls this only for signed-in users.
        database.collection("users").document(FirebaseAuthUtil.getUID()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {

                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        mUser = document.toObject(User.class);
                        if (FirebaseAuthUtil.getDisplayName() != null) {
                            if (FirebaseAuthUtil.getPhotoUrl() != null) {
                                mUser.setProfile_img_url(FirebaseAuthUtil.getPhotoUrl().toString());
                            }
                            mUser.setName(FirebaseAuthUtil.getDisplayName());
                        } else {
                            mUser.setName(getString(R.string.unnamed));
                            mUser.setProfile_img_url("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/assets%2Fprofile_default_photo.png?alt=media&token=YOUR_STORAGE_TOKEN");
                        }
                        // Reached only after mUser is assigned, which startPosting depends on.
                        startPosting();
                    } else {
                        Log.e(TAG, "No such document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });
    }

    private void startPosting() {
        // Trimmed, so text of only spaces becomes empty and is not written.
        final String commentText = editcomment.getText().toString().trim();

        if (!TextUtils.isEmpty(commentText)) {
            // The comment combines the trimmed text and fixed type values with the author fields
            // of mUser and the post's id and owner uid.
            Comment nuevoComment = new Comment(commentText, "ES", "text", itemPost.getPostUID(), mUser.getVerify(),
                    mUser.getName(), mUser.getProfile_img_url(), mUser.getUid(), mUser.getUsername(),
                     itemPost.getUserUID(),"comment");

            FirebaseQueryUtil.writeNewComment(nuevoComment);
        }
        // Clearing and locking the field happen whether or not a comment was written.
        editcomment.setText("");
        editcomment.setFocusableInTouchMode(false);

        InputMethodManager inputManager = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus may return null, so the keyboard is hidden only when some view holds
        // focus.
        View focused = getCurrentFocus();
        if (focused != null) {
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the comment adapter from the given options and attaches it to the list; each row is
     * bound with its Comment and the current post.
     */
    public void fillList(FirestoreRecyclerOptions<Comment> options) {
        adapter = new FirestoreRecyclerAdapter<Comment, RecyclerView.ViewHolder>(options) {
            @Override
            public int getItemViewType(int position) {
                return TYPE_COMMENT_TEXT;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                // Both the matching case and the fallback inflate the same layout, so every
                // viewType yields a CommentTextHolder.
                switch (viewType) {
                    case TYPE_COMMENT_TEXT:
                        View view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_comment_text, parent, false);
                        return new CommentTextHolder(view, ViewImgPostActivity.this);
                }
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_comment_text, parent, false);
                return new CommentTextHolder(view, ViewImgPostActivity.this);
            }

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Comment model) {
                // Every holder comes from onCreateViewHolder above, so this check always passes.
                if (holder instanceof CommentTextHolder) {
                    ((CommentTextHolder) holder).
                            bind(getItem(position), itemPost);
                }
            }

            @Override
            public void onError(FirebaseFirestoreException e) {
                // Query errors are only logged; the list keeps whatever it already shows.
                Log.e("error", e.getMessage());
            }
        };

        // The adapter is attached right after this; rows arrive once onStart starts listening.
        adapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Opens a share chooser whose text is the given URL, with a subject made of two newlines.
     */
    public void shareFrase(String img_url) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, img_url);
        startActivity(Intent.createChooser(sharingIntent, "Dezz Funny"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_img_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and open-on-web log their analytics event here; download logs inside
        // downloadImage, and only when permission is already granted.
        switch (item.getItemId()) {
            case R.id.action_download_img:
                downloadImage(itemPost);
                // The toast appears whether downloadImage downloaded, opened the web page or only
                // asked for permission.
                Toast.makeText(this, R.string.download_img, Toast.LENGTH_SHORT).show();

                break;
            case R.id.action_shared:
                FirebaseAnalyticsUtil.logEventShared(getApplicationContext(), itemPost);
                AppUtils.sharedPost(itemPost, getApplicationContext());
                break;
            case R.id.action_view_img:
                FirebaseAnalyticsUtil.logEventOpenOnWeb(getApplicationContext(), itemPost);
                AppUtils.openInWeb(getApplicationContext(), itemPost);
                break;
            default:
                break;
        }
        // The result of super is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    private void downloadImage(Post p) {
        // Without the permission the request is made and nothing else happens on this tap; the
        // menu item must be chosen again after granting.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

        } else {

            // Signed-in users download through AppUtils; signed-out users get the post's web page,
            // built by appending the post id to a fixed path.
            if (FirebaseAuthUtil.getUID() != null) {
                AppUtils.downloadFile(p, getApplicationContext());
            } else {
                Uri uri = Uri.parse("https://web-app.example/posts/p/" + p.getPostUID());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Required because this flag lets the page open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Logged in both permitted branches, never when permission was just requested.
            FirebaseAnalyticsUtil.logEventDownload(getApplicationContext(), p);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets RateThisApp record this start, then decide whether to show its rating dialog.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // The adapter built in onCreate listens only while the activity is started; onStop stops
        // it, so Firestore updates stop reaching the list.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
