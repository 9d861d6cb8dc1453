/*
 * Fills and clears the view fields of a CommentTextHolder. ButterKnife.bind in the holder's
 * constructor creates this object, and the constructor looks up each bound id in the row view and
 * stores it in the matching field. A missing id or a view of the wrong type makes that lookup
 * fail. unbind sets every field back to null.
 */
package com.welvero.app.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvero.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentTextHolder_ViewBinding implements Unbinder {
  private CommentTextHolder target;

  @UiThread
  public CommentTextHolder_ViewBinding(CommentTextHolder target, View source) {
    this.target = target;

    // The description string passed with each lookup names the field, so a failed lookup points to
    // the field that caused it.
    target.display_name = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'display_name'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.profile_image = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profile_image'", CircleImageView.class);
    target.plusOne = Utils.findRequiredViewAsType(source, R.id.plus_one, "field 'plusOne'", CircleImageView.class);
    target.commentLikeCount = Utils.findRequiredViewAsType(source, R.id.comment_like_count, "field 'commentLikeCount'", TextView.class);
    target.item_menu = Utils.findRequiredViewAsType(source, R.id.item_menu, "field 'item_menu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentTextHolder target = this.target;
    // Bindings can be cleared only once: the first unbind nulls target, and any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.display_name = null;
    target.content = null;
    target.profile_image = null;
    target.plusOne = null;
    target.commentLikeCount = null;
    target.item_menu = null;
  }
}
