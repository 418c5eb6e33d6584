/*
 * Lists the observers of a room lobby in a RecyclerView whose PlayerOnlineAdapter starts with no
 * list. Each "RoomLobbyObserver" broadcast carries a PlayerRole list, which is reduced to player
 * names, passed to the adapter and redrawn. Once its view exists, it also clears the
 * WebSocketHandler flag that waits for the room lobby activity.
 */
package com.lordara.lordara.fragments.room_lobby_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordara.lordara.R;
import com.lordara.lordara.fragments.PlayerOnlineAdapter;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.PlayerRole;
import com.lordara.lordara.servercommunication.WebSocketHandler;

import java.util.ArrayList;
import java.util.List;

public class RoomLobbyObserverFragment extends Fragment {
    private RecyclerView observerRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PlayerOnlineAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_lobby_observer, container, false);

        observerRecyclerView = (RecyclerView) rootView.findViewById(R.id.idObserverRecyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        observerRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with a null list, and the first broadcast supplies the names.
        adapter = new PlayerOnlineAdapter(null, getActivity());
        observerRecyclerView.setAdapter(adapter);

        IntentFilter roomOutput = new IntentFilter("RoomLobbyObserver");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRoomLobbyMessageObserver, roomOutput);

        // The flag is cleared only after the receiver above is registered, so broadcasts sent from
        // then on can reach this fragment.
        WebSocketHandler.getInstance().setWaitForRoomLobbyActivity(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRoomLobbyMessageObserver);
        super.onDestroyView();
    }

    private BroadcastReceiver onRoomLobbyMessageObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is cast without a type check, and the loop below needs it to be non-null.
            List<PlayerRole> playerList = (List<PlayerRole>) intent.getSerializableExtra("PlayerList");
            ArrayList<String> stringList = new ArrayList<>();

            for (PlayerRole p : playerList) {
                stringList.add(p.getPlayer().getName());
            }

            // Each broadcast replaces the whole list, and notifyDataSetChanged redraws every row
            // instead of working out which rows changed.
            adapter.setPlayerList(stringList);
            adapter.notifyDataSetChanged();
        }
    };
}
