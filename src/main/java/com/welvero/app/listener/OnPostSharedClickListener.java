/*
 * Single-method callback that passes the tapped row's Post to the implementer.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Post;

public interface OnPostSharedClickListener {
    void onItemClick(Post item);
}
