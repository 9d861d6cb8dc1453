/*
 * Shows a live, filterable feed of recent posts from Firestore in a vertical RecyclerView.
 * onCreate reads list limits from Remote Config and the language and filter type from
 * SharedPreferences; onCreateView builds the query and hands it to fillList, which wraps it in a
 * FirestoreRecyclerAdapter. onStart and onStop start and stop that adapter's snapshot listening,
 * so onCreateView must run first. The filter menu item writes a new type to the preferences and
 * detaches and reattaches the fragment, so onCreateView runs again and builds a new query and
 * adapter with that type.
 */
package com.welvero.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvero.app.R;
import com.welvero.app.data.FrasesDBHelper;
import com.welvero.app.entity.Post;
import com.welvero.app.holder.PostImgHolderUI;
import com.welvero.app.holder.PostImgHolderUIAds;
import com.welvero.app.holder.PostYouTubeHolderUI;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class RecentFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; the two must agree on
     * these values for a holder to be created.
     */
    private final int TYPE_POST_IMG = 0;
    private final int TYPE_POST_YOUTUBE = 1;
    private final int TYPE_POST_TEXT_ANUNCIO = 2;
    private final int TYPE_POST_IMG_ANUNCIO = 3;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FrasesDBHelper mFrasesDB;
    private FirebaseFirestore db;
    private SharedPreferences prefs, prefsGeneral;
    private String type;
    private FirestoreRecyclerAdapter adapter;
    private String lang;

    FirestoreRecyclerOptions<Post> response;

    /**
     * Filled from Remote Config in onCreate; only limitui is passed on to the query, as its result
     * limit.
     */
    private int limitui, limit, ads_position;

    private FirebaseRemoteConfig remoteConfig;

    private final String TAG = "RecentFragment";


    public static RecentFragment newInstance(int sectionNumber) {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFrasesDB = new FrasesDBHelper(getContext());

        db = FirebaseFirestore.getInstance();

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode together with fetch(0) below makes every fetch go to the server instead
        // of using cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);


        // Defaults used until fetched values are activated: 6 posts, ad slot 5, and a query limit
        // of 30.
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("overlay_max_limit", 6);
        defaultConfigMap.put("overlay_ads_position", 5);
        defaultConfigMap.put("overlay_max_limitUI", 30);
        remoteConfig.setDefaults(defaultConfigMap);

        // These reads happen before the fetch below finishes, so they return the defaults or
        // values activated earlier; values fetched now are only seen the next time onCreate runs.
        limit = (int) remoteConfig.getLong("overlay_max_limit");
        limitui = (int) remoteConfig.getLong("overlay_max_limitUI");
        ads_position = (int) remoteConfig.getLong("overlay_ads_position");


        // Passing the activity scopes the listener to it, so the listener is removed when that
        // activity stops.
        remoteConfig.fetch(0).addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                remoteConfig.activateFetched();
            }
        });


        Log.e(TAG, "AQUi");

        // "recentPrefs" holds this feed's filter type under "type"; "generalPrefs" holds the app
        // language under "lang".
        prefs = getActivity().getSharedPreferences("recentPrefs", Context.MODE_PRIVATE);
        prefsGeneral = getActivity().getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);
        lang = prefsGeneral.getString("lang", AppUtils.getDefaultLang());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Read here and not in onCreate so that the detach and attach in filterPost picks up the
        // newly saved filter; "all" is used when nothing is saved.
        type = prefs.getString("type", "all");
        Log.e("Tipo Recent", type);

        // With the default limitui of 30 the query returns at most 30 posts for the current
        // language and filter.
        Query recentQuery = FirebaseQueryUtil.recentQuery(lang, type, limitui);

        response = new FirestoreRecyclerOptions.Builder<Post>().setQuery(recentQuery, Post.class).build();

        fillList(response);

        return rootView;
    }

    /**
     * Replaces the adapter field that onStart and onStop use, and sets the new adapter on the
     * RecyclerView inflated in onCreateView.
     */
    public void fillList(FirestoreRecyclerOptions<Post> response) {

        adapter = new FirestoreRecyclerAdapter<Post, RecyclerView.ViewHolder>(response) {


            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Post model) {
                // A holder that matches neither check is left unbound.
                if (holder instanceof PostImgHolderUI) {
                    ((PostImgHolderUI) holder).bind(getItem(position));
                } else if (holder instanceof PostYouTubeHolderUI) {
                    ((PostYouTubeHolderUI) holder).bind(getItem(position));
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // getItemViewType below only returns TYPE_POST_IMG or TYPE_POST_YOUTUBE, so with
                // this adapter only the first two cases are reached. YouTube posts reuse the image
                // list-item layout.
                View view;
                switch (viewType) {
                    case TYPE_POST_IMG:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
                        return new PostImgHolderUI(view, getContext());
                    case TYPE_POST_YOUTUBE:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
                        return new PostYouTubeHolderUI(view, getContext());

                    case TYPE_POST_IMG_ANUNCIO:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img_anuncio, parent, false);
                        return new PostImgHolderUIAds(view, getContext());

                    default:
                        return null;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Any type other than "image" maps to the YouTube holder. getType() must not be
                // null, since equals is called on it.
                if (getItem(position).getType().equals("image")) {
                    return TYPE_POST_IMG;
                }
                return TYPE_POST_YOUTUBE;
            }

            @Override
            public void onError(FirebaseFirestoreException e) {
                Log.e("error", e.getMessage());
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                Log.e("New Post", "Nuevo");
            }
        };

        adapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Passes the current filter held in the type field, which was read from the preferences in
        // onCreateView.
        if (id == R.id.action_filter) {
            filterPost(type);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Cycles the filter: text -> image -> all -> text
    private void filterPost(String typeFilter) {

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the onCreateView triggered below already reads the new value.
        SharedPreferences.Editor editor = prefs.edit();
        switch (typeFilter) {
            case "text":
                FirebaseAnalyticsUtil.logEventFilter(getContext(), "image", TAG);
                editor.putString("type", "image");
                editor.apply();
                Toast.makeText(getActivity(), R.string.filter_by_image, Toast.LENGTH_SHORT).show();
                break;
            case "image":
                FirebaseAnalyticsUtil.logEventFilter(getContext(), "all", TAG);
                editor.putString("type", "all");
                editor.apply();
                Toast.makeText(getActivity(), R.string.without_filter, Toast.LENGTH_SHORT).show();

                break;
            case "all":
                FirebaseAnalyticsUtil.logEventFilter(getContext(), "text", TAG);
                editor.putString("type", "text");
                editor.apply();
                Toast.makeText(getActivity(), R.string.filter_by_text, Toast.LENGTH_SHORT).show();
                break;
            // An unrecognised saved value resets the filter to "all" without logging an analytics
            // event.
            default:
                editor.putString("type", "all");
                editor.apply();
                Toast.makeText(getActivity(), R.string.without_filter, Toast.LENGTH_SHORT).show();

                break;

        }
        // Detaching and reattaching rebuilds the fragment's view, which runs onCreateView again
        // and builds a new query with the new filter.
        getFragmentManager()
                .beginTransaction()
                .detach(RecentFragment.this)
                .attach(RecentFragment.this)
                .commit();

    }

    @Override
    public void onStart() {
        super.onStart();
        // adapter is created in onCreateView, which runs before onStart; listening attaches the
        // Firestore snapshot listener that fills the list.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.stopListening();
    }
}
