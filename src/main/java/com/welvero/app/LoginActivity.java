/*
 * Reads an email and a password from two fields and, when the button is tapped, passes them to
 * FirebaseAuth.signInWithEmailAndPassword. The email is trimmed, but the password is sent exactly
 * as typed. The result arrives later on the completion listener. Success finishes the activity.
 * Failure shows a long toast and keeps the fields filled for another try.
 */
package com.welvero.app;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with email and password. On success it closes, and the caller's auth listener takes
 * over (MainActivity then creates the user's documents).
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Bound in onCreate; signIn reads both fields, so it can run only after onCreate.
     */
    private EditText edit_email, edit_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        edit_email = findViewById(R.id.edit_email);
        edit_password = findViewById(R.id.edit_password);
        Button signIn = findViewById(R.id.btn_login);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    /**
     * An empty field gets an error and nothing is sent.
     */
    private void signIn() {
        String email = edit_email.getText().toString().trim();
        String password = edit_password.getText().toString();
        // The checks run in order, so only one error shows at a time; with both fields empty, only
        // the email field is marked until it is filled.
        if (email.equals("")) {
            edit_email.setError(getString(R.string.required));
        } else if (password.equals("")) {
            edit_password.setError(getString(R.string.required));
        } else {
            // The call is asynchronous and signIn returns at once; nothing else on the screen
            // changes until onComplete runs.
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // isSuccessful is false for wrong credentials and for network failures
                            // alike, so both cases show the same toast.
                            if (task.isSuccessful()) {
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }
}
