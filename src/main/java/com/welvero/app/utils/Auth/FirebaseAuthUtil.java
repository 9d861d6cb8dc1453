/*
 * Wraps FirebaseAuth.getInstance().getCurrentUser() and reads it again on every call, so the
 * results follow sign-in and sign-out at once. The getters pass the user's fields through. The
 * setters send a UserProfileChangeRequest and ignore the Task it returns, so callers get no signal
 * of completion or failure.
 */
package com.welvero.app.utils.Auth;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Static view of the current FirebaseAuth user. Every getter returns null when nobody is signed in.
 */
public class FirebaseAuthUtil {

    /**
     * Not cached: each caller asks FirebaseAuth again, so it never sees a stale user.
     */
    private static FirebaseUser getUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    public static String getUID() {
        FirebaseUser user = getUser();
        // Callers test this for null to choose between the signed-in and guest paths, as
        // NotificationActivity and AppUtils.like do.
        return user != null ? user.getUid() : null;
    }

    public static String getDisplayName() {
        FirebaseUser user = getUser();
        // Can be null even when signed in, if the profile has no display name set.
        return user != null ? user.getDisplayName() : null;
    }

    public static String getEmail() {
        FirebaseUser user = getUser();
        return user != null ? user.getEmail() : null;
    }

    public static String getPhone() {
        FirebaseUser user = getUser();
        return user != null ? user.getPhoneNumber() : null;
    }

    public static Uri getPhotoUrl() {
        FirebaseUser user = getUser();
        return user != null ? user.getPhotoUrl() : null;
    }

    /**
     * The profile updates run asynchronously on the signed-in user; signed out they do nothing.
     */
    public static void setDisplayname(String name) {
        FirebaseUser user = getUser();
        if (user != null) {
            // A getter called right after this can still return the old name until the update
            // completes.
            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        }
    }

    public static void setPhotoUrl(String url) {
        FirebaseUser user = getUser();
        if (user != null) {
            // url must not be null, because Uri.parse throws on null.
            user.updateProfile(new UserProfileChangeRequest.Builder().setPhotoUri(Uri.parse(url)).build());
        }
    }
}
