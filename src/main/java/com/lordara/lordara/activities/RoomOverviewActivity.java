/*
 * Hosts the room overview screen: a toolbar, a tabbed ViewPager filled by
 * RoomOverviewPagerAdapter, and an options menu for settings, rankings, game rules and logout.
 * While the screen is resumed it listens on the local broadcast bus for "StartRoomLobby",
 * "StartGameActivity" and "Logout", and it keeps the RoomService refresh task running. onPause
 * removes those receivers and pauses the task, so navigation broadcasts act only on the visible
 * screen. onResume and onPause must stay paired, because each pass registers every receiver once
 * and the matching pass unregisters it once.
 */
package com.lordara.lordara.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.room_overview_fragments.RoomOverviewPagerAdapter;
import com.lordara.lordara.services.LoginService;
import com.lordara.lordara.services.RoomService;
import com.lordara.lordara.util.SaveSharedPreference;

public class RoomOverviewActivity extends AppCompatActivity {


    private RoomOverviewPagerAdapter roomOverviewPagerAdapter;

    private RoomService roomService;
    private LoginService loginService;


    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_overview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each section of the activity.
        roomOverviewPagerAdapter = new RoomOverviewPagerAdapter(getSupportFragmentManager());
        // Both services belong to this activity instance; roomService is started and paused with
        // the lifecycle below, while loginService is used only by the logout menu item.
        roomService = new RoomService();
        loginService = new LoginService();

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(roomOverviewPagerAdapter);
        // The pager opens on index 1 rather than 0, and setupWithViewPager below syncs the tabs to
        // it, so the second tab is selected at start.
        mViewPager.setCurrentItem(1);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Opens the lobby on top of this screen without finishing it, so going back returns to the
     * overview.
     */
    private BroadcastReceiver onStartRoomLobby = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent startLobby = new Intent(RoomOverviewActivity.this, RoomLobbyActivity.class);
            startActivity(startLobby);
        }
    };


    /**
     * Like the lobby receiver, this starts InGameActivity on top and keeps this activity in the
     * back stack.
     */
    private BroadcastReceiver onStartGameMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent startGame = new Intent(RoomOverviewActivity.this, InGameActivity.class);
            startActivity(startGame);
        }
    };

    /**
     * The receiver finishes the activity and then ends the whole process, so a broadcast logout
     * leaves no screen of the app running.
     */
    private BroadcastReceiver onLogoutMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
            System.exit(0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter startRoomLobby = new IntentFilter("StartRoomLobby");
        LocalBroadcastManager.getInstance(this).registerReceiver(onStartRoomLobby, startRoomLobby);
        IntentFilter startGame = new IntentFilter("StartGameActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(onStartGameMessage, startGame);
        IntentFilter logout = new IntentFilter("Logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(onLogoutMessage, logout);
        // The refresh task starts only after the receivers are registered, and onPause pauses it,
        // so rooms are refreshed only while this screen is in front.
        roomService.startRefreshRoomsTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onStartRoomLobby);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onStartGameMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLogoutMessage);

        roomService.pauseRefreshRoomsTask();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_room_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // Each handled case starts its target with startActivity and still passes the item to the
        // superclass, whose return value becomes the result.
        switch (id) {
            case R.id.action_settings:
                Intent showSettingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(showSettingsIntent);
                break;
            case R.id.action_rankings:
                Intent showRankingIntent = new Intent(this, RankingsActivity.class);
                startActivity(showRankingIntent);
                break;
            case R.id.action_gameinstructions:
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cardgame.example/rules.html"));
                startActivity(myIntent);
                break;
            case R.id.action_logout:
                // The logout steps run in this order: server logout, start LoginActivity,
                // overwrite the stored name and password with empty strings, then finish this
                // screen.
                loginService.doLogout();

                Intent showLoginIntent = new Intent(this, LoginActivity.class);
                startActivity(showLoginIntent);
                SaveSharedPreference.setUserName(this, "");
                SaveSharedPreference.setUserPassword(this, "");
                finish();

            // The logout case has no break, so it falls through to here, where default only
            // breaks.
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }
}
