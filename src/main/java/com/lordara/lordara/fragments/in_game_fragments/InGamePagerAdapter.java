/*
 * Supplies the in-game ViewPager with three fragments chosen by position and takes the tab titles
 * from the inGameTabs string array, so the order of that array must match the fragment order.
 */
package com.lordara.lordara.fragments.in_game_fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.ChatFragment;

/**
 * The three tabs of the game: the score, the table (index 1) and the chat.
 */
public class InGamePagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    public InGamePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2, and any other value, falls to default and yields a ChatFragment.
        switch (position) {
            case 0:
                return new InGameScoreInfoFragment();
            case 1:
                return new InGameGamingFragment();
            default:
                return new ChatFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the resource array by position, so the array needs at least getCount() entries.
        return context.getResources().getStringArray(R.array.inGameTabs)[position];
    }
}
