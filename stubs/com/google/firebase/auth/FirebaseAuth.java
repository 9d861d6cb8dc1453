// Stand-in for Firebase Authentication: email/password accounts kept in memory, one per app process.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth instance;
    private static Application app;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || app != ActivityThread.currentApplication()) {
            instance = new FirebaseAuth();
            app = ActivityThread.currentApplication();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Throughout, each returned task is already complete, whereas Firebase completes sign-in only
     * after the server replies.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Email and password must not be empty"));
        }
        String stored = passwords.get(email);
        if (stored != null && !stored.equals(password)) {
            // A wrong password fails with a plain Exception here, where Firebase reports a
            // FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new Exception("The password is invalid"));
        }
        // An email not seen before gets a new account here, where Firebase fails the sign-in.
        if (stored == null) {
            passwords.put(email, password);
            accounts.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email));
        }
        final FirebaseUser user = accounts.get(email);
        if (user != currentUser) {
            currentUser = user;
            for (AuthStateListener listener : new ArrayList<>(listeners)) notify(listener);
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private void notify(final AuthStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
