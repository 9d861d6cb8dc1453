/*
 * Finds each view field of a PostImgHolderProfileUI in the row layout, assigns it, and clears
 * every field again on unbind. The constructor uses Utils.findRequiredViewAsType, which fails when
 * an id is missing or the view has the wrong type, and names the field in its message. unbind can
 * succeed once per binding; a second call throws IllegalStateException because target is already
 * null.
 */
package com.welvero.app.holder_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvero.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostImgHolderProfileUI_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; a null value marks the binding as cleared.
   */
  private PostImgHolderProfileUI target;

  @UiThread
  public PostImgHolderProfileUI_ViewBinding(PostImgHolderProfileUI target, View source) {
    this.target = target;

    target.display_name = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'display_name'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.list_item_titulo, "field 'title'", TextView.class);
    // These two lookups must find an ImageButton and a CircleImageView, matching the types of the
    // holder's thumb and btn_like fields.
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumbnailView, "field 'thumb'", ImageButton.class);
    target.btn_like = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btn_like'", CircleImageView.class);
    target.likes_count = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'likes_count'", TextView.class);
    target.category_item = Utils.findRequiredViewAsType(source, R.id.category_item, "field 'category_item'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    target.ico_verify = Utils.findRequiredViewAsType(source, R.id.ico_verify, "field 'ico_verify'", ImageView.class);
    target.item_menu = Utils.findRequiredViewAsType(source, R.id.item_menu, "field 'item_menu'", TextView.class);
    target.button_shared = Utils.findRequiredViewAsType(source, R.id.buttonShared, "field 'button_shared'", ImageView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostImgHolderProfileUI target = this.target;
    // The field is copied to a local and nulled first, so a repeated call fails at once instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields drops the holder's references to the row's views.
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
  }
}
