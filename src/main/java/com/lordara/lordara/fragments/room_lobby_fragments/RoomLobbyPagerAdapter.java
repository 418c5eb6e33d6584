package com.lordara.lordara.fragments.room_lobby_fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordara.lordara.fragments.ChatFragment;

/**
 * The three tabs of the room lobby: the observers, the lobby (index 1) and the chat.
 */
public class RoomLobbyPagerAdapter extends FragmentPagerAdapter {

    public RoomLobbyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new RoomLobbyObserverFragment();
            case 1:
                return new RoomLobbyFragment();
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
        switch (position) {
            case 0:
                return "Zuschauer";
            case 1:
                return "Lobby";
            default:
                return "Chat";
        }
    }
}
