package com.lordara.lordara.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.room_lobby_fragments.RoomLobbyFragment;
import com.lordara.lordara.fragments.room_lobby_fragments.RoomLobbyPagerAdapter;

/**
 * Hosts the room lobby tabs. It switches to InGameActivity on "StartGameActivity" and ends the
 * process on "Logout".
 */
public class RoomLobbyActivity extends AppCompatActivity {

    /**
     * The adapter that provides the fragments for each of the tabs.
     */
    private RoomLobbyPagerAdapter roomLobbyPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_lobby);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        roomLobbyPagerAdapter = new RoomLobbyPagerAdapter(
                getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before selecting tab 1 and before the TabLayout reads its
        // titles.
        mViewPager.setAdapter(roomLobbyPagerAdapter);


        //Startposition Tabs
        mViewPager.setCurrentItem(1);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        IntentFilter startGame = new IntentFilter("StartGameActivity");
        // Registered only here and removed in onDestroy, so a paused lobby still follows the game
        // start.
        LocalBroadcastManager.getInstance(this).registerReceiver(onStartGameMessage, startGame);

        IntentFilter toLogin = new IntentFilter("Logout");
        // Removed in onDestroy as well.
        LocalBroadcastManager.getInstance(this).registerReceiver(onLogoutMessage, toLogin);


    }


    // Start new Activity
    private BroadcastReceiver onStartGameMessage = new BroadcastReceiver() {


        // Finishing here leaves only the game activity running.
        @Override
        public void onReceive(final Context context, final Intent intent) {


            // start the game, end activity
            Intent startGame = new Intent(RoomLobbyActivity.this, InGameActivity.class);
            startActivity(startGame);
            RoomLobbyActivity.this.finish();


        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onStartGameMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLogoutMessage);
        super.onDestroy();
    }




    /**
     * Ends the whole process with System.exit(0).
     */
    private BroadcastReceiver onLogoutMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Close Activity
            RoomLobbyActivity.this.finish();
            // End application
            System.exit(0);

        }
    };




    @Override
    public void onBackPressed() {
        // The static lobby fragment is closed before the activity finishes.
        RoomLobbyFragment.closeFragment();
        finish();
        super.onBackPressed();
    }
}
