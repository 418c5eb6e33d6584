/*
 * Shows the players currently online in a RecyclerView through PlayerOnlineAdapter. Each
 * "ShowRoomOverviewPlayerOnline" broadcast carries a CurrentOnlinePlayerMessage under
 * "PlayerList". That message is stored in currentOnlinePlayerMessage, and setupPlayerOnline gives
 * its names to the adapter. The message is saved and restored with the instance state, and the
 * receiver lives exactly as long as the view.
 */
package com.lordara.lordara.fragments.room_overview_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.PlayerOnlineAdapter;
import com.lordara.lordara.servercommunication.InboundMessages.CurrentOnlinePlayerMessage;
import com.lordara.lordara.servercommunication.WebSocketHandler;

public class RoomOverviewPlayerOnlineFragment extends Fragment {

    private LinearLayoutManager mLayoutManager;
    private RecyclerView playerOnlineRecyclerView;
    private PlayerOnlineAdapter adapter;
    /**
     * Last received or restored message; null until then, which onCreateView checks before filling
     * the list.
     */
    private CurrentOnlinePlayerMessage currentOnlinePlayerMessage;

    private BroadcastReceiver onRoomMessagePlayerOnline = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            currentOnlinePlayerMessage = (CurrentOnlinePlayerMessage)intent.getSerializableExtra("PlayerList");
            setupPlayerOnline();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_room_overview_player_online, container, false);

        // get the recyclerViewplayerOnline
        playerOnlineRecyclerView = (RecyclerView) rootView.findViewById(R.id.idPlayerOnlineRecyclerView);

        // make recyclerView linear
        mLayoutManager = new LinearLayoutManager(getActivity());
        playerOnlineRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new PlayerOnlineAdapter(null, getActivity());
        playerOnlineRecyclerView.setAdapter(adapter);

        IntentFilter roomOutput = new IntentFilter("ShowRoomOverviewPlayerOnline");
        // This receiver is registered in onCreateView, not in onResume, so it is removed in
        // onDestroyView, not in onPause the way the room overview's receivers are.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRoomMessagePlayerOnline, roomOutput);

        // Set to false both here and in onResume, so it is false again whenever the fragment is
        // shown.
        WebSocketHandler.getInstance().setWaitForRoomActivity(false);

        // A recreated view has a new, empty adapter, so a message kept from before is applied at
        // once.
        if(currentOnlinePlayerMessage != null)
            setupPlayerOnline();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        WebSocketHandler.getInstance().setWaitForRoomActivity(false);
    }

    @Override
    public void onDestroyView() {
        // Because removal happens here, lists sent while the fragment is paused but its view still
        // exists are still applied.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRoomMessagePlayerOnline);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "playerOnlineMessage", the key onCreate reads back.
        outState.putSerializable("playerOnlineMessage", currentOnlinePlayerMessage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            currentOnlinePlayerMessage = (CurrentOnlinePlayerMessage) savedInstanceState.get("playerOnlineMessage");
        }
    }

    private void setupPlayerOnline() {

        // hand the current player names to the adapter
        adapter.setPlayerList(currentOnlinePlayerMessage.getNames());
        // Redraws all rows, since the whole name list is replaced at once.
        adapter.notifyDataSetChanged();
    }
}
