/*
 * Shows the posts this device has liked, which are kept in the local FrasesDBHelper database
 * rather than on an account. getData reads up to 50 liked entries, fetches each post from the
 * Firestore "posts" collection and adds the ones that still exist to mPostList, the list backing
 * CustomAdapter. Likes whose documents are gone are deleted locally. The adapter's listeners open
 * posts, toggle likes in the local database, share posts and open profiles. A swipe refresh runs
 * getData again.
 */
package com.welvero.app.fragments_guest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvero.app.ProfileActivity;
import com.welvero.app.ProfileVisitorActivity;
import com.welvero.app.R;
import com.welvero.app.ViewImgPostActivity;
import com.welvero.app.adapters.CustomAdapter;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Item;
import com.welvero.app.entity.Post;
import com.welvero.app.listener.OnLikeClickListener;
import com.welvero.app.listener.OnPostImgClickListener;
import com.welvero.app.listener.OnPostRepostClickListener;
import com.welvero.app.listener.OnPostSharedClickListener;
import com.welvero.app.listener.OnPostTextClickListener;
import com.welvero.app.listener.OnProfileClickListener;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

public class GuestLikeFragment extends Fragment {

    private FirebaseUser user;
    private static final String ARG_SECTION_NUMBER = "section_number";

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FrasesDBHelper mFrasesDB;

    private String lang;

    private final String TAG = "GuestLikeFragment";

    /**
     * Backing list handed to CustomAdapter; getData clears it and success callbacks add to it, so
     * the adapter sees every change after a notify.
     */
    private List<Item> mPostList = new ArrayList();
    private List<Item> mPostL = new ArrayList();
    private List<Post> guestLikes = new ArrayList<>();


    public static GuestLikeFragment newInstance(int sectionNumber) {
        GuestLikeFragment fragment = new GuestLikeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is fixed to "ES" here and is not read from the preferences.
        lang = "ES";
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFrasesDB = new FrasesDBHelper(getContext());
        Log.e("Entro", "Create");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_swipe, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        // The four colours alternate between the primary and dark primary shades while the refresh
        // spinner turns.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(new CustomAdapter(getContext(), mPostList, new OnPostImgClickListener() {
            @Override
            public void onItemClick(Post item) {
                startActivity(new Intent(getContext(), ViewImgPostActivity.class).putExtra("itemPost", item));

            }
        }, new OnPostTextClickListener() {
            @Override
            public void onItemClick(Post item) {
                startActivity(new Intent(getContext(), ViewImgPostActivity.class).putExtra("itemPost", item));

            }
        }, new OnLikeClickListener() {
            @Override
            public void onItemClick(Post item) {
                // Toggles the like: a post already in the local table is removed and any other
                // post is stored.
                if (mFrasesDB.checkPostLike(item.getPostUID())) {
                    deletePostLike(item.getPostUID());
                    Log.e("Frase Borrada", item.getPostUID());
                } else {
                    addPostLike(item);
                    Log.e("Frase Agragada", item.getPostUID());
                }
            }
        }, new OnPostRepostClickListener() {
            @Override
            public void onItemClick(Post item) {

                Toast.makeText(getContext(), "Imagen Reportada", Toast.LENGTH_LONG).show();
            }
        }, new OnPostSharedClickListener() {
            @Override
            public void onItemClick(Post item) {
                // The shared text is the post title plus a hashtag; only image posts also get a
                // link built from their post ID.
                String message = item.getTitle() + " #Frases_App";
                if (item.getType() != null && item.getType().equals("image")) {
                    message += "\n\nhttps://share.example/posts/p/" + item.getPostUID();
                }
                FirebaseAnalyticsUtil.logEventShared(getContext(), item);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\n\n");
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(shareIntent, "Frases APP"));
            }
        }, new OnProfileClickListener() {
            @Override
            public void onItemClick(String postUID) {

                // A null UID means no one is signed in, so every profile then opens in the visitor
                // screen; only the signed-in user's own ID opens ProfileActivity.
                if (FirebaseAuthUtil.getUID() != null && FirebaseAuthUtil.getUID().equals(postUID)) {
                    startActivity(new Intent(getContext(), ProfileActivity.class));
                } else {
                    startActivity(new Intent(getContext(), ProfileVisitorActivity.class).putExtra("itemUser", postUID));
                }
            }
        }));


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getData only starts asynchronous fetches, so the spinner is hidden right away
                // rather than when the results arrive.
                getData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        getData();


        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each liked entry triggers its own document fetch, and the list is redrawn as each one
     * succeeds. Posts therefore appear in the order the fetches complete, not in the order
     * getPostLike returned them. A fetch that fails adds nothing and deletes nothing.
     */
    private void getData() {
        mPostL.clear();

        // At most 50 liked posts are looked up per refresh.
        guestLikes = mFrasesDB.getPostLike(50);
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        for (final Post mPo : guestLikes) {
            db.collection("posts").document(mPo.getPostUID()).get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // A missing document removes the local like, so the next refresh no
                            // longer requests it.
                            if (documentSnapshot.exists()) {
                                Post p = documentSnapshot.toObject(Post.class);
                                p.setPostUID(documentSnapshot.getId());
                                mPostList.add(p);
                            } else {
                                // The liked post no longer exists remotely
                                deletePostLike(mPo.getPostUID());
                            }

                            int numberPEAds = mPostList.size() % 7;

                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    });
        }
        // Firestore delivers the success callbacks on the main thread after this method returns,
        // so this reset runs before any of them add posts and the list is rebuilt from those
        // callbacks.
        mPostList.clear();
        mPostList.addAll(mPostL);

        mRecyclerView.getAdapter().notifyDataSetChanged();

    }

    private void addPostLike(Post itemPost) {
        // Likes are stored only in the local database; nothing is written to Firestore.
        mFrasesDB.postLike(itemPost);
    }

    private void deletePostLike(String postId) {
        mFrasesDB.deletePostLike(postId);

    }
}
