/*
 * Shows the signed-in user's profile screen: a tabbed pager, a header photo and a title from the
 * Firebase account, and a button that opens PostsActivity. onCreate chooses the pager adapter
 * once, based on whether FirebaseAuthUtil reports a user id, and builds an auth-state listener.
 * onStart registers that listener and onStop removes it, so the header is refreshed only while the
 * activity is visible. Each time the listener fires, it rebuilds the title and photo from
 * FirebaseAuthUtil.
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
import com.welvero.app.utils.Auth.FirebaseAuthUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Used only when no user id is present at creation. Exactly one of the two adapters is
     * created.
     */
    private SinProfilePagerAdapter sinPagerAdapter;

    private FirebaseAnalytics mFirebaseAnalytics;
    private ProfilePagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private CircleImageView profile_img;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Signed-in users get the full profile sections, others the reduced set.
        mViewPager = findViewById(R.id.container);
        Intent i = getIntent();
        // The adapter is chosen only here. Signing in or out later does not swap the pager; only
        // the title and photo follow the listener.
        if (FirebaseAuthUtil.getUID() != null) {
            mSectionsPagerAdapter = new ProfilePagerAdapter(getSupportFragmentManager(), this);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        } else {
            sinPagerAdapter = new SinProfilePagerAdapter(getSupportFragmentManager(), this);
            mViewPager.setAdapter(sinPagerAdapter);
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ProfileActivity.this, PostsActivity.class);
                startActivity(intent);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Runs after setAdapter so the tabs take their titles from whichever adapter was attached
        // above.
        tabLayout.setupWithViewPager(mViewPager);
        profile_img = findViewById(R.id.profile_image);
        mUser = new User();

        mAuth = FirebaseAuth.getInstance();
        // Firebase calls this once on registration and again on every sign-in or sign-out, so the
        // header is correct after each onStart.
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                String profileName = "";
                if (firebaseAuth.getCurrentUser() == null) {
                    setTitle("Login");
                    profile_img.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // update perfil
                    if (FirebaseAuthUtil.getDisplayName() != null) {
                        // A null display name and an empty one both give the unnamed string, so ""
                        // is shown as that string and "Ana" as "Ana".
                        if (FirebaseAuthUtil.getDisplayName().length() > 0) {
                            profileName = FirebaseAuthUtil.getDisplayName();
                        } else {
                            profileName = getString(R.string.unnamed);
                        }

                    } else {
                        profileName = getString(R.string.unnamed);
                    }


                    setTitle(profileName);
                    if (FirebaseAuthUtil.getPhotoUrl() != null) {
                        // Glide is given the application context, so the load is tied to the app
                        // rather than to this activity's lifecycle.
                        Glide.with(getApplicationContext()).load(FirebaseAuthUtil.getPhotoUrl()).into(profile_img);
                    } else {
                        profile_img.setImageResource(R.drawable.profile_default_photo);
                    }

                }
            }
        };
        ActionBar actionBar = getSupportActionBar();
        // Non-null here because setSupportActionBar was called with the toolbar earlier in
        // onCreate.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is registered only between onStart
        // and onStop.
        mAuth.addAuthStateListener(mAuthStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthStateListener);
    }

    /**
     * Returns the current Firebase user's id, or null when nobody is signed in. It reads
     * FirebaseAuth directly, not FirebaseAuthUtil.
     */
    public String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return null;
    }

}
