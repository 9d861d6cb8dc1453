/*
 * Shows a live list of news items in the user's language, rendering every row with one
 * embedded-news holder. onCreate reads the language from the "generalPrefs" preferences.
 * onCreateView turns it into a Firestore news query and passes it to fillList, which creates the
 * FirestoreRecyclerAdapter and attaches it to the RecyclerView. onStart and onStop start and stop
 * the adapter's snapshot listener, so they depend on onCreateView having created it first.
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
import com.welvero.app.entity.News;
import com.welvero.app.holder.NewsEmbedHolderUI;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Query.FirebaseQueryUtil;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;

public class NewsFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private final int TYPE_NEWS = 0;
    private final String TAG = NewsFragment.class.getSimpleName();


    private SharedPreferences prefs,
                    prefsGeneral;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;

    private FrasesDBHelper mFrasesDB;
    private FirestoreRecyclerAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String lang;


    FirestoreRecyclerOptions<News> response;

    /**
     * Stores the section number in the arguments bundle under ARG_SECTION_NUMBER.
     */
    public static NewsFragment newInstance(int sectionNumber) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        //Firebase Analytics es el SDK que recopila informes sobre uso y recopilación de datos,

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFrasesDB = new FrasesDBHelper(getContext());
        Log.e(TAG, "AQUi");

        // Datos de preferencia.
        prefs = getActivity().getSharedPreferences("recentPrefs", Context.MODE_PRIVATE);
        prefsGeneral = getActivity().getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);
        // Falls back to AppUtils.getDefaultLang() when no language has been stored.
        lang  = prefsGeneral.getString("lang",AppUtils.getDefaultLang());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_main_sinbanner, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);


        // Utilizando un LinearLayoutManager, es responsable de realizar las
        //orientaciones de vista vertical en este caso.
        mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        // Asignar layout manager al RecyclerView.
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The query comes from FirebaseQueryUtil.newsQuery, called with the stored language, a
        // null second argument and 50. The options below map each snapshot to a News object.
        Query query = FirebaseQueryUtil.newsQuery(lang, null, 50);

        response = new FirestoreRecyclerOptions.Builder<News>()
                .setQuery(query,News.class)
                .build();

        fillList(response);
        return rootView;
    }

    public void fillList(FirestoreRecyclerOptions<News> response){

            adapter = new FirestoreRecyclerAdapter<News,RecyclerView.ViewHolder>(response) {

                    @Override
                    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull News model) {

                            // Only NewsEmbedHolderUI holders are bound, which is the only class
                            // onCreateViewHolder creates.
                            if (holder instanceof NewsEmbedHolderUI) {
                                    ((NewsEmbedHolderUI) holder).bind(getItem(position));
                                        }


                            }

                    @NonNull
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                            View v = null;

                            // Only TYPE_NEWS has a case, so any other view type code reaches the
                            // null return.
                            switch (viewType) {
                                    case TYPE_NEWS:
                                            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_embedde, parent, false);
                                            return new NewsEmbedHolderUI(v,getContext());

                                        }
                            return null;
                            }

                    @Override
                    public int getItemViewType(int position) {
                            // Every row reports the same view type, so all rows share one layout
                            // and any holder can be recycled for any position.
                            return TYPE_NEWS;
                            }
                    @Override
                    public void onError(FirebaseFirestoreException e) {
                            // Query errors are only logged, and existing rows stay on screen.
                            Log.e("error", e.getMessage());
                        }
                    @Override
                    public void onDataChanged() {
                            super.onDataChanged();
                            Log.e("New Post","Nuevo");

                        }
                };
            adapter.notifyDataSetChanged();
            // Nothing is loaded yet. Rows appear only after onStart calls startListening.
            mRecyclerView.setAdapter(adapter);


        }


    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the snapshot listener on the adapter that onCreateView created.
        adapter.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener, so no updates arrive while the fragment is stopped.
        adapter.stopListening();
    }
}
