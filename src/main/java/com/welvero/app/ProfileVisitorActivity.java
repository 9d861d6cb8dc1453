/*
 * Shows another user's profile, whose id arrives as the "itemUser" string extra, in the same
 * layout as ProfileActivity with a visitor pager adapter. The header is filled by an auth-state
 * listener that onStart registers and onStop removes. Each time it fires, it reads users/<id> from
 * Firestore and, if the document exists, sets the title from the name and the photo from
 * profile_img_url. The floating button opens PostsActivity.
 */
package com.welvero.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.welvero.app.entity.User;
import com.welvero.app.sectionspager.ProfilePagerAdapter;
import com.welvero.app.sectionspager.SinProfilePagerAdapter;
import com.welvero.app.sectionspager.VisitorProfilePagerAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileVisitorActivity extends AppCompatActivity {

    private ProfilePagerAdapter mSectionsPagerAdapter;
    /**
     * The pager always uses this adapter, whether or not the viewer is signed in.
     */
    private VisitorProfilePagerAdapter visitorProfilePagerAdapter;
    private SinProfilePagerAdapter sinPagerAdapter;
    private ViewPager mViewPager;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private CircleImageView profile_img;
    private User mUser;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mViewPager = findViewById(R.id.container);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent i = getIntent();
        // Final because the listener below reads it. The caller must supply it, since it forms the
        // document path.
        final String usID = i.getStringExtra("itemUser");
        FirebaseUser fbUser = FirebaseAuth.getInstance().getCurrentUser();


        visitorProfilePagerAdapter = new VisitorProfilePagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(visitorProfilePagerAdapter);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileVisitorActivity.this, PostsActivity.class);
                startActivity(intent);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        profile_img = findViewById(R.id.profile_image);
        mUser = new User();
        mAuth = FirebaseAuth.getInstance();
        // Firebase calls this on registration and on each auth change, so the document is read
        // again on every onStart.
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                // Load the visited user's profile from Firestore
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                // Only success is handled. A failed read or a missing document leaves the title
                // and photo as they were.
                db.collection("users").document(usID).get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (documentSnapshot.exists()) {
                                    // Firestore fills a User from the document fields whose names
                                    // match the User properties.
                                    mUser =  documentSnapshot.toObject(User.class);
                                    // Capitalises the first letter, so "ana" becomes "Ana". A
                                    // missing or empty name shows the unnamed string.
                                    String name = mUser.getName() == null || mUser.getName().isEmpty() ? getString(R.string.unnamed) : mUser.getName();
                                    // Safe because the line above makes name non-empty. Only the
                                    // first letter is capitalised, so "ana" becomes "Ana".
                                    String prueba = name.substring(0, 1).toUpperCase() + name.substring(1);
                                    setTitle(prueba);
                                    if (mUser.getProfile_img_url() != null) {
                                        Glide.with(getApplicationContext()).load(mUser.getProfile_img_url()).into(profile_img);
                                    } else {
                                            // Without a photo URL the default photo is shown.
                                            profile_img.setImageResource(R.drawable.profile_default_photo);
                                        }
                                    }
                            }
                        });
            }
        };
        ActionBar actionBar = getSupportActionBar();
        // Non-null because setSupportActionBar ran with the toolbar in onCreate.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the document is read only while the activity is
        // visible.
        mAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthStateListener);
    }

    /**
     * Returns the viewer's own id, not the visited user's id, or null when signed out.
     */
    public String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return null;
    }




}
