/*
 * Single-method callback that receives the Post whose control was tapped.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Post;

public interface OnPostRepostClickListener {
    void onItemClick(Post item);
}
