/*
 * Shows the signed-in user's profile details: the bio, three social handles as tappable underlined
 * links, and a verified badge. onCreateView inflates the layout and starts an asynchronous read of
 * the Firestore "users" document whose id is the current auth UID, then returns the view at once.
 * The views are filled only later, when that read succeeds. The fetched User is kept in mUser,
 * which both the link click handlers and the edit button read at click time. Until the read
 * completes, mUser is null.
 */
package com.welvero.app.fragments_profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvero.app.ProfileEditActivity;
import com.welvero.app.R;
import com.welvero.app.entity.User;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class InfoFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private User mUser;
    private Button mEditProfile;
    private TextView profile_bio,profile_twitter,profile_instagram,profile_facebook;
    private ImageView profile_check;

    /**
     * Only ARG_PARAM1 is put into the arguments, so onCreate later reads ARG_PARAM2 as null for
     * fragments made here.
     */
    public static InfoFragment newInstance(String param1) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView   = inflater.inflate(R.layout.fragment_info, container, false);
        mEditProfile    = rootView.findViewById(R.id.edit_profile);
        profile_bio     = rootView.findViewById(R.id.profile_bio);
        profile_twitter = rootView.findViewById(R.id.profile_twitter);
        profile_instagram = rootView.findViewById(R.id.profile_instagram);
        profile_facebook  = rootView.findViewById(R.id.profile_facebook);
        profile_check     = rootView.findViewById(R.id.profile_check);


        // The read runs asynchronously and only a success listener is attached. If the read fails,
        // every view keeps what the layout inflated.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users")
                .document(getUid())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing document leaves mUser null and the views untouched.
                        if (documentSnapshot.exists()) {
                            mUser = documentSnapshot.toObject(User.class);
                            // A null bio falls back to the R.string.bio placeholder text.
                            if (mUser.getBio() != null){
                                // Bio
                                profile_bio.setText(mUser.getBio());
                            }else{
                                profile_bio.setText(R.string.bio);
                            }
                            // The length check treats empty and one-character handles as absent,
                            // so "a" is skipped and "ab" is shown as "@ab". Skipped handles keep
                            // the layout's text and get no click listener.
                            if(mUser.getSocial_twitter() != null && mUser.getSocial_twitter().length() > 1 ){
                                // Twitter
                                String text_string = "@"+mUser.getSocial_twitter();
                                SpannableString content = new SpannableString(text_string);
                                // The underline covers the whole displayed string, including the
                                // "@" prefix.
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                profile_twitter.setText(content);
                                profile_twitter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The URL is built from the stored handle, without the "@"
                                        // that is shown on screen.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.twitter.com/"+mUser.getSocial_twitter()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });
                            }
                            if(mUser.getSocial_instagram() != null && mUser.getSocial_instagram().length() > 1 ){
                                // Instagram
                                String text_string = "@"+mUser.getSocial_instagram();
                                SpannableString content = new SpannableString(text_string);
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                profile_instagram.setText(content);
                                profile_instagram.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String link = "https://instagram.com/_u/"+mUser.getSocial_instagram();
                                        // trim only strips whitespace at the ends of the full
                                        // link, so trailing spaces in the handle are removed but
                                        // leading ones stay inside the URL.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        Log.e("Link ",link);
                                    }
                                });
                            }
                            if(mUser.getSocial_facebook() != null && mUser.getSocial_facebook().length() > 1 ){
                                // Facebook
                                String text_string = "+"+mUser.getSocial_facebook();
                                SpannableString content = new SpannableString(text_string);
                                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                profile_facebook.setText(content);
                                profile_facebook.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"+mUser.getSocial_facebook()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        Log.e("Link","https://facebook.com/"+mUser.getSocial_facebook());

                                    }
                                });
                            }
                            // The badge image is set only for verified users; otherwise the
                            // layout's default image remains.
                            if (mUser.getVerify()){
                                profile_check.setImageResource(R.drawable.ic_check_circle);
                            }
                        }
                    }
                });

        mEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mUser is passed as it is at click time, so a tap before the read finishes sends
                // a null "profile_user" extra.
                startActivity(new Intent(getContext(), ProfileEditActivity.class).putExtra("profile_user",mUser));
            }
        });

        return rootView;
    }

    /**
     * Returns the current auth UID, or null when nobody is signed in.
     */
    public String getUid() {
        FirebaseAuth mFirebase = FirebaseAuth.getInstance();
        FirebaseUser user = mFirebase.getCurrentUser();
        if (user != null){
            return user.getUid();
        }
        return null;
    }
}
