/*
 * Shows the server's room list in a RecyclerView through RoomAdapter and lets the user create a
 * new room. Room lists arrive as "ShowRooms" local broadcasts. They are kept in roomArray, pushed
 * into the adapter by setupRoomOverview, and saved with the instance state so a recreated view is
 * refilled at once. A floating button opens a dialog whose spinners set roomSize and maxPoints,
 * which go with the name and password to RoomService.createRoom. While resumed, the fragment also
 * toasts other users' chat messages and a wrong-password notice.
 */
package com.lordara.lordara.fragments.room_overview_fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.ChatMessageArray;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ChatMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Room;
import com.lordara.lordara.services.RoomService;
import com.lordara.lordara.util.Globals;

import java.io.Serializable;
import java.util.List;

public class RoomOverviewFragment extends Fragment {

    private FloatingActionButton newRoomButton;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView roomRecyclerView;
    private RoomAdapter adapter;
    /**
     * Player count sent to createRoom. It starts at 1, the value spinner position 0 maps to. As a
     * field, it carries the last choice into the next dialog until a spinner selection replaces
     * it.
     */
    private int roomSize = 1;
    /**
     * Points limit sent to createRoom; stays 0 until the points spinner reports a selection.
     */
    private int maxPoints;
    /**
     * Latest room list, from a "ShowRooms" broadcast or from saved state; null until either
     * arrives.
     */
    private List<Room> roomArray;

    private RoomService roomService;

    private BroadcastReceiver onRoomMessageRooms = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read under the key "RoomArray". A missing extra gives null, which
            // setRoomList turns into an empty list, so the overview is emptied.
            roomArray = (List<Room>) intent.getSerializableExtra("RoomArray");
            setupRoomOverview();
        }
    };

    private BroadcastReceiver onChatMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ChatMessageArray chatMessageMessage = (ChatMessageArray) intent.getExtras().get("InGameChatMessage");
            // Only the first message in the array is checked. Author and logged-in user are
            // compared ignoring case, so a message by "Player1" is not toasted to user "player1";
            // only other users' messages are shown.
            if(!chatMessageMessage.getChatMessageArray().get(0).getAuthor().toLowerCase().equals(((Globals)getActivity().getApplication()).getUserLoggedIn().toLowerCase())) {
                Toast.makeText(getActivity(), chatMessageMessage.getChatMessageArray().get(0).getAuthor() + ": " + chatMessageMessage.getChatMessageArray().get(0).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BroadcastReceiver onEnterPasswordError = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(getActivity(), "Sorry, das Passwort stimmt nicht!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        roomService = new RoomService();

        final View rootView = inflater.inflate(R.layout.fragment_room_overview, container, false);

        newRoomButton = (FloatingActionButton) rootView.findViewById(R.id.idNewRoomBotton);
        newRoomButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The dialog and its views are built anew on every click, so the text fields start
                // empty each time.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_new_room, null);

                final EditText editTextRoomName = (EditText) view.findViewById(R.id.idEditTextRoomName);
                final EditText editTextRoomPassword = (EditText) view.findViewById(R.id.idEditTextRoomPassword);

                final Spinner spinnerGameMode = (Spinner) view.findViewById(R.id.idSpinnerGameMode);
                spinnerGameMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Positions 0, 1 and 2 map to 1, 2 and 4 players. For example, picking the
                        // third entry sets roomSize to 4, which RoomAdapter later shows with the
                        // four-player image. Any other position leaves roomSize unchanged.
                        switch (position)
                        {
                            case 0: roomSize = 1;
                                break;
                            case 1: roomSize = 2;
                                break;
                            case 2: roomSize = 4;
                                break;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                final Spinner spinnerMaxPoints = (Spinner) view.findViewById(R.id.idSpinnerMaxPoints);
                spinnerMaxPoints.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The points value is the selected entry's text parsed as an int, so an
                        // entry "15" gives 15. An entry that is not a whole number throws
                        // NumberFormatException.
                        maxPoints = Integer.parseInt(parent.getItemAtPosition(position).toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                alertDialog.setTitle("Neuer Raum");
                alertDialog.setView(view);
                alertDialog.setPositiveButton("Erstellen",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // roomSize and maxPoints are read when the button is pressed, so
                                // they hold the spinners' last reported selections. An empty
                                // password field sends an empty string.
                                roomService.createRoom(editTextRoomName.getText().toString(), editTextRoomPassword.getText().toString(), roomSize, maxPoints);
                                dialog.cancel();
                            }
                        });
                alertDialog.setNegativeButton("Abbrechen",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });


                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        // get the room recyclerView
        roomRecyclerView = (RecyclerView) rootView.findViewById(R.id.idRoomRecyclerView);

        // make recyclerView linear
        mLayoutManager = new LinearLayoutManager(getActivity());
        roomRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new RoomAdapter(null, getActivity());
        // The adapter starts with a null list, for which getItemCount returns 0, so no rows show
        // until rooms are set.
        roomRecyclerView.setAdapter(adapter);

        // A recreated view gets a new adapter, so rooms received earlier or restored in onCreate
        // are handed to it here.
        if (roomArray != null) {
            setupRoomOverview();
        }

        return rootView;
    }


    private void setupRoomOverview() {
        // hand the current rooms to the adapter
        adapter.setRoomList(roomArray);
        // setRoomList only swaps the list, so this call is what makes the RecyclerView redraw its
        // rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "roomArray", the key onCreate reads back; a null list is saved as null.
        outState.putSerializable("roomArray", (Serializable) roomArray);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            roomArray = (List<Room>) savedInstanceState.get("roomArray");
        }
    }

    @Override
    public void onPause() {
        // All three receivers are removed while paused, so room lists, chat messages and password
        // errors sent in that time are not received.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRoomMessageRooms);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onEnterPasswordError);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChatMessage);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each receiver reacts only to its own action name, so these strings must match the ones
        // the broadcasts are sent with.
        IntentFilter roomOutput = new IntentFilter("ShowRooms");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRoomMessageRooms, roomOutput);



        IntentFilter enterPasswordError = new IntentFilter("EnterPasswordError");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onEnterPasswordError, enterPasswordError);

        IntentFilter chatMessage = new IntentFilter("InGameChatMessage");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChatMessage, chatMessage);

        super.onResume();
    }
}
