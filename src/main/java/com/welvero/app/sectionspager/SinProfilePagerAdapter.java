/*
 * A single-tab adapter. Any position yields a GuestLikeFragment numbered position + 1 and the
 * likes title. A count of 1 means only position 0 is asked for, which gives section number 1.
 */
package com.welvero.app.sectionspager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvero.app.R;
import com.welvero.app.fragments_guest.GuestLikeFragment;

/**
 * Profile tabs for a signed-out user: only the likes kept on this device.
 */
public class SinProfilePagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public SinProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position is never above 0 here, so the fragment always gets 1.
        return GuestLikeFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        // getItem and getPageTitle ignore the position because this is the only tab.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.likes);
    }
}
