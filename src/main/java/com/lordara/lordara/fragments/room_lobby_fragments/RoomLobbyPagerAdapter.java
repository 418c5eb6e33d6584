package com.lordara.lordara.fragments.room_lobby_fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordara.lordara.fragments.ChatFragment;

/**
 * The three tabs of the room lobby: the chat, the lobby (index 1) and the observers. The pager
 * makes the lobby first, then the tab left of it, then the right one: the chat listens before the
 * observers release the held lobby data, so it gets its room id.
 */
public class RoomLobbyPagerAdapter extends FragmentPagerAdapter {

    public RoomLobbyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ChatFragment();
            case 1:
                return new RoomLobbyFragment();
            default:
                return new RoomLobbyObserverFragment();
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
                return "Chat";
            case 1:
                return "Lobby";
            default:
                return "Zuschauer";
        }
    }
}
