/*
 * Looks up twelve views in a PostsActivity layout and stores them in the activity's fields, then
 * sets those fields back to null when unbind runs. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any root view it is given. Each
 * ButterKnife lookup fails at bind time if the id is missing or the view has another type, so a
 * layout change shows up at once rather than later. Each binding can be unbound only once.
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

public class PostsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private PostsActivity target;

  @UiThread
  public PostsActivity_ViewBinding(PostsActivity target) {
    // The activity's content view must already be set, or the lookups below search a decor view
    // without the layout in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostsActivity_ViewBinding(PostsActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error thrown when the id is absent or the view is
    // not of the given class.
    target.mSelectImg = Utils.findRequiredViewAsType(source, R.id.add_img, "field 'mSelectImg'", ImageButton.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.img_selected, "field 'mImage'", ImageView.class);
    target.mEditFrase = Utils.findRequiredViewAsType(source, R.id.add_frase, "field 'mEditFrase'", EditText.class);
    target.addYoutube = Utils.findRequiredViewAsType(source, R.id.add_youtube, "field 'addYoutube'", ImageButton.class);
    target.addEmbedded = Utils.findRequiredViewAsType(source, R.id.add_embed, "field 'addEmbedded'", ImageButton.class);
    target.tagItem1 = Utils.findRequiredViewAsType(source, R.id.tag_item1, "field 'tagItem1'", TextView.class);
    target.tagItem2 = Utils.findRequiredViewAsType(source, R.id.tag_item2, "field 'tagItem2'", TextView.class);
    target.tagItem3 = Utils.findRequiredViewAsType(source, R.id.tag_item3, "field 'tagItem3'", TextView.class);
    target.btnTag1 = Utils.findRequiredViewAsType(source, R.id.btn_tag1, "field 'btnTag1'", ImageButton.class);
    target.btnTag2 = Utils.findRequiredViewAsType(source, R.id.btn_tag2, "field 'btnTag2'", ImageButton.class);
    target.btnTag3 = Utils.findRequiredViewAsType(source, R.id.btn_tag3, "field 'btnTag3'", ImageButton.class);
    target.credito = Utils.findRequiredViewAsType(source, R.id.credit, "field 'credito'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostsActivity target = this.target;
    // Target is cleared before the fields, so any later call reaches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectImg = null;
    target.mImage = null;
    target.mEditFrase = null;
    target.addYoutube = null;
    target.addEmbedded = null;
    target.tagItem1 = null;
    target.tagItem2 = null;
    target.tagItem3 = null;
    target.btnTag1 = null;
    target.btnTag2 = null;
    target.btnTag3 = null;
    target.credito = null;
  }
}
