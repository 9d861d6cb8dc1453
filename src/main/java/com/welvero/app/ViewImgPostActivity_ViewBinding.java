/*
 * Connects the views of the post screen's layout to the activity's annotated fields, and clears
 * them again. ButterKnife.bind in onCreate leads to the one-argument constructor, which searches
 * the window's decor view; each findRequiredViewAsType call looks up one id and casts it to the
 * field's type. unbind nulls every field once, and a second call throws.
 */
package com.welvero.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewImgPostActivity_ViewBinding implements Unbinder {
  private ViewImgPostActivity target;

  @UiThread
  public ViewImgPostActivity_ViewBinding(ViewImgPostActivity target) {
    // The decor view is the root of the whole window, so every view of the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewImgPostActivity_ViewBinding(ViewImgPostActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the view is missing or has
    // another type.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.btn_like_view = Utils.findRequiredViewAsType(source, R.id.btn_like_view, "field 'btn_like_view'", CircleImageView.class);
    target.imgThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'imgThumb'", ImageButton.class);
    target.likes_count = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'likes_count'", TextView.class);
    target.btn_view_more = Utils.findRequiredViewAsType(source, R.id.btn_view_more, "field 'btn_view_more'", Button.class);
    target.view_title = Utils.findRequiredViewAsType(source, R.id.view_title, "field 'view_title'", TextView.class);
    target.display_name = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'display_name'", TextView.class);
    target.ico_verify = Utils.findRequiredViewAsType(source, R.id.ico_verify, "field 'ico_verify'", ImageView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    target.editcomment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editcomment'", EditText.class);
    target.sendcomment = Utils.findRequiredViewAsType(source, R.id.send_comment, "field 'sendcomment'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewImgPostActivity target = this.target;
    // Guards against a second unbind, since target is cleared below on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so after unbind this object no longer
    // holds the activity.
    this.target = null;

    target.adView = null;
    target.btn_like_view = null;
    target.imgThumb = null;
    target.likes_count = null;
    target.btn_view_more = null;
    target.view_title = null;
    target.display_name = null;
    target.ico_verify = null;
    target.profile_image = null;
    target.editcomment = null;
    target.sendcomment = null;
  }
}
