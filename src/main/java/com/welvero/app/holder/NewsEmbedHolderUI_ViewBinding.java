/*
 * Stores the WebView and share button of a NewsEmbedHolderUI in its fields, looking each one up by
 * id in the row view. unbind nulls both fields.
 */
package com.welvero.app.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvero.app.R;

public class NewsEmbedHolderUI_ViewBinding implements Unbinder {
  private NewsEmbedHolderUI target;

  @UiThread
  public NewsEmbedHolderUI_ViewBinding(NewsEmbedHolderUI target, View source) {
    this.target = target;

    target.embeddedWebView = Utils.findRequiredViewAsType(source, R.id.embedded_webView, "field 'embeddedWebView'", WebView.class);
    target.buttonShared = Utils.findRequiredViewAsType(source, R.id.buttonShared, "field 'buttonShared'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsEmbedHolderUI target = this.target;
    // unbind works once; after target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.embeddedWebView = null;
    target.buttonShared = null;
  }
}
