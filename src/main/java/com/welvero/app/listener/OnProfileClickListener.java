package com.welvero.app.listener;

/**
 * Receives the UID of the profile that was tapped.
 */
public interface OnProfileClickListener {
    void onItemClick(String item);
}
