/*
 * Shows a live list of posts for one tag, with each post drawn as an image, YouTube or embedded
 * row. onCreate reads the tag from the hosting activity's intent and the language from the
 * "generalPrefs" preferences, and sets up Remote Config defaults. onCreateView builds a Firestore
 * query for that tag and language and passes it to fillList. fillList creates the
 * FirestoreRecyclerAdapter and attaches it to the RecyclerView. onStart and onStop start and stop
 * that adapter, so they depend on onCreateView having already created it.
 */
package com.welvero.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import com.welvero.app.entity.Tag;
import com.welvero.app.holder.PostEmbedHolderUI;
import com.welvero.app.holder.PostImgHolderUI;
import com.welvero.app.holder.PostYouTubeHolderUI;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByTagActivityFragment extends Fragment {

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private FirestoreRecyclerAdapter adapter;
    FirestoreRecyclerOptions<Post> response;
    private String lang;
    private SharedPreferences prefs;

    private Tag tag;
    private static final String ARG_TAG = "itemTag";



    private final String TAG = ByTagActivityFragment.class.getSimpleName();
    private FrasesDBHelper mFrasesDB;
    private FirebaseFirestore db;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. Both methods
     * must agree on each value, because a code with no case in the switch falls through to return
     * null.
     */
    private final int TYPE_POST_IMG = 0;
    private final int TYPE_POST_YOUTUBE = 1;
    private final int TYPE_POST_EMBEDDED = 2;
    private final int TYPE_POST_IMG_ANUNCIO = 3;

    private List<Item> mPostList = new ArrayList<>();

    private DocumentSnapshot lastVisible;

    private List<Item> mPostL = new ArrayList<>();
    private boolean adsSw;

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Remote Config keys. Until fetched values are activated, getLong returns the defaults set in
     * onCreate: 6 for the limit and 3 for the ad position.
     */
    private final String OVERLAY_MAX_LIMIT ="overlay_max_limit";
    private final String OVERLAY_ADS_POSITION ="overlay_ads_position";

    private int limit;
    private int ads_position;
    private FirebaseAnalytics mFirebaseAnalytics;

    public ByTagActivityFragment() {
    }


    /**
     * Returns a new instance of this fragment for the given tag.
     */
    public static ByTagActivityFragment newInstance(Tag tag) {
        // The tag is stored as a Serializable in the arguments bundle under ARG_TAG, so it
        // survives when the fragment is recreated.
        ByTagActivityFragment fragment = new ByTagActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context is available here because onCreate runs after the fragment is attached.
        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(getContext());
        db = FirebaseFirestore.getInstance();

        adsSw = false;
        mFrasesDB = new FrasesDBHelper(getContext());

        // Get remote config settings
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode lifts fetch throttling, so fetch(0) with a zero cache expiration can
        // reach the server on every call.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        //limit post to remote config
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put(OVERLAY_MAX_LIMIT, 6);
        defaultMap.put(OVERLAY_ADS_POSITION, 3);

        remoteConfig.setDefaults(defaultMap);
        // The fetch runs asynchronously. The listener is scoped to the activity, so it is removed
        // when the activity stops. activateFetched only affects reads made after it runs.
        remoteConfig.fetch(0).addOnSuccessListener(getActivity(),new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    remoteConfig.activateFetched();
                }
            });
        // These values are read right after the fetch starts, so they hold whatever config is
        // active at this moment (the defaults on a first run, or values activated earlier). Both
        // are narrowed from long to int.
        limit= (int) remoteConfig.getLong(OVERLAY_MAX_LIMIT);
        ads_position= (int) remoteConfig.getLong(OVERLAY_ADS_POSITION);


        // The tag comes from the activity's intent extra "itemTag". If the extra is missing, tag
        // is null and getName throws.
        tag = (Tag) getActivity().getIntent().getSerializableExtra("itemTag");
        getActivity().setTitle(tag.getName());

        Log.e(ARG_TAG, tag.getName());

        // The language falls back to AppUtils.getDefaultLang() when no "lang" entry is stored. It
        // selects the query language in onCreateView.
        prefs = getActivity().getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);
        lang = prefs.getString("lang", AppUtils.getDefaultLang());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The query is rebuilt each time the view is created, so the list follows the current tag
        // name and language.
        Query query = FirebaseQueryUtil.byTagQuery(tag.getName(),lang);

        response = new FirestoreRecyclerOptions.Builder<Post>()
                .setQuery(query,Post.class)
                .build();

        // fillList replaces the adapter field, and onStart later starts that instance listening.
        fillList(response);

        return rootView;
    }






    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    public void fillList(FirestoreRecyclerOptions<Post> response){



        adapter = new FirestoreRecyclerAdapter<Post,RecyclerView.ViewHolder>(response) {

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Post model) {

                // Dispatches on the holder class that onCreateViewHolder chose from the view type.
                // A holder of any other class is left unbound.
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
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = null;

                // Each case inflates its own row layout and wraps it in the matching holder class.
                // An unknown view type leaves the switch and reaches the null return.
                switch (viewType) {
                    case TYPE_POST_IMG:
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
                        return new PostImgHolderUI(v,getContext());
                    case TYPE_POST_YOUTUBE:
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_youtube, parent, false);
                        return new PostYouTubeHolderUI(v,getContext());
                    case TYPE_POST_EMBEDDED:
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_embedde, parent, false);
                        return new PostEmbedHolderUI(v,getContext());


                }
                return null;
            }

            @Override
            public int getItemViewType(int position) {
                // Chooses the row from the post's type string. "image" gives TYPE_POST_IMG,
                // "youtube" gives TYPE_POST_YOUTUBE, and any other string, for example "tweet",
                // gives TYPE_POST_EMBEDDED. A post with a null type throws here.
                if (getItem(position).getType().equals("image"))
                    return TYPE_POST_IMG;
                else if (getItem(position).getType().equals("youtube"))
                    return TYPE_POST_YOUTUBE;
                else
                    return TYPE_POST_EMBEDDED;
            }
            @Override
            public void onError(FirebaseFirestoreException e) {
                // Query errors are only logged, and the list keeps whatever rows it already shows.
                Log.e("error", e.getMessage());
            }
        };


        adapter.notifyDataSetChanged();
        // Attaching the adapter does not load any data. Rows appear only once startListening runs
        // in onStart.
        mRecyclerView.setAdapter(adapter);

    }


    /**
     * Returns the signed-in Firebase user's id, or null when no user is signed in.
     */
    public String getUid() {
        FirebaseAuth mFirebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser mFirebaseUser = mFirebaseAuth.getCurrentUser();

        if (mFirebaseUser!=null){
            return  mFirebaseUser.getUid();
        }else {
            return null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the Firestore snapshot listener. This relies on onCreateView having built the
        // adapter, which happens before onStart in the fragment lifecycle.
        adapter.startListening();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the snapshot listener, so no updates reach the list while the fragment is stopped.
        adapter.stopListening();
    }
}
