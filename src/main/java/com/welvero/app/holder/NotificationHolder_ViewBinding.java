/*
 * Stores the five views of a NotificationHolder in its fields, looking each one up by id in the
 * row view. Every lookup requires the id to exist with the stated type. unbind later sets all five
 * fields back to null.
 */
package com.welvero.app.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvero.app.R;

public class NotificationHolder_ViewBinding implements Unbinder {
  private NotificationHolder target;

  @UiThread
  public NotificationHolder_ViewBinding(NotificationHolder target, View source) {
    this.target = target;

    // Each lookup passes the field's name so that a failure message identifies which view could
    // not be bound.
    target.iconNoti = Utils.findRequiredViewAsType(source, R.id.icon_noti, "field 'iconNoti'", ImageView.class);
    target.titleNoti = Utils.findRequiredViewAsType(source, R.id.title_noti, "field 'titleNoti'", TextView.class);
    target.descriptionNoti = Utils.findRequiredViewAsType(source, R.id.description_noti, "field 'descriptionNoti'", TextView.class);
    target.dateGmt = Utils.findRequiredViewAsType(source, R.id.date_gmt, "field 'dateGmt'", TextView.class);
    target.linealid = Utils.findRequiredViewAsType(source, R.id.lineal_id, "field 'linealid'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationHolder target = this.target;
    // After the first unbind clears target, any later call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconNoti = null;
    target.titleNoti = null;
    target.descriptionNoti = null;
    target.dateGmt = null;
    target.linealid = null;
  }
}
