/*
 * Shows a room lobby: it registers two local broadcast receivers when its view is built and
 * removes them when the view is torn down. Each "RoomLobby" broadcast carries a RoomLobby
 * snapshot. The snapshot refreshes the room name, team slots and mode icons, and re-binds the
 * leave and team buttons to the room it describes. Each "InGameChatMessage" broadcast becomes a
 * short toast unless the logged-in user wrote the message. The latest snapshot is kept in a static
 * field so that closeFragment can leave the room without a fragment instance.
 */
package com.lordara.lordara.fragments.room_lobby_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.lordara.R;
import com.lordara.lordara.servercommunication.InboundMessages.ChatMessageArray;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.ChatMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.Room;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.RoomLobby;
import com.lordara.lordara.services.RoomService;
import com.lordara.lordara.util.Globals;
import com.lordara.lordara.util.ImageViewConfiguration;

public class RoomLobbyFragment extends Fragment {
    private Button btnLeaveRoom;
    private Button btnEnterTeamA;
    private Button btnEnterTeamB;
    private TextView txtRoomName;
    private TextView txtPlayerNameA1;
    private TextView txtPlayerNameA2;
    private TextView txtPlayerNameB1;
    private TextView txtPlayerNameB2;
    private ImageView keyImageView;
    private ImageView playerAmountImageView;
    private ImageView maxPointsImageView;
    /**
     * Only the lobby receiver writes this, and closeFragment reads it, so closeFragment needs at
     * least one lobby broadcast to have arrived first.
     */
    private static RoomLobby roomLobby;
    /**
     * Kept locally and flipped by the button handlers, not read from the server snapshot. Each
     * handler first leaves the other team, so after any click at most one of the two flags is
     * true.
     */
    private boolean amIInTeamA;
    private boolean amIInTeamB;

    /**
     * The instance methods use this one service, while the static closeFragment builds its own.
     */
    RoomService roomService = new RoomService();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_room_lobby, container, false);

        txtRoomName = (TextView) rootView.findViewById(R.id.idRoomName);
        txtPlayerNameA1 = (TextView) rootView.findViewById(R.id.idTxtPlayerA1);
        txtPlayerNameA2 = (TextView) rootView.findViewById(R.id.idTxtPlayerA2);
        txtPlayerNameB1 = (TextView) rootView.findViewById(R.id.idTxtPlayerB1);
        txtPlayerNameB2 = (TextView) rootView.findViewById(R.id.idTxtPlayerB2);

        keyImageView = (ImageView) rootView.findViewById(R.id.idPasswordSavedRoomImage);
        playerAmountImageView = (ImageView) rootView.findViewById(R.id.idRoomPlayerAmount);
        maxPointsImageView = (ImageView) rootView.findViewById(R.id.idRoomMaxPoints);

        btnLeaveRoom = (Button) rootView.findViewById(R.id.idButtonLeaveRoom);
        btnEnterTeamA = (Button) rootView.findViewById(R.id.idButtonEnterTeamA);
        btnEnterTeamB = (Button) rootView.findViewById(R.id.idButtonEnterTeamB);

        // These action strings must match the ones the sender uses, and LocalBroadcastManager only
        // delivers broadcasts within this app process.
        IntentFilter roomOutput = new IntentFilter("RoomLobby");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRoomLobbyMessageLobby, roomOutput);

        IntentFilter chatMessage = new IntentFilter("InGameChatMessage");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChatMessage, chatMessage);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so a paused lobby stays up to date.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRoomLobbyMessageLobby);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChatMessage);
        super.onDestroyView();
    }

    private BroadcastReceiver onChatMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only index 0 of the array is read, so each broadcast is handled as a single message.
            ChatMessageArray chatMessageMessage = (ChatMessageArray) intent.getExtras().get("InGameChatMessage");

            // Author and logged-in user are compared in lower case, so "Anna" and "anna" count as
            // the same user and no toast is shown.
            if (!chatMessageMessage.getChatMessageArray().get(0).getAuthor().toLowerCase().equals(((Globals) getActivity().getApplication()).getUserLoggedIn().toLowerCase())) {
                Toast.makeText(getActivity(), chatMessageMessage.getChatMessageArray().get(0).getAuthor() + ": " +
                        chatMessageMessage.getChatMessageArray().get(0).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BroadcastReceiver onRoomLobbyMessageLobby = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            roomLobby = (RoomLobby) intent.getSerializableExtra("RoomLobbyMessage");
            // This is final so that the click listeners below keep the room from this snapshot.
            // Every broadcast binds new listeners, so a click always targets the most recently
            // received room.
            final Room currentRoom = roomLobby.getRoom();

            txtRoomName.setText(roomLobby.getRoom().getName());

            // setOnClickListener replaces any earlier listener, so binding again on every
            // broadcast still leaves exactly one listener per button.
            btnLeaveRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomService.leaveRoom(currentRoom.getId());
                    // Finishing the host activity tears down this view, and onDestroyView then
                    // unregisters both receivers.
                    getActivity().finish();
                }
            });
            // In the RoomService calls, index 0 is team A and index 1 is team B. If the user is in
            // B, a click leaves team 1 and then, because they are not in A, enters team 0,
            // switching teams in one click. If the user is already in A, a click just leaves A.
            btnEnterTeamA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amIInTeamB) {
                        roomService.leaveTeam(currentRoom.getId(), 1);
                        btnEnterTeamB.setText("Team B wählen");
                        amIInTeamB = false;
                    }
                    if (amIInTeamA) {
                        roomService.leaveTeam(currentRoom.getId(), 0);
                        btnEnterTeamA.setText("Team A wählen");
                        amIInTeamA = false;
                    } else {
                        roomService.enterTeam(currentRoom.getId(), 0);
                        btnEnterTeamA.setText("Team verlassen");
                        amIInTeamA = true;
                    }
                }
            });
            // Mirrors the team A handler with the indices swapped: it leaves A if needed, then
            // toggles membership of team 1.
            btnEnterTeamB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (amIInTeamA) {
                        roomService.leaveTeam(currentRoom.getId(), 0);
                        btnEnterTeamA.setText("Team A wählen");
                        amIInTeamA = false;
                    }
                    if (amIInTeamB) {
                        roomService.leaveTeam(currentRoom.getId(), 1);
                        btnEnterTeamB.setText("Team B wählen");
                        amIInTeamB = false;
                    } else {
                        roomService.enterTeam(currentRoom.getId(), 1);
                        btnEnterTeamB.setText("Team verlassen");
                        amIInTeamB = true;
                    }
                }
            });

            // A full team stays enabled for a member so they can still leave it. It is greyed and
            // disabled only when it is full and this client is not in it.
            if (roomLobby.getTeamA().isTeamFull() && !amIInTeamA) {
                btnEnterTeamA.setEnabled(false);
                // The getColor overload that takes a theme exists from API 23 (M) onward, so older
                // devices use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnEnterTeamA.setBackgroundColor(getResources().getColor(R.color.colorGrey, getActivity().getTheme()));
                } else {
                    btnEnterTeamA.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                }
            } else {
                btnEnterTeamA.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnEnterTeamA.setBackgroundColor(getResources().getColor(R.color.colorAccent, getActivity().getTheme()));
                } else {
                    btnEnterTeamA.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
            }

            if (roomLobby.getTeamB().isTeamFull() && !amIInTeamB) {
                btnEnterTeamB.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnEnterTeamB.setBackgroundColor(getResources().getColor(R.color.colorGrey, getActivity().getTheme()));
                } else {
                    btnEnterTeamB.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                }
            } else {
                btnEnterTeamB.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btnEnterTeamB.setBackgroundColor(getResources().getColor(R.color.colorAccent, getActivity().getTheme()));
                } else {
                    btnEnterTeamB.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
            }

            // Only the 4-player and 2-player modes have icons, and any other value leaves the
            // current image unchanged.
            if (currentRoom.getMaxPlayerAmount() == 4) {
                playerAmountImageView.setImageDrawable(playerAmountImageView.getResources().getDrawable(R.drawable.vierer_mode));
                ImageViewConfiguration.scaleImageSize(playerAmountImageView, 0.5, getActivity());
            } else if (currentRoom.getMaxPlayerAmount() == 2) {
                playerAmountImageView.setImageDrawable(playerAmountImageView.getResources().getDrawable(R.drawable.zweier_mode));
                ImageViewConfiguration.scaleImageSize(playerAmountImageView, 0.5, getActivity());
            }

            // Only limits of 15 and 11 points get an icon, and other values keep whatever image
            // was already shown.
            if (currentRoom.getMaxPointsInGame() == 15) {
                maxPointsImageView.setImageDrawable(maxPointsImageView.getResources().getDrawable(R.drawable.fifteen));
                ImageViewConfiguration.scaleImageSize(maxPointsImageView, 0.5, getActivity());
            } else if (currentRoom.getMaxPointsInGame() == 11) {
                maxPointsImageView.setImageDrawable(maxPointsImageView.getResources().getDrawable(R.drawable.eleven));
                ImageViewConfiguration.scaleImageSize(maxPointsImageView, 0.5, getActivity());
            }

            // There is no else branch, so the key image set here stays visible even if a later
            // snapshot reports the room as unprotected.
            if (currentRoom.isPasswordProtected()) {
                keyImageView.setImageDrawable(keyImageView.getResources().getDrawable(R.drawable.key));
                ImageViewConfiguration.scaleImageSize(keyImageView, 0.5, getActivity());
            }
            // Only team A is checked for null. Both arrays are then read at indices 0 and 1, so
            // each must hold at least two entries whenever team A is present.
            if (currentRoom.getTeamA() != null) {
                txtPlayerNameA1.setText(currentRoom.getTeamA()[0]);
                txtPlayerNameA2.setText(currentRoom.getTeamA()[1]);
                txtPlayerNameB1.setText(currentRoom.getTeamB()[0]);
                txtPlayerNameB2.setText(currentRoom.getTeamB()[1]);
            }
        }
    };

    /**
     * Being static, this can be called without a fragment reference. It leaves the room named in
     * the last received lobby snapshot, using a new RoomService.
     */
    public static void closeFragment() {
        RoomService roomService = new RoomService();
        roomService.leaveRoom(roomLobby.getRoom().getId());
    }
}
