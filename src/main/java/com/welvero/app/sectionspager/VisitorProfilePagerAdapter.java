/*
 * Two tabs for the visited user. The context must be the hosting Activity, because getItem casts
 * it to read the "itemUser" string extra from that activity's intent for the info tab. Position 0
 * is the info tab and every other position is the posts tab.
 */
package com.welvero.app.sectionspager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvero.app.R;
import com.welvero.app.fragments_profile.VisitorFragment;
import com.welvero.app.fragments_profile.VisitorInfoFragment;

/**
 * Tabs of another user's profile: Info and their posts. Both fragments read the visited user
 * from the activity's "itemUser" extra.
 */
public class VisitorProfilePagerAdapter extends FragmentPagerAdapter {

    /**
     * Serves both getPageTitle and, through the cast in getItem, the intent lookup.
     */
    private final Context context;

    public VisitorProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // A context that is not an Activity throws ClassCastException here; a missing extra
            // passes null.
            return VisitorInfoFragment.newInstance(((Activity) context).getIntent().getStringExtra("itemUser"));
        }
        // The posts fragment takes no arguments and reads the user itself.
        return VisitorFragment.newInstance();
    }

    @Override
    public int getCount() {
        // Must match the position 0 test in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.info);
        }
        return context.getString(R.string.posts);
    }
}
