/*
 * Single-method callback that hands the Post of the tapped row to its handler.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Post;

public interface OnPostImgClickListener {
    void onItemClick(Post item);
}
