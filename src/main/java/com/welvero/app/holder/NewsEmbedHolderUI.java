/*
 * Shows one news item as HTML in a WebView, with a share button. bind loads the item's content
 * string as a page and sends taps on the share button to AppUtils.sharedNews, using the holder's
 * context.
 */
package com.welvero.app.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvero.app.R;
import com.welvero.app.entity.News;
import com.welvero.app.utils.AppUtils;

public class NewsEmbedHolderUI extends RecyclerView.ViewHolder {

    private final String TAG = "PostImgHolder";
    @BindView(R.id.embedded_webView)
    WebView embeddedWebView;

    @BindView(R.id.buttonShared)
    ImageButton buttonShared;

	private Context context;
	public NewsEmbedHolderUI(View itemView, Context context) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.context = context;
	}
	public void bind(News item){
        embeddedWebView.getSettings().setJavaScriptEnabled(true);
        // The content is an HTML string rather than a URL, so it is loaded as text/html in UTF-8.
        // With a null base URL, the page has no site origin for resolving relative links.
        embeddedWebView.loadDataWithBaseURL(null, item.getContent(), "text/html", "utf-8", null);

        buttonShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sharedNews(item, context);
            }
        });
	}
}
