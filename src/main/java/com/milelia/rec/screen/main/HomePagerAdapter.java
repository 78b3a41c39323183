package com.milelia.rec.screen.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ap;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; a(int) returns the page at a position and b() the
 * page count.
 */
class HomePagerAdapter extends ap {
    private List fragments;
    final HomeActivity activity;

    
    public HomePagerAdapter(HomeActivity activity, FragmentManager fm, List fragList) {
        super(fm);
        this.activity = activity;
        this.fragments = fragList;
    }

    @Override
    public Fragment a(int position) {
        // Position must lie within the list bounds.
        return (Fragment)fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }
}
