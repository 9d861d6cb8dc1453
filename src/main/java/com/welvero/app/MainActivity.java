/*
 * Runs the main screen: a tabbed pager of sections, a navigation drawer whose header follows the
 * Firebase sign-in state, and a floating button that calls AppUtils.openInOgads and logs an
 * analytics event. onCreate wires the views and builds an auth listener; onStart registers it and
 * onStop removes it, so the header is refreshed only while the activity is started. For a
 * signed-in user the listener stamps the visit with lastIn and reads the user's Firestore document
 * to fill the header, or calls saveUser to create that document and a username entry when it is
 * missing. Drawer items open other screens, open the language dialog, or store a tag in the
 * "generalPrefs" preferences and restart the activity. The stored language picks the messaging
 * topic subscribed to in onCreate, and change_lang rewrites it and restarts.
 */
package com.welvero.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.welvero.app.entity.User;
import com.welvero.app.sectionspager.SectionsPagerAdapter;
import com.welvero.app.utils.Analytics.FirebaseAnalyticsUtil;
import com.welvero.app.utils.AppUtils;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;


/**
 * Acts as the drawer's item listener, registered on the NavigationView in onCreate, so every
 * drawer tap arrives in onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Built in onCreate with the fragment manager and this activity; it supplies the pager's pages
     * and, through setupWithViewPager, the tab titles.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Sign-in button. It is shown and given a click listener each time the auth listener sees no
     * user, and hidden when a user is present.
     */
    private Button mProfile;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseAuth mAuth;
    /**
     * Created once in onCreate and only added and removed in onStart and onStop, so it is never
     * null when registered: onCreate always runs before onStart.
     */
    private FirebaseAuth.AuthStateListener mAuthStateListener;

    /**
     * Header views below are looked up in the header inflated in onCreate; the auth listener and
     * the Firestore callbacks write into them.
     */
    private ImageView img_profile_nav;
    private ImageView img_verify_nav;
    private TextView display_name_nav;
    private TextView count_frases_nav;
    private TextView anun_fra;
    /**
     * Used as the log tag in saveUser and passed to logEventOpenInOgads by the floating button.
     */
    private final String TAG = "LoginActivity";
    /**
     * Private preferences file "generalPrefs", holding the "lang" key read in onCreate and written
     * by change_lang, and the "tag" key written by the drawer's tag items.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned on every lastIn call; it only holds the Firestore instance used for that update.
     */
    FirebaseFirestore dblast;
    /**
     * Read once per onCreate. change_lang writes the preference but not this field; the new value
     * takes effect because the activity is restarted and onCreate reads it again.
     */
    private String lang;

    FirebaseUser user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs on every onCreate, which includes each restart that the drawer tags and the
        // language dialog trigger through finish() and startActivity(getIntent()).
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Must be set before onStart, which registers mAuthStateListener on it.
        mAuth = FirebaseAuth.getInstance();
        // Create the adapter that will return a fragment for each section of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps up to three pages on each side of the current one alive; with page 0 showing,
        // pages 1 to 3 stay created, so switching among them does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mProfile = findViewById(R.id.btn_sing_in);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page and keeps tab selection and pager position in step both
        // ways.
        tabLayout.setupWithViewPager(mViewPager);

        prefs = getSharedPreferences("generalPrefs", Context.MODE_PRIVATE);
        // Falls back to AppUtils.getDefaultLang() only when no "lang" value has been stored yet.
        lang = prefs.getString("lang", AppUtils.getDefaultLang());
        // Topic name is the prefix plus the stored language, e.g. lang "PT" gives "today_PT".
        // Subscribing here on every creation is what completes a language switch: change_lang only
        // unsubscribes from the old topic, and the restart reaches this line with the new value.
        FirebaseMessaging.getInstance().subscribeToTopic("today_" + lang);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Connects the toolbar's navigation icon to the drawer; the two string resources are the
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        // setDrawerListener replaces any listener set before, so the toggle is the drawer's only
        // listener; syncState then sets the icon to match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // inflateHeaderView adds a fresh header on each call; the header view fields are taken
        // from this instance, so lookups must follow it.
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        display_name_nav = header.findViewById(R.id.display_name_nav);
        img_profile_nav = header.findViewById(R.id.img_profile_nav);
        count_frases_nav = header.findViewById(R.id.count_frase);
        img_verify_nav = header.findViewById(R.id.img_verify);
        anun_fra = header.findViewById(R.id.anun_fra);

        /*=================================================
          Detect user Logged in
         ================================================== */

        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // Signed-out state: the header is reset to defaults, because a sign-out while
                // started reuses the same views that showed the previous user.
                if (firebaseAuth.getCurrentUser() == null) {
                    display_name_nav.setText(R.string.login);
                    img_profile_nav.setImageResource(R.drawable.profile_default_photo);
                    count_frases_nav.setText("0");
                    mProfile.setVisibility(View.VISIBLE);
                    img_verify_nav.setVisibility(View.INVISIBLE);
                    // A new click listener replaces the old one each time this branch runs; only
                    // the latest is active.
                    mProfile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                            // With CLEAR_TOP, if a LoginActivity is already in the task, the
                            // activities above it are finished and it is brought forward instead
                            // of stacking a second one.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(loginIntent);
                        }
                    });


                } else {
                    // Signed-in path. lastIn and the document read below are started together and
                    // complete independently; for a first sign-in the lastIn update has no
                    // document to change, and the missing document is created by saveUser in the
                    // else branch.
                    mProfile.setVisibility(View.INVISIBLE);
                    lastIn();
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                        // Only success is handled; if the read fails, the header keeps whatever it
                        // showed before. The listener fires on every onStart, so this read runs on
                        // each start while signed in.
                        db.collection("users").document(FirebaseAuthUtil.getUID()).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // When a signed-in user has no users document, one is created with
                                // access "unknown". The header then shows its name and post count
                                // and the Auth photo.
                                if (documentSnapshot.exists()) {
                                    // Maps the document's fields onto a User; only postsCount and
                                    // verify are used from it, as the name and photo come from the
                                    // Auth profile.
                                    User user = documentSnapshot.toObject(User.class);
                                    String name;
                                    // Null and empty display names are treated alike: for a
                                    // display name of "", length is 0 and the header shows the
                                    // unnamed string.
                                    if (FirebaseAuthUtil.getDisplayName() != null) {
                                        if (FirebaseAuthUtil.getDisplayName().length() > 0) {
                                            name = FirebaseAuthUtil.getDisplayName();
                                        } else {
                                            name = MainActivity.this.getString(R.string.unnamed);
                                        }
                                    } else {
                                        name =  MainActivity.this.getString(R.string.unnamed);
                                    }
                                    display_name_nav.setText(name);
                                    // The count is prefixed with a space, so a postsCount of 12 is
                                    // shown as " 12".
                                    count_frases_nav.setText(" " + user.getPostsCount());
                                    anun_fra.setText(R.string.posts);
                                    RequestOptions options = new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.profile_default_photo);
                                    // Glide is given the application context, so the load is not
                                    // bound to this activity's lifecycle. DiskCacheStrategy.ALL
                                    // keeps both the source and the resized image on disk, and the
                                    // default photo shows while the load runs.
                                    Glide.with(getApplicationContext())
                                            .load(FirebaseAuthUtil.getPhotoUrl())
                                            .apply(options)
                                            .into(img_profile_nav);
                                    // getVerify() returns a Boolean that may be null, so it is
                                    // checked before unboxing to avoid a NullPointerException.
                                    // This branch only ever sets and shows the badge; it never
                                    // clears it.
                                    if (user.getVerify() != null) {
                                        if (user.getVerify()) {
                                            img_verify_nav.setImageResource(R.drawable.ic_check_circle);
                                            img_verify_nav.setVisibility(View.VISIBLE);
                                        }
                                    }

                                } else {
                                    // saveUser returns its User as soon as the writes are started,
                                    // so the header is filled from the local object without
                                    // waiting for Firestore. The count shown is whatever User
                                    // holds by default, since saveUser sets no post count.
                                    User user = saveUser("unknown");
                                    display_name_nav.setText(user.getName());
                                    count_frases_nav.setText(" " + user.getPostsCount());
                                    anun_fra.setText(R.string.posts);
                                    RequestOptions options = new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .placeholder(R.drawable.profile_default_photo);
                                    Glide.with(getApplicationContext())
                                            .load(FirebaseAuthUtil.getPhotoUrl())
                                            .apply(options)
                                            .into(img_profile_nav);
                                }
                            }
                        });

                }
            }
        };


        // Set once in onCreate, independent of sign-in state, so tapping the name opens the
        // profile screen whether or not a user is signed in.
        display_name_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent profileIntent = new Intent(MainActivity.this, ProfileActivity.class);
               profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(profileIntent);
            }
        });




        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both calls use the application context; lang is the value read in onCreate.
                AppUtils.openInOgads(getApplicationContext());
                FirebaseAnalyticsUtil.logEventOpenInOgads(getApplicationContext(), lang, TAG);
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Sets the app name as the toolbar title; setDisplayShowTitleEnabled(true) above makes the
        // action bar show it.
        setTitle(R.string.app_name);



    }

    /**
     * Three kinds of items: the notification and settings items start other screens, the language
     * item opens a dialog, and every other listed id is a tag item. Item ids not listed fall
     * through and only close the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Created on every call but written only by the tag branches.
        SharedPreferences.Editor editor = prefs.edit();
        if (id == R.id.nav_notification) {
            Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_lang) {
            change_lang();
        } else if (id == R.id.nav_recent) {
            // Tag pattern shared by every branch below: log the localized label with the current
            // language, store that label under "tag", toast it, then restart. The stored value is
            // the resource string in the current locale, not the item id, so the same item can
            // store different text after a language switch.
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.all), lang);
            editor.putString("tag", getResources().getString(R.string.all));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.all, Toast.LENGTH_SHORT).show();
            // finish() followed by startActivity(getIntent()) replaces this instance with a new
            // one built from the same intent. apply() writes to disk in the background but updates
            // the in-memory preferences at once, so the new instance can already read the new
            // "tag".
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_abogados) {
            // Item ids and label resources do not always share a name; this one stores the
            // abogados string, and e.g. nav_recent stores R.string.all.
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.abogados), lang);
            editor.putString("tag", getResources().getString(R.string.abogados));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.abogados, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_amigos) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.amigos), lang);
            editor.putString("tag", getResources().getString(R.string.amigos));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.amigos, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_animales) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.animales), lang);
            editor.putString("tag", getResources().getString(R.string.animales));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.animales, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_autos) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.autos), lang);
            editor.putString("tag", getResources().getString(R.string.autos));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.autos, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_bebes) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.bebes), lang);
            editor.putString("tag", getResources().getString(R.string.bebes));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.bebes, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_comida) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.comida), lang);
            editor.putString("tag", getResources().getString(R.string.comida));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.comida, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_colegio) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.colegio), lang);
            editor.putString("tag", getResources().getString(R.string.colegio));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.colegio, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_criminales) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.criminales), lang);
            editor.putString("tag", getResources().getString(R.string.criminales));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.criminales, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_girls) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.girls), lang);
            editor.putString("tag", getResources().getString(R.string.girls));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.girls, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_boys) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.boys), lang);
            editor.putString("tag", getResources().getString(R.string.boys));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.boys, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_deportes) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.deportes), lang);
            editor.putString("tag", getResources().getString(R.string.deportes));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.deportes, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_fiesta) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.fiesta), lang);
            editor.putString("tag", getResources().getString(R.string.fiesta));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.fiesta, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        }  else if (id == R.id.nav_wallpaper) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.wallpaper), lang);
            editor.putString("tag", getResources().getString(R.string.wallpaper));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.wallpaper, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_dark_humor) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.humor_negro), lang);
            editor.putString("tag", getResources().getString(R.string.humor_negro));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.humor_negro, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_ingenieros) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.ingenieros), lang);
            editor.putString("tag", getResources().getString(R.string.ingenieros));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.ingenieros, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_jefe) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.jefes), lang);
            editor.putString("tag", getResources().getString(R.string.jefes));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.jefes, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_lol) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.lol), lang);
            editor.putString("tag", getResources().getString(R.string.lol));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.lol, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_memes) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.memes), lang);
            editor.putString("tag", getResources().getString(R.string.memes));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.memes, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_music) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.music), lang);
            editor.putString("tag", getResources().getString(R.string.music));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.music, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_novios) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.novios), lang);
            editor.putString("tag", getResources().getString(R.string.novios));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.novios, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_movies_tv) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.movies_tv), lang);
            editor.putString("tag", getResources().getString(R.string.movies_tv));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.movies_tv, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_profesores) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.profesores), lang);
            editor.putString("tag", getResources().getString(R.string.profesores));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.profesores, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_rs) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.redes_sociales), lang);
            editor.putString("tag", getResources().getString(R.string.redes_sociales));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.redes_sociales, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_tech) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.tech), lang);
            editor.putString("tag", getResources().getString(R.string.tech));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.tech, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_wtf) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.wtf), lang);
            editor.putString("tag", getResources().getString(R.string.wtf));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.wtf, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        } else if (id == R.id.nav_youtube) {
            FirebaseAnalyticsUtil.logEventTag(getApplicationContext(), getResources().getString(R.string.youtube), lang);
            editor.putString("tag", getResources().getString(R.string.youtube));
            editor.apply();
            Toast.makeText(getApplicationContext(), R.string.youtube, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(getIntent());
        }

        // Runs after every item, including those that already called finish(), so the drawer is
        // closed whatever was chosen; returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Firebase calls an AuthStateListener once right after it is registered, so the header is
        // refreshed, and lastIn runs for a signed-in user, on every start, not only when the
        // sign-in state changes.
        mAuth.addAuthStateListener(mAuthStateListener);
        // RateThisApp.onCreate updates the library's stored launch data, which
        // showRateDialogIfNeeded reads to decide whether to show the dialog, so it must come
        // first. Being in onStart, it counts every start, including restarts.
        RateThisApp.onCreate(this);

        // If the condition is satisfied, "Rate this app" dialog will be shown
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the add in onStart so the listener does not update the header views while
        // the activity is stopped, and is not added twice on the next start.
        mAuth.removeAuthStateListener(mAuthStateListener);
    }

    /**
     * Writes a Firestore server timestamp, filled in by the server when the write is applied, and
     * the device default language, not the stored preference. update() changes only these two
     * fields and requires the users document to exist already.
     */
    private void lastIn() {
        dblast = FirebaseFirestore.getInstance();
        Map<String, Object> lastIn = new HashMap<>();
        lastIn.put("last_in", FieldValue.serverTimestamp());
        lastIn.put("lang", AppUtils.getDefaultLang());

        dblast.collection("users").document(FirebaseAuthUtil.getUID()).update(lastIn).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("Welcome Back", " To Frases App ");
            }
        });
    }

    /**
     * Appends a random number to the given text and normalizes it. nextInt(19085) yields 0 to
     * 19084, so the suffix is 10 to 19094. Example: "AbC-12" with a draw of 500 becomes
     * "AbC-12510", then "AbC_12510", then "abc_12510"; spaces would also turn into underscores.
     */
    private String generateUsername(String userTxt) {
        Integer randIdForUser = new Random().nextInt(19085) + 10;
        return (userTxt + randIdForUser).replace("-", "_").toLowerCase().replace(" ", "_");
    }

    /**
     * Builds a User from the current Auth profile and starts two writes: the whole users/{uid}
     * document plus a usernames/{username} entry pointing back to the uid. It returns the local
     * User right away, before either write finishes; outcomes are only logged.
     */
    private User saveUser(String access) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        String userTxt = "";
        String nameDisplay = "";
        String img_profile = "";
        String username = "";
        String correo = "";
        String phoneNumber = "unknown";

        // The display name decides the branch: with one, the Auth photo and email are used when
        // present; without one, the profile is filled with defaults and a phone number is looked
        // for.
        if (FirebaseAuthUtil.getDisplayName() != null) {
            if (FirebaseAuthUtil.getPhotoUrl() != null) {
                img_profile = FirebaseAuthUtil.getPhotoUrl().toString();
            } else {
                img_profile = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/assets%2Fprofile_default_photo.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
            }
            nameDisplay = FirebaseAuthUtil.getDisplayName();
            // substring(0, 6) requires a uid of at least six characters, otherwise it throws. The
            // same prefix is used in both branches to build the username.
            userTxt = FirebaseAuthUtil.getUID().substring(0, 6);
            username = generateUsername(userTxt);
            if (FirebaseAuthUtil.getEmail() != null) {
                correo = FirebaseAuthUtil.getEmail();
            } else {
               correo = "unknown";
            }
        } else {
                nameDisplay = getString(R.string.unnamed);
                username = generateUsername(FirebaseAuthUtil.getUID().substring(0, 6));
                img_profile = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/assets%2Fprofile_default_photo.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                correo = "unknown";
                // Only here is the access argument replaced: a user without a display name but
                // with a phone number is saved with access "Phone" and that number.
                if (FirebaseAuthUtil.getPhone() != null ) {
                    access = "Phone";
                    phoneNumber = FirebaseAuthUtil.getPhone();
                }
        }
        // This token getter can return null when no token has been generated yet; the value is
        // stored as returned.
        String token = FirebaseInstanceId.getInstance().getToken();
        User user = new User();
        user.setUid(FirebaseAuthUtil.getUID());
        user.setName(nameDisplay);
        user.setUsername(username);
        user.setEmail(correo);
        user.setProfile_img_url(img_profile);
        user.setToken(token);
        user.setAcceso(access);
        // New users start enabled, unverified and with a rating of 5; the header's verify badge
        // reads the same verify field.
        user.setEnable(true);
        user.setVerify(false);
        user.setRating(5);



        Map<String, Object> userValues = user.toMap();
        // phoneNumber is added to the map rather than through a User setter; it is "unknown"
        // unless the phone branch above set it.
        userValues.put("phoneNumber", phoneNumber);
        // set() replaces the whole document with this map, so any fields already there that the
        // map lacks are dropped.
        db.collection("users").document(FirebaseAuthUtil.getUID()).set(userValues).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "DocumentSnapshot successfully written!");
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                    }
                });

        Map<String, Object> userId = new HashMap<>();
        userId.put("userID", FirebaseAuthUtil.getUID());
        // Entry keyed by the generated username and holding the uid, so the uid can be found from
        // the username; set() replaces any existing entry of that name.
        db.collection("usernames").document(username).set(userId).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "DocumentSnapshot successfully written!");
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error writing document", e);
                    }
                });
        // Returned before either write completes; the caller uses it only to fill the header.
        return user;
    }

 /* ===================================================
    Change Language
    =====================================================*/

    public void change_lang() {
        // Declared final so the anonymous item listener below can write through it.
        final SharedPreferences.Editor editor = prefs.edit();
        Log.e("lang change = ", lang);
         int seleccion;
        // "ES" preselects item 0; any other stored value, including "PT", preselects item 1.
        if (this.lang.equals("ES")) {
            seleccion = 0;
        } else {
            seleccion = 1;
        }
            //Creamos el AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //Título
            builder.setTitle(R.string.change_lang);
            //Lista de Opciones
            final CharSequence[] items = {getString(R.string.spanish), getString(R.string.portugues)};
            builder.setTitle(R.string.change_lang);
            // A tap on an item stores the language at once and drops the other topic; Cancel then
            // only dismisses, so the stored value stays changed and the new topic is subscribed at
            // the next onCreate.
            builder.setSingleChoiceItems(items, seleccion, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    Log.e("Seleccionado = ", " " + item);

                    if (item == 0) {
                        Log.e("Seleccionado = ", "ES");
                        editor.putString("lang", "ES");
                        editor.apply();
                        // Only the old topic is dropped here; the subscription to the new "today_"
                        // topic happens in onCreate after the restart from OK.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("today_PT");
                        Toast.makeText(getApplicationContext(), getString(R.string.spanish), Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("Seleccionado = ", "PT");
                        editor.putString("lang", "PT");
                        editor.apply();
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("today_ES");
                        Toast.makeText(getApplicationContext(), getString(R.string.portugues), Toast.LENGTH_SHORT).show();
                    }
                }
            }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                // Restarts the activity so onCreate reads the new "lang", resubscribes the topic
                // and rebuilds the pager.
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    startActivity(getIntent());
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            }).create();
          // The dialog made by create() above is not kept; show() builds a fresh dialog from the
          // builder and displays it.
          builder.show();
    }

}
