package com.welvero.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvero.app.entity.Post;

/**
 * Shows a "youtube" or "embedded" post from the "itemPost" extra: its title, its author and the
 * video. A YouTube post loads the embed page of its youtubeID, any other type its embedded HTML.
 */
public class ViewYouTubePostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_you_tube_post);

        Post itemPost = (Post) getIntent().getSerializableExtra("itemPost");
        ((TextView) findViewById(R.id.view_title)).setText(itemPost.getTitle());
        ((TextView) findViewById(R.id.display_name)).setText(itemPost.getUserDisplayName());

        WebView webView = findViewById(R.id.video_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        if ("youtube".equals(itemPost.getType())) {
            webView.loadUrl("https://www.youtube.com/embed/" + itemPost.getYoutubeID());
        } else {
            webView.loadDataWithBaseURL(null, itemPost.getEmbedded(), "text/html", "utf-8", null);
        }
    }
}
