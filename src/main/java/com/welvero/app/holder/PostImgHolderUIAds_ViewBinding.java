/*
 * Binds the views of PostImgHolderUIAds and later releases them, following the ButterKnife
 * Unbinder contract. The constructor looks up each required view by id in the row's root view and
 * assigns it to the matching holder field. Next to PostImgHolderUI_ViewBinding, adView is the one
 * extra binding. unbind() sets every one of those fields back to null and may succeed only once.
 */
package com.welvero.app.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvero.app.R;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostImgHolderUIAds_ViewBinding implements Unbinder {
  /**
   * Held until unbind(), and null after it. The null value is how a repeated unbind is detected.
   */
  private PostImgHolderUIAds target;

  /**
   * Must run on the UI thread. findRequiredViewAsType throws an exception naming the field if an
   * id is absent from source or has the wrong type, so a layout without adView fails here.
   */
  @UiThread
  public PostImgHolderUIAds_ViewBinding(PostImgHolderUIAds target, View source) {
    this.target = target;

    target.display_name = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'display_name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.list_item_titulo, "field 'title'", TextView.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumbnailView, "field 'thumb'", ImageButton.class);
    target.btn_like = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btn_like'", CircleImageView.class);
    target.likes_count = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'likes_count'", TextView.class);
    target.category_item = Utils.findRequiredViewAsType(source, R.id.category_item, "field 'category_item'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    target.ico_verify = Utils.findRequiredViewAsType(source, R.id.ico_verify, "field 'ico_verify'", ImageView.class);
    target.item_menu = Utils.findRequiredViewAsType(source, R.id.item_menu, "field 'item_menu'", TextView.class);
    target.button_shared = Utils.findRequiredViewAsType(source, R.id.buttonShared, "field 'button_shared'", ImageView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostImgHolderUIAds target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partial unbind counts as done.
    this.target = null;

    target.display_name = null;
    target.title = null;
    target.thumb = null;
    target.btn_like = null;
    target.likes_count = null;
    target.category_item = null;
    target.profile_image = null;
    target.ico_verify = null;
    target.item_menu = null;
    target.button_shared = null;
    target.commentCount = null;
    target.adView = null;
  }
}
