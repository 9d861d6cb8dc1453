/*
 * Shows a scrolling list of one user's posts, read live from Firestore. onCreate picks the user,
 * taking an "itemUser" extra from the host activity's intent or else the signed-in user's ID.
 * onCreateView builds the query and hands it to fillList. fillList builds a
 * FirestoreRecyclerAdapter that picks a row layout from each post's type string. onStart and
 * onStop attach and detach the adapter's snapshot listener, so the list only updates while the
 * fragment is visible.
 */
package com.welvero.app.fragments_profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvero.app.R;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Item;
import com.welvero.app.entity.Post;
import com.welvero.app.holder.PostEmbedHolderUI;
import com.welvero.app.holder.PostImgHolderUI;
import com.welvero.app.holder.PostYouTubeHolderUI;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.List;

public class VisitorFragment extends Fragment {
    private static final String ARG_ITEM_USERID = "itemU";


    private final String TAG = VisitorFragment.class.getSimpleName();
    /**
     * Written once in onCreate and read in onCreateView to build the query, so it must be set
     * before the view is created, which the fragment lifecycle ensures.
     */
    private String realUserID;
    private DocumentSnapshot lastVisible;

    /**
     * These codes link getItemViewType to onCreateViewHolder; a code that getItemViewType returns
     * must have a matching case in the switch, or no holder is built for it.
     */
    private final int TYPE_POST_IMG = 0;
    private final int TYPE_POST_YOUTUBE = 1;
    private final int TYPE_POST_EMBEDDED = 2;
    private final int TYPE_POST_IMG_ANUNCIO = 3;
    private List<Item> mPostList = new ArrayList<>();
    private List<Item> mPostL = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private FrasesDBHelper mFrasesDB;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseFirestore db;
    private FirestoreRecyclerAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FirestoreRecyclerOptions<Post> response;

    public VisitorFragment() {
    }

    public static VisitorFragment newInstance() {
        VisitorFragment fragment = new VisitorFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        db = FirebaseFirestore.getInstance();
        mFrasesDB = new FrasesDBHelper(getContext());


        // The extra is read from the hosting activity's intent, not from fragment arguments, so
        // every fragment in that activity sees the same user.
        String useri = getActivity().getIntent().getStringExtra("itemUser");

        if (useri != null) {
            realUserID = useri;
        } else {
            // With no extra, the fragment lists the signed-in user's own posts.
            realUserID = FirebaseAuthUtil.getUID();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_sinbanner, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mFirebaseAnalytics.setUserProperty("Principal", "ImgFrases");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The query comes from FirebaseQueryUtil and is keyed only by realUserID.
        Query query = FirebaseQueryUtil.visitorQuery(realUserID);

        // The options map each query result document to a Post, which getItem returns per
        // position.
        response = new FirestoreRecyclerOptions.Builder<Post>()
                .setQuery(query, Post.class)
                .build();

        fillList(response);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void fillList(FirestoreRecyclerOptions<Post> response) {

        // The adapter follows the query's snapshots itself, so rows appear and disappear as
        // documents change, with no manual paging.
        adapter = new FirestoreRecyclerAdapter<Post, RecyclerView.ViewHolder>(response) {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Post model) {
                // Binding dispatches on the holder class built in onCreateViewHolder and uses
                // getItem(position), the same Post passed in as model.
                if (holder instanceof PostImgHolderUI) {
                    ((PostImgHolderUI) holder).bind(getItem(position));
                } else if (holder instanceof PostYouTubeHolderUI) {
                    ((PostYouTubeHolderUI) holder).bind(getItem(position));
                } else if (holder instanceof PostEmbedHolderUI) {
                    ((PostEmbedHolderUI) holder).bind(getItem(position));
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // IMAGENES
                switch (viewType) {
                    // Each case inflates its own row layout into the parent without attaching it,
                    // as RecyclerView requires, and passes the fragment's context to the holder.
                    case TYPE_POST_IMG:
                        View cv = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_img, parent, false);
                        return new PostImgHolderUI(cv, getContext());
                    //VIDEOS DE YOUTUBE
                    case TYPE_POST_YOUTUBE:
                        View v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_youtube, parent, false);
                        return new PostYouTubeHolderUI(v, getContext());
                    //OTROS
                    case TYPE_POST_EMBEDDED:
                        View vO = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_embedde, parent, false);
                        return new PostEmbedHolderUI(vO, getContext());
                }
                // getItemViewType only returns the three codes handled above, so this line is not
                // reached for rows of this adapter.
                return null;
            }

            @Override
            public int getItemViewType(int position) {
                // The type string decides the layout: "image" gives 0 (image row), "youtube" gives
                // 1, and any other string, for example "tweet", falls to the default and gives 2
                // (embedded row).
                int viewType = 0;
                switch (getItem(position).getType()) {
                    case "image":
                        viewType = TYPE_POST_IMG;
                        break;
                    case "youtube":
                        viewType = TYPE_POST_YOUTUBE;
                        break;
                    default:
                        viewType = TYPE_POST_EMBEDDED;
                        break;
                }
                return viewType;
            }

            @Override
            public void onError(FirebaseFirestoreException e) {
                // Errors are only logged; rows already shown stay as they were.
                Log.e("error", e.getMessage());
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                Log.e("New Post", "Nuevo");
            }
        };
        adapter.notifyDataSetChanged();
        // Setting the adapter here, before onStart, means the RecyclerView is ready when
        // startListening delivers the first snapshot.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreateView having already built the adapter, which the fragment lifecycle
        // runs before onStart.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching here pairs with onStart so no snapshot listener stays active while the
        // fragment is stopped.
        adapter.stopListening();
    }


}
