/*
 * Shows a ranking list sent back by the server and lets the user filter it by bots, by won or all
 * games, and by time span. onCreate binds an empty RankingAdapter to the RecyclerView, registers
 * two local broadcast receivers and requests won games over all time without bots. Each
 * "onRankingMessage" reply copies its filter into the checkbox and spinners, attaches listeners
 * that call sendRankingRequest, and hands the ranks to the adapter. sendRankingRequest turns the
 * widget positions into mode and time strings for RankingService. A "Logout" broadcast finishes
 * the screen and ends the process with System.exit.
 */
package com.lordara.lordara.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.lordara.lordara.R;
import com.lordara.lordara.RankingAdapter;
import com.lordara.lordara.servercommunication.InboundMessages.ShowRankingMessage;
import com.lordara.lordara.services.RankingService;

public class RankingsActivity extends AppCompatActivity{

    private Spinner spinnerRankingWonOrAll;
    private Spinner spinnerRankingTime;
    /**
     * Each request made here goes through this one service instance, from onCreate and from every
     * filter change.
     */
    RankingService rankingService = new RankingService();
    private CheckBox checkBoxRankingRobot;

    private RecyclerView rankingListRecyclerView;
    private RankingAdapter adapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rankings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rankingListRecyclerView = (RecyclerView) findViewById(R.id.idRankingListRecyclerView);
        checkBoxRankingRobot = (CheckBox) findViewById(R.id.checkboxRankingRobot);
        spinnerRankingWonOrAll = (Spinner)findViewById( R.id.idSpinnerRankingWonOrAll );
        spinnerRankingTime = (Spinner)findViewById( R.id.idSpinnerRankingTime );

        mLayoutManager = new LinearLayoutManager(this);
        rankingListRecyclerView.setLayoutManager(mLayoutManager);
        // Passing null is allowed because getItemCount returns 0 for a null list, so the list
        // stays empty until the first reply arrives.
        adapter = new RankingAdapter(null, this);
        rankingListRecyclerView.setAdapter(adapter);

        IntentFilter success = new IntentFilter("onRankingMessage");
        // Both receivers are registered only in onCreate and removed in onDestroy, so a paused
        // screen still gets its ranking replies and the logout.
        LocalBroadcastManager.getInstance(this).registerReceiver(onRankingsMessage, success);

        IntentFilter toLogin = new IntentFilter("Logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(onLogoutMessage, toLogin);

        // get first ranking information about all and won
        rankingService.getRanking(false,"wonGames","ALL");
    }


    private BroadcastReceiver onRankingsMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            // The reply's extras must hold a ShowRankingMessage under the key "RankingMessage";
            // the cast and every later call depend on it.
            ShowRankingMessage rankingMessage = (ShowRankingMessage) extras.get("RankingMessage");

            checkBoxRankingRobot.setChecked(rankingMessage.getRanking().isBot());

            // Spinner position 0 means won games and 1 means all games, the same order
            // sendRankingRequest reads back. If neither flag is set, the spinner keeps its current
            // selection.
            if(rankingMessage.getRanking().isWonGames()){
                spinnerRankingWonOrAll.setSelection(0);
            }
            else if(rankingMessage.getRanking().isAllGames()){
                spinnerRankingWonOrAll.setSelection(1);
            }

            // The time spinner runs DAY, WEEK, MONTH, ALL at positions 0 to 3, matching the switch
            // in sendRankingRequest.
            if(rankingMessage.getRanking().isAll()){
                spinnerRankingTime.setSelection(3);
            }
            else if(rankingMessage.getRanking().isMonth()){
                spinnerRankingTime.setSelection(2);
            }
            else if(rankingMessage.getRanking().isWeek()){
                spinnerRankingTime.setSelection(1);
            }
            else if(rankingMessage.getRanking().isDay()){
                spinnerRankingTime.setSelection(0);
            }

            // The listeners are attached anew on every reply, each replacing the one set before.
            // User changes therefore send requests only after the first reply has arrived.
            checkBoxRankingRobot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

               sendRankingRequest();

            }


            });

            spinnerRankingWonOrAll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {
                sendRankingRequest();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                // must be implemented
            }

            });

            spinnerRankingTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                           final long id) {
                    sendRankingRequest();
                }
                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    // must be implemented
                }
            });

            // set adapter data and update the list view
            adapter.setRankList(rankingMessage.getRanking().getRanks());
            // setRankList only swaps in a new list with null entries removed and does not notify
            // the RecyclerView, so this call is what redraws the rows.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads the current widget state and sends a new ranking request. For example, a checked box
     * with positions 1 and 2 sends getRanking(true, "allGames", "MONTH"); the reply then comes
     * back through onRankingsMessage.
     */
    private void sendRankingRequest() {
        // get the boolean values click of button and spinner
        boolean checkedRobot = checkBoxRankingRobot.isChecked();
        // get selected item
        String rankingMode; // wonGames, allGames


        switch (spinnerRankingWonOrAll.getSelectedItemPosition()) {
            case 0:
                //'wonGames'
                rankingMode = "wonGames";
                break;
            case 1:
                // 'allGames'
                rankingMode = "allGames";
                break;
            // Any position other than 0 or 1 falls back to won games.
            default:
                rankingMode = "wonGames";
                break;
        }

        //DAY,WEEK,MONTH,ALL
        String rankingTime ="";
        switch (spinnerRankingTime.getSelectedItemPosition()) {
            case 0:
                //'DAY'
                rankingTime = "DAY";
                break;
            case 1:
                // 'WEEK'
                rankingTime = "WEEK";
                break;
            case 2:
                //'MONTH'
                rankingTime = "MONTH";
                break;
            case 3:
                // 'ALL'
                rankingTime = "ALL";
                break;
            // Any other position keeps the initial value of rankingTime and sends it unchanged.
            default:
        }

        //set the filter for ranking with 3 params
        rankingService.getRanking(checkedRobot,rankingMode,rankingTime);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are removed before the activity is torn down, so later broadcasts no
        // longer reach it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRankingsMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLogoutMessage);
        super.onDestroy();
    }

    /**
     * Finishes this screen first, then System.exit stops the whole process, not only this
     * activity.
     */
    private BroadcastReceiver onLogoutMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Close Activity
            RankingsActivity.this.finish();
            // End application
            System.exit(0);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rankings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch(id) {
            // Finishes the screen but still falls through to the superclass call below, which
            // returns the result for the item.
            case R.id.action_back: this.finish(); break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

}
