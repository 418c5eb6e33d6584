/*
 * Supplies the room overview's ViewPager with two fragments and their titles, both chosen only by
 * whether the position is 0.
 */
package com.lordara.lordara.fragments.room_overview_fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two tabs of the room overview: the players online and the rooms (index 1).
 */
public class RoomOverviewPagerAdapter extends FragmentPagerAdapter {

    public RoomOverviewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, not just 1, yields the room list; getCount keeps the pager to
        // positions 0 and 1.
        return position == 0 ? new RoomOverviewPlayerOnlineFragment() : new RoomOverviewFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "Spieler online" : "Räume";
    }
}
