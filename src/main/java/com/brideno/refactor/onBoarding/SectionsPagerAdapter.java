package com.brideno.refactor.onBoarding;

import androidx.fragment.app.FragmentManager;

import com.brideno.browse.PagerAdapter;

/**
 * The onboarding pages, in the order they were added.
 */
public class SectionsPagerAdapter extends PagerAdapter {

    /**
     * All paging comes from PagerAdapter; this only passes the manager.
     */
    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
