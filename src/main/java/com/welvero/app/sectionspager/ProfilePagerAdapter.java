/*
 * Gives a ViewPager three fragments by position, with matching tab titles from string resources.
 * Position 0 is built for the UID read at the moment getItem runs. Positions 1 and 2 get their
 * one-based tab number.
 */
package com.welvero.app.sectionspager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvero.app.R;
import com.welvero.app.fragments_profile.InfoFragment;
import com.welvero.app.fragments_profile.LikeFragment;
import com.welvero.app.fragments_profile.MisFrasesFragment;
import com.welvero.app.utils.Auth.FirebaseAuthUtil;

/**
 * The signed-in user's own profile tabs: Info, My posts and Likes.
 */
public class ProfilePagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the tab titles.
     */
    private final Context context;

    public ProfilePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // getUID returns null when nobody is signed in, and that null is passed on to the
                // fragment.
                return InfoFragment.newInstance(FirebaseAuthUtil.getUID());
            case 1:
                return MisFrasesFragment.newInstance(position + 1);
            default:
                // The default branch covers position 2 and gets section number 3.
                return LikeFragment.newInstance(position + 1);
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle; positions from 0 to 2 are requested.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.info);
            case 1:
                return context.getString(R.string.my_posts);
            default:
                return context.getString(R.string.likes);
        }
    }
}
