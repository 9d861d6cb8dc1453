/*
 * Shows a user's profile details: bio, Twitter, Instagram and Facebook handles, and a verified
 * mark. onCreate picks the user from the host activity's "itemUser" intent extra or else the
 * signed-in user. onCreateView starts a single Firestore read of that user's document. Its success
 * callback fills in the views and attaches click listeners that open each social profile in a
 * browser or app.
 */
package com.welvero.app.fragments_profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvero.app.R;
import com.welvero.app.entity.User;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class VisitorInfoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Read from the fragment arguments; newInstance stores only ARG_PARAM1, so mParam2 is null for
     * fragments made that way.
     */
    private String mParam1;
    private String mParam2;
    private String realUserID;

    private TextView profile_bio, profile_twitter, profile_instagram, profile_facebook;
    private ImageView profile_check;

    private User mUser;

    public VisitorInfoFragment() {
    }

    public static VisitorInfoFragment newInstance(String param1) {
        VisitorInfoFragment fragment = new VisitorInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        // Uses the same intent-extra rule as the post list, so both fragments show one user.
        String useri = getActivity().getIntent().getStringExtra("itemUser");
        Log.e("Viene directo", String.valueOf(useri));
        if (useri != null) {
            realUserID = useri;
        } else {
            // getUid returns null when nobody is signed in.
            realUserID = getUid();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_visitor_info, container, false);

        profile_bio = view.findViewById(R.id.profile_bio);
        profile_twitter = view.findViewById(R.id.profile_twitter);
        profile_instagram = view.findViewById(R.id.profile_instagram);
        profile_facebook = view.findViewById(R.id.profile_facebook);
        profile_check = view.findViewById(R.id.profile_check);


        // A one-time get, not a listener: the views are filled once when the read succeeds and do
        // not follow later changes to the document.
        FirebaseFirestore.getInstance().collection("users").document(realUserID).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(@NonNull final DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    // Kept in a field because the click listeners below read the handles from it
                    // when tapped, after this callback has returned.
                    mUser = documentSnapshot.toObject(User.class);
                    if (mUser.getBio() != null) {
                        profile_bio.setText(mUser.getBio());
                    } else {
                        // A missing bio shows a placeholder string resource instead of leaving the
                        // view blank.
                        profile_bio.setText(R.string.bio);
                    }

                    if (mUser.getSocial_twitter() != null) {
                        SpannableString twitter = new SpannableString("@" + mUser.getSocial_twitter());
                        // The underline spans the whole text, from 0 to its length, so the handle
                        // reads as a link.
                        twitter.setSpan(new UnderlineSpan(), 0, twitter.length(), 0);
                        profile_twitter.setText(twitter);
                        profile_twitter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://m.twitter.com/" + mUser.getSocial_twitter()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                    }


                    if (mUser.getSocial_instagram() != null) {
                        SpannableString instagram = new SpannableString("@" + mUser.getSocial_instagram());
                        instagram.setSpan(new UnderlineSpan(), 0, instagram.length(), 0);
                        profile_instagram.setText(instagram);
                        profile_instagram.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The "_u/" path segment is kept as written; trim strips spaces at
                                // the ends of the finished link, for example after the handle.
                                final String link = "https://instagram.com/_u/" + mUser.getSocial_instagram();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                Log.e("Link ", link);
                            }
                        });
                    }

                    // Facebook needs at least two characters, so "a" leaves the view unchanged
                    // while "ab" shows "+ab" and becomes tappable.
                    if (mUser.getSocial_facebook() != null && mUser.getSocial_facebook().length() > 1) {
                        SpannableString facebook = new SpannableString("+" + mUser.getSocial_facebook());
                        facebook.setSpan(new UnderlineSpan(), 0, facebook.length(), 0);
                        profile_facebook.setText(facebook);
                        profile_facebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://m.facebook.com/" + mUser.getSocial_facebook()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                Log.e("Link", "https://facebook.com/" + mUser.getSocial_facebook());
                            }
                        });
                    }

                    // The check icon is set only for verified users; otherwise the image keeps
                    // whatever the layout defines.
                    if (mUser.getVerify()) {
                        profile_check.setImageResource(R.drawable.ic_check_circle);
                    }
                }
            }
        });


        return view;
    }

    /**
     * Returns the signed-in user's ID, or null when FirebaseAuth has no current user.
     */
    public String getUid() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser != null) {
            return currentUser.getUid();
        }
        return null;
    }

}
