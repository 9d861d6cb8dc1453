/*
 * Single-method callback that receives the Tag of the tapped row.
 */
package com.welvero.app.listener;

import com.welvero.app.entity.Tag;

public interface OnTagsClickListener {
    void onItemClick(Tag item);
}
