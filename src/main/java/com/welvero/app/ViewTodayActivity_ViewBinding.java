/*
 * Connects ViewTodayActivity's annotated view fields to their views and clears them again. Each
 * lookup by id goes through findRequiredViewAsType, which fails with the field name in its message
 * if the view is absent or of another type. unbind nulls the target and all seven fields, and a
 * second call throws.
 */
package com.welvero.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewTodayActivity_ViewBinding implements Unbinder {
  private ViewTodayActivity target;

  @UiThread
  public ViewTodayActivity_ViewBinding(ViewTodayActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewTodayActivity_ViewBinding(ViewTodayActivity target, View source) {
    this.target = target;

    target.titleToday = Utils.findRequiredViewAsType(source, R.id.title_today, "field 'titleToday'", TextView.class);
    target.imgPost = Utils.findRequiredViewAsType(source, R.id.img_post, "field 'imgPost'", ImageButton.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", ImageButton.class);
    target.countLike = Utils.findRequiredViewAsType(source, R.id.count_like, "field 'countLike'", TextView.class);
    target.btnshared = Utils.findRequiredViewAsType(source, R.id.btn_shared, "field 'btnshared'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewTodayActivity target = this.target;
    // A null target means unbind already ran, so a repeat call is rejected instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleToday = null;
    target.imgPost = null;
    target.profileImage = null;
    target.displayName = null;
    target.btnLike = null;
    target.countLike = null;
    target.btnshared = null;
  }
}
