/*
 * Reads the Post from the "itemPost" extra and has Glide load its URL into the single image view,
 * after the window flag and the hidden action bar have cleared both bars from the screen.
 */
package com.welvero.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvero.app.entity.Post;

/**
 * Shows the image of the "itemPost" extra over the whole screen, without status or action bar.
 */
public class FullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen);
        // getSupportActionBar returns null when the theme has no action bar, so the check avoids
        // calling hide on null.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // The caller must put a Post under "itemPost"; without it itemPost is null and getUrl
        // throws.
        Post itemPost = (Post) getIntent().getSerializableExtra("itemPost");
        ImageView image = findViewById(R.id.fullscreen_image);
        Glide.with(this).load(itemPost.getUrl()).into(image);
    }
}
