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
import android.view.Menu;
import android.view.MenuItem;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.in_game_fragments.InGameGamingFragment;
import com.lordara.lordara.fragments.in_game_fragments.InGamePagerAdapter;

/**
 * Hosts the in-game tabs. It leaves for the room lobby on "StartRoomLobby" and ends the whole
 * process on "Logout".
 */
public class InGameActivity extends AppCompatActivity {

    /**
     * The adapter that provides the fragments for each of the tabs.
     */
    private InGamePagerAdapter inGamePagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_game);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        inGamePagerAdapter = new InGamePagerAdapter(
                getSupportFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The pager needs its adapter before setCurrentItem(1) can select the second tab and
        // before the TabLayout reads the tab titles from it.
        mViewPager.setAdapter(inGamePagerAdapter);


        //Startposition Tabs
        mViewPager.setCurrentItem(1);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        IntentFilter toLogin = new IntentFilter("Logout");
        // Both receivers are registered once here and removed in onDestroy, so a paused game
        // screen still follows a logout or the return to the lobby.
        LocalBroadcastManager.getInstance(this).registerReceiver(onLogoutMessage, toLogin);
        IntentFilter gameMessage = new IntentFilter("StartRoomLobby");
        LocalBroadcastManager.getInstance(this).registerReceiver(onLeaveRoomMessage, gameMessage);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_in_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            // Returning true consumes the settings item without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }



    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLogoutMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLeaveRoomMessage);
        super.onDestroy();
    }

    /*
     * Receive the broadcast to return to the room lobby
     */
    private BroadcastReceiver onLeaveRoomMessage = new BroadcastReceiver() {

        // Unregisters itself before finishing, so a second "StartRoomLobby" does not open another
        // lobby from this finished activity.
        @Override
        public void onReceive(Context context, Intent intent) {


            // open the room lobby and unregister the listener
            Intent roomLobbyIntent = new Intent(InGameActivity.this, RoomLobbyActivity.class);
            startActivity(roomLobbyIntent);
            LocalBroadcastManager.getInstance(InGameActivity.this).unregisterReceiver(onLeaveRoomMessage);
            InGameActivity.this.finish();
        }
    };

    /*
 * Receive a logout broadcast
 */
    private BroadcastReceiver onLogoutMessage = new BroadcastReceiver() {
        // Ends the whole process with System.exit(0), not just this activity.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Close Activity
            InGameActivity.this.finish();
            // End application
            System.exit(0);
        }
    };

    @Override
    public void onBackPressed() {
        // The static close is called before finish so the game fragment is shut down while the
        // activity still exists.
        InGameGamingFragment.closeFragment();
        finish();
        super.onBackPressed();
    }
}
