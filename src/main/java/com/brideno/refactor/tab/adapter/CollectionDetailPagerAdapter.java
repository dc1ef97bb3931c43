/*
 * Pages and titles live in two parallel lists that only add fills. This keeps index i of each list
 * in step. getItem, getCount and getPageTitle read those lists by position, so tabs appear in the
 * order they were added.
 */
package com.brideno.refactor.tab.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a collection detail screen, each with the title its tab shows.
 */
public class CollectionDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public CollectionDetailPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Fragment and title are appended together; adding them separately would shift every title
     * onto the wrong page.
     */
    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the added pages throws IndexOutOfBoundsException from the list.
        return titles.get(position);
    }
}
