/*
 * Maps four tab positions to fragments and titles. FragmentPagerAdapter calls getItem only when no
 * fragment is attached yet for that position. The first three fragments come from newInstance
 * factories that get a one-based section number. The nested TagsFragment shows the shared
 * TagsContent.ITEMS list and notifies its adapter again whenever it becomes the visible tab,
 * because that list can change after the tab is built.
 */
package com.welvero.app.sectionspager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvero.app.R;
import com.welvero.app.adapters.TagsAdapter;
import com.welvero.app.contents.TagsContent;
import com.welvero.app.fragments.NewsFragment;
import com.welvero.app.fragments.PopularFragment;
import com.welvero.app.fragments.RecentFragment;

/**
 * The main screen's tabs: Popular, Recent, News and Tags.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only for the tab titles in getPageTitle.
     */
    private final Context context;

    public SectionsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each factory gets position + 1, for example 1 for Popular and 3 for News.
                return PopularFragment.newInstance(position + 1);
            case 1:
                return RecentFragment.newInstance(position + 1);
            case 2:
                return NewsFragment.newInstance(position + 1);
            default:
                // Position 3 falls to the default branch; the tags fragment is built directly,
                // with no arguments.
                return new TagsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem and getPageTitle, which handle positions 0 to 3.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.populars);
            case 1:
                return context.getString(R.string.recientes);
            case 2:
                return context.getString(R.string.news);
            default:
                return context.getString(R.string.tags);
        }
    }

    /**
     * Lists TagsContent.ITEMS; each row opens ByTagActivity for its tag (see TagHolder).
     */
    public static class TagsFragment extends Fragment {

        /**
         * Kept so that setUserVisibleHint can notify it; null until onCreateView has run.
         */
        private TagsAdapter adapter;

        /**
         * Runs each time the view is rebuilt, so each new view gets a new adapter over the same
         * ITEMS list.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false; the pager attaches the returned view itself.
            View rootView = inflater.inflate(R.layout.fragment_main_sinbanner, container, false);
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // TagHolder starts ByTagActivity itself, so the adapter needs no click listener.
            adapter = new TagsAdapter(getContext(), TagsContent.ITEMS, null);
            recyclerView.setAdapter(adapter);
            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // The pager can call this before onCreateView, while adapter is still null, and the
            // null check skips that call.
            super.setUserVisibleHint(isVisibleToUser);
            // ITEMS fills in the background, so the list is refreshed whenever the tab is shown.
            if (isVisibleToUser && adapter != null) {
                // Rebinds every row, since the background changes come with no item ranges.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
