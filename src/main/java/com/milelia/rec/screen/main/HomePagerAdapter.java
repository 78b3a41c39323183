package com.milelia.rec.screen.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; getItem(int) returns the page at a position and
 * getCount() the page count.
 */
class HomePagerAdapter extends FragmentPagerAdapter {
    private List fragments;
    final HomeActivity activity;

    
    public HomePagerAdapter(HomeActivity activity, FragmentManager fm, List fragList) {
        super(fm);
        this.activity = activity;
        this.fragments = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie within the list bounds.
        return (Fragment)fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
