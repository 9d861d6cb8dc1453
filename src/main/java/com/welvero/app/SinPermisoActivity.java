package com.welvero.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown to a signed-out user who tried something that needs an account. The button opens the
 * login screen in its place.
 */
public class SinPermisoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sin_permiso);
        setTitle(R.string.login);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SinPermisoActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
