/*
 * Shows the posts matched by FirebaseQueryUtil.MyPostQuery in a RecyclerView through a FirebaseUI
 * FirestoreRecyclerAdapter. onCreateView builds the query options and calls fillList. fillList
 * creates the adapter, which maps each post's type string to one of three profile view holders and
 * attaches it. onStart and onStop start and stop the adapter's listening, so the list updates live
 * only while the fragment is started.
 */
package com.welvero.app.fragments_profile;

import android.os.Bundle;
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
import com.welvero.app.holder_profile.PostEmbedHolderProfileUI;
import com.welvero.app.holder_profile.PostImgHolderProfileUI;
import com.welvero.app.holder_profile.PostYouTubeHolderProfileUI;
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

public class MisFrasesFragment extends Fragment {

    /**
     * getItemViewType returns one of the first three values, and onCreateViewHolder switches on
     * the same constants to pick the holder.
     */
    private final int TYPE_POST_IMG       = 0;
    private final int TYPE_POST_YOUTUBE   = 1;
    private final int TYPE_POST_EMBEDDED  = 2;
    private final int TYPE_POST_IMG_ANUNCIO = 3;
    private final String TAG = "MisFrasesFragment";

    private List<Item> mPostList = new ArrayList<>();
    private List<Item> mPostL = new ArrayList<>();

    private FirebaseFirestore db;                          // Firestore
    private FrasesDBHelper mFrasesDB;
    private DocumentSnapshot lastVisible;


    private FirebaseAnalytics mFirebaseAnalytics;          // Analytics

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    // RecyclerView
    private FirestoreRecyclerAdapter adapter;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    // SwipeRefresh
    private SwipeRefreshLayout mSwipeRefreshLayout;

    // String Query
    private String lang;


    public MisFrasesFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MisFrasesFragment newInstance(int sectionNumber) {
        MisFrasesFragment fragment = new MisFrasesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lang            = "ES";
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        db              = FirebaseFirestore.getInstance();
        mFrasesDB       = new FrasesDBHelper(getContext());
        Log.e(TAG,"AQUi");
    }

    /**
     * The options are rebuilt with a fresh query on each onCreateView.
     */
    FirestoreRecyclerOptions<Post> response;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_sinbanner, container, false);

        mRecyclerView   = rootView.findViewById(R.id.recyclerView);
        mLayoutManager  = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        Query query     = FirebaseQueryUtil.MyPostQuery();
        // No lifecycle owner is set on the options, so listening is controlled by hand in onStart
        // and onStop.
        response = new FirestoreRecyclerOptions.Builder<Post>()
                .setQuery(query, Post.class).build();
        fillList(response);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Funciones para actualizar
    public void fillList(FirestoreRecyclerOptions<Post> options){
        // Initialize FirestoreRecyclerAdapter , this will show the results in my app
        adapter = new FirestoreRecyclerAdapter<Post, RecyclerView.ViewHolder>(options) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Post model) {
                // The holder class created for this row's view type decides which bind runs.
                // getItem(position) is the same post as model.
                if (holder instanceof PostImgHolderProfileUI){
                    ((PostImgHolderProfileUI)holder).bind(getItem(position));
                }else if (holder instanceof PostYouTubeHolderProfileUI){
                    ((PostYouTubeHolderProfileUI) holder).bind(getItem(position));
                }else if (holder instanceof PostEmbedHolderProfileUI){
                    ((PostEmbedHolderProfileUI) holder).bind(getItem(position));
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // getItemViewType only produces 0, 1 or 2, so every case that can arrive here is
                // covered.
                switch (viewType){
                    case TYPE_POST_IMG :
                        View mImage = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_img_profile, parent, false);
                        return new PostImgHolderProfileUI(mImage, getContext());
                    case TYPE_POST_YOUTUBE :
                        View mYouTube = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_youtube_profile, parent, false);
                        return new PostYouTubeHolderProfileUI(mYouTube, getContext());
                    case TYPE_POST_EMBEDDED :
                        View mEmbedded = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.list_item_post_embedde, parent, false);
                        return new PostEmbedHolderProfileUI(mEmbedded, getContext());
                }
                return null;
            }

            // View type from the post type
            @Override
            public int getItemViewType(int position) {
                // Each post needs a non-null type, since switching on a null String throws
                // NullPointerException. Any value other than "image" or "youtube", such as
                // "video", is shown with the embedded layout.
                String type = getItem(position).getType(); // Obtenemos el tipo de layout
                switch (type) {
                    case "image" :
                        return TYPE_POST_IMG;
                    case "youtube" :
                        return TYPE_POST_YOUTUBE;
                    default:
                        return TYPE_POST_EMBEDDED;
                }
            }
            @Override
            public void onError(FirebaseFirestoreException e) {
                // Show a helpful error message!
                Log.e("error", e.getMessage());
            }
        };


        /*************************
         *  Show List in UI
         *************************/
        adapter.notifyDataSetChanged();
        // The adapter holds no data until startListening runs in onStart, so it starts out empty.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening starts here, after onCreateView has built the adapter. From then until
        // onStop, query changes flow into the list.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops receiving snapshot updates while the fragment is not started; onStart attaches the
        // listener again.
        adapter.stopListening();
    }
}
