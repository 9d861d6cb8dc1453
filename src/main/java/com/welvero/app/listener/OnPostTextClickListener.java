/*
 * Single-method callback that receives the Post of the tapped item.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Post;

public interface OnPostTextClickListener {
    void onItemClick(Post item);
}
