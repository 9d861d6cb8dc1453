/*
 * Single-method callback that receives the Post behind the tapped element.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Post;

public interface OnLikeClickListener {
    void onItemClick(Post item);
}
