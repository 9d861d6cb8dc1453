/*
 * Shows a live feed of posts selected by the user's language, a stored "all" or "popular" type and
 * a title tag. Some image rows use an ad-bearing layout, and a banner ad is shown below the list.
 * onCreate reads display limits and ad switches from Remote Config and preferences. onCreateView
 * builds the query through FirebaseQueryUtil.mainQuery and passes it to fillList, which creates
 * the adapter. The filter menu item calls filterPost, which toggles the stored type and then
 * detaches and reattaches the fragment so the view and query are rebuilt. onStart and onStop start
 * and stop the adapter's listener.
 */
package com.welvero.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.welvero.app.PostsActivity;
import com.welvero.app.R;
import com.welvero.app.SinPermisoActivity;
import com.welvero.app.entity.Post;
import com.welvero.app.holder.PostEmbedHolderUI;
import com.welvero.app.holder.PostImgHolderUI;
import com.welvero.app.holder.PostImgHolderUIAds;
import com.welvero.app.holder.PostYouTubeHolderUI;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PopularFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private final String TAG = PopularFragment.class.getSimpleName();


    /**
     * View type codes shared by getItemViewType and onCreateViewHolder. TYPE_POST_IMG_ANUNCIO
     * marks image posts that sit at ad positions.
     */
    private final int TYPE_POST_IMG = 0;
    private final int TYPE_POST_YOUTUBE = 1;
    private final int TYPE_POST_EMBEDDED = 2;
    private final int TYPE_POST_IMG_ANUNCIO = 3;

    /**
     * Set in onCreate to seven days before now; date holds the same moment as "yyyy-MM-dd
     * HH:mm:ss" text.
     */
    Date newDate;
    String date;

    private SharedPreferences prefs, prefsGeneral;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private FirestoreRecyclerAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;


    FirestoreRecyclerOptions<Post> response;

    /**
     * Remote Config values. populares and limitUi are passed to mainQuery. ads_position is a
     * single fixed ad row, limit is the spacing of repeating ad rows, and sw_ads and sw_limit
     * switch those two rules on or off.
     */
    private int populares;
    private boolean sw_limit;
    private boolean sw_ads;
    private int limit;
    private int ads_position;

    private String lang;
    private String tagQuery;
    private String type;

    private int limitUi;

    private FirebaseRemoteConfig remoteConfig;


    private AdView adView;


    public static PopularFragment newInstance(int sectionNumber) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        // Get remote config settings
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        //limit post to remote config


        Map<String, Object> defaultMap = new HashMap<>();
        // Defaults used until fetched values are activated: 0 points, an ad every 5th row, a UI
        // limit of 200, a fixed ad at position 1, and both ad switches on.
        defaultMap.put("overlay_max_points", 0);
        defaultMap.put("overlay_max_limit", 5);
        defaultMap.put("overlay_max_limitUI", 200);
        defaultMap.put("overlay_ads_position", 1);
        defaultMap.put("overlay_sw_limit", true);
        defaultMap.put("overlay_sw_ads", true);


        remoteConfig.setDefaults(defaultMap);

        // The fetch runs asynchronously, and its listener is scoped to the activity.
        // activateFetched only affects reads made after it runs.
        remoteConfig.fetch(0).addOnSuccessListener(getActivity(),
                new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        remoteConfig.activateFetched();
                    }
                });

        // These values are read immediately, so they hold the config active now (the defaults on a
        // first run) rather than the result of the fetch just started.
        populares= (int)remoteConfig.getLong("overlay_max_points");
        limit = (int)remoteConfig.getLong("overlay_max_limit");
        limitUi= (int)remoteConfig.getLong("overlay_max_limitUI");
        ads_position= (int)remoteConfig.getLong("overlay_ads_position");
        sw_ads = remoteConfig.getBoolean("overlay_sw_ads");
        sw_limit = remoteConfig.getBoolean("overlay_sw_limit");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        // Adding a negative day count moves the calendar back seven days, crossing month and year
        // boundaries as needed.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        newDate = calendar.getTime();

        date = dateFormat.format(newDate);

        //Aqui le resta 7 dias a la fecha actual
        Log.e("7 days ago ", date);



        // Datos de preferencia.
        prefs = getActivity().getSharedPreferences("popularPrefs", Context.MODE_PRIVATE);
        prefsGeneral = getActivity().getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);

        lang = prefsGeneral.getString("lang", AppUtils.getDefaultLang());
        tagQuery = prefsGeneral.getString("tagQuery", "all");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        Log.e("lang Popular", lang);


        mRecyclerView = rootView.findViewById(R.id.recyclerView);

        adView = rootView.findViewById(R.id.adView);

        // The type is read here rather than in onCreate because the detach and attach in
        // filterPost rerun onCreateView but not onCreate. Reading it here lets the rebuilt query
        // and the options menu see the new value.
        type = prefs.getString("type", "all");


        // Utilizando un LinearLayoutManager, es responsable de realizar las
        //orientaciones de vista vertical en este caso.
        mLayoutManager = new LinearLayoutManager(getActivity());


        // Asignar layout manager al RecyclerView.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The query combines the language, the stored type, the title tag from
        // AppUtils.getTittleTag, and the populares and limitUi values from Remote Config.
        Query query = FirebaseQueryUtil.mainQuery(lang, type,AppUtils.getTittleTag(getContext()), populares, limitUi);

        response = new FirestoreRecyclerOptions.Builder<Post>()
                .setQuery(query,Post.class)
                .build();


        fillList(response);


            // The banner is made visible and loaded on every view creation. The request registers
            // one test device id.
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);

        return rootView;


    }



    public void fillList(FirestoreRecyclerOptions<Post> response){

        adapter = new FirestoreRecyclerAdapter<Post,RecyclerView.ViewHolder>(response) {

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull Post model) {

                // Dispatches on the holder class that onCreateViewHolder picked for the view type.
                // A holder of any other class is left unbound.
                if (holder instanceof PostImgHolderUI) {
                    ((PostImgHolderUI) holder).bind(getItem(position));
                }else if (holder instanceof PostImgHolderUIAds) {
                    ((PostImgHolderUIAds) holder).bind(getItem(position));
                } else if (holder instanceof PostYouTubeHolderUI) {
                    ((PostYouTubeHolderUI) holder).bind(getItem(position));
                }else if (holder instanceof PostEmbedHolderUI) {
                    ((PostEmbedHolderUI) holder).bind(getItem(position));
                }


            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v = null;

                // Each case inflates its own row layout and wraps it in the matching holder. An
                // unknown code reaches the null return.
                switch (viewType) {
                    case TYPE_POST_IMG:
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img, parent, false);
                        return new PostImgHolderUI(v,getContext());
                    case TYPE_POST_IMG_ANUNCIO:
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_post_img_anuncio, parent, false);
                        return new PostImgHolderUIAds(v,getContext());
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
                // Only image posts can get the ad layout. With the defaults (ads_position 1, limit
                // 5, both switches on), image posts at positions 1, 5, 10, 15 and so on use
                // TYPE_POST_IMG_ANUNCIO, while position 0 and the rest stay TYPE_POST_IMG. limit
                // must be non-zero, because the modulo is evaluated before sw_limit is tested.
                if (getItem(position).getType().equals("image")) {
                    if ((position == ads_position && sw_ads == true) ||(position >1 && position % limit == 0 && sw_limit == true))
                        return TYPE_POST_IMG_ANUNCIO;
                    else
                        return TYPE_POST_IMG;
                }else if (getItem(position).getType().equals("youtube"))
                    return TYPE_POST_YOUTUBE;
                else
                    return TYPE_POST_EMBEDDED;
            }
            @Override
            public void onError(FirebaseFirestoreException e) {
                // Query errors are only logged, and existing rows stay visible.
                Log.e("error", e.getMessage());
            }
            @Override
            public void onDataChanged() {
                super.onDataChanged();
                Log.e("New Post","Nuevo");

            }
        };
        adapter.notifyDataSetChanged();
        // Rows appear only after onStart calls startListening on this adapter.
        mRecyclerView.setAdapter(adapter);


    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_main, menu);

        // The filter icon reflects the current type: the timeline icon for "all" and the whatshot
        // icon for any other value.
        if (type.equals("all")){
            menu.findItem(R.id.action_filter).setIcon(R.drawable.outline_timeline_white_48);
        }else {
            menu.findItem(R.id.action_filter).setIcon(R.drawable.outline_whatshot_white_48);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Manejar los click del item.
        switch (item.getItemId()) {

            case R.id.action_posts:
                Intent intent;
                // A signed-in user, meaning FirebaseAuthUtil.getUID() is non-null, goes to
                // PostsActivity. Anyone else goes to SinPermisoActivity.
                if (FirebaseAuthUtil.getUID() != null) {
                    intent = new Intent(getContext(), PostsActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getContext(), SinPermisoActivity.class);
                    startActivity(intent);
                }

                return true;
            case R.id.action_filter:

                // Passes the type loaded in onCreateView, so each tap flips whichever filter the
                // list is currently showing.
                filterPost(type);
                return true;
            default:
                break;
        }


        // Menu items this fragment does not handle are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void filterPost(String type) {

        // Toggles the stored type: "all" becomes "popular", "popular" becomes "all", and any other
        // value resets to "all". apply() updates the in-memory preferences at once, so the
        // recreated view reads the new type even before the disk write finishes.
        SharedPreferences.Editor editor = prefs.edit();
        switch (type) {
            case "all":
                FirebaseAnalyticsUtil.logEventFilter(getContext(), "popular", "PopularFragment");
                editor.putString("type", "popular");
                editor.apply();
                Toast.makeText(getActivity(), R.string.populars , Toast.LENGTH_SHORT).show();
                break;
            case "popular":
                FirebaseAnalyticsUtil.logEventFilter(getContext(), "all", "PopularFragment");
                editor.putString("type", "all");
                editor.apply();
                Toast.makeText(getActivity(), R.string.recientes, Toast.LENGTH_SHORT).show();
                break;
            default:
                editor.putString("type", "all");
                editor.apply();
                Toast.makeText(getActivity(), R.string.without_filter, Toast.LENGTH_SHORT).show();
                break;
        }
        // Detaching stops the fragment and destroys its view. Reattaching runs onCreateView and
        // onStart again, so a new query and adapter are built for the new type and that adapter
        // starts listening.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }



    @Override
    public void onStart() {
        super.onStart();
        // Starts the snapshot listener on the adapter created by the latest onCreateView.
        adapter.startListening();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener, so no updates arrive while the fragment is stopped or detached.
        adapter.stopListening();
    }

}
