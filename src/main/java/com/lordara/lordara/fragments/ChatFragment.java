/*
 * Chat panel that lists incoming messages in a ChatArrayAdapter and sends typed or suggested text
 * through ChatService for the current room. The room id starts at -1 and is set from the first
 * "InGameChat" or "RoomLobbyChat" broadcast; each of those receivers then removes itself. Incoming
 * "InGameChatMessage" broadcasts are added only between onResume and onPause, and onPause also
 * empties the list. The adapter field outlives view recreation, so each new view attaches its own
 * scroll observer.
 */
package com.lordara.lordara.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordara.lordara.R;
import com.lordara.lordara.pojo.ChatMessage;
import com.lordara.lordara.servercommunication.InboundMessages.ChatMessageArray;
import com.lordara.lordara.servercommunication.InboundMessages.InGameMessage;
import com.lordara.lordara.servercommunication.InboundMessages.messagepartials.RoomLobby;
import com.lordara.lordara.services.ChatService;
import com.lordara.lordara.util.Globals;

public class ChatFragment extends Fragment {

    private Button buttonSend;
    private ImageView chatSuggestions;
    private EditText chatText;
    private ListView chatMessageListView;
    private ChatArrayAdapter chatArrayAdapter;
    private String playerLoggedIn;
    private ChatService chatService;
    /**
     * Holds -1 until a lobby or game broadcast supplies the room; every send uses whatever value
     * the field holds at that moment.
     */
    private volatile int roomId = -1;
    private DataSetObserver scrollToLastRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_in_game_chat, container, false);

        // The logged-in name is read again on each view creation and is later compared against
        // message authors.
        playerLoggedIn = ((Globals) getActivity().getApplication()).getUserLoggedIn();
        chatService = new ChatService();

        buttonSend = (Button) rootView.findViewById(R.id.send);

        chatMessageListView = (ListView) rootView.findViewById(R.id.msgview);

        // The adapter is built only once per fragment instance, so a rebuilt view reuses the same
        // adapter and its rows.
        if (chatArrayAdapter == null) {
            chatArrayAdapter = new ChatArrayAdapter(getActivity().getApplicationContext(), R.layout.right_chat_message);
        }
        chatMessageListView.setAdapter(chatArrayAdapter);

        chatText = (EditText) rootView.findViewById(R.id.msg);
        chatText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean returnValue = false;
                // Only the key-down of ENTER sends and is consumed; its key-up and all other keys
                // go on to the EditText as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendChatMessage();
                    returnValue = true;
                }
                return returnValue;
            }
        });

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendChatMessage();
            }
        });

        //Chat Suggestions
        chatSuggestions = (ImageView) rootView.findViewById(R.id.chatSuggenstionButton);
        chatSuggestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildChatSuggestionDialog(v);
            }
        });

        // The list scrolls to new rows even when the user has scrolled up.
        chatMessageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // This sets the same adapter a second time, so the list still shows chatArrayAdapter.
        chatMessageListView.setAdapter(chatArrayAdapter);

        //to scroll the list view to bottom on data change
        chatArrayAdapter.registerDataSetObserver(scrollToLastRow = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Selecting index count - 1 jumps to the last row, for example index 4 after the
                // fifth message; after clear() the count is 0 and the index is -1.
                chatMessageListView.setSelection(chatArrayAdapter.getCount() - 1);
            }
        });

        // The room id receivers are registered with the view, so they hear the first lobby or game
        // message, and removed in onDestroyView.
        IntentFilter gameMessage = new IntentFilter("InGameChat");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onGameMessage, gameMessage);

        IntentFilter roomLobbyMessage = new IntentFilter("RoomLobbyChat");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onRoomLobbyMessage, roomLobbyMessage);

        return rootView;
    }

    private BroadcastReceiver onGameMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The room id is taken from the game inside the InGameMessage extra. After the first
            // message the receiver unregisters, so later game messages leave roomId alone.
            roomId = ((InGameMessage) intent.getExtras().get("InGameMessage")).getGame().getRoomId();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
        }
    };

    private BroadcastReceiver onRoomLobbyMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This takes the id of the lobby's room, and then the receiver unregisters just like
            // the game receiver does.
            roomId = ((RoomLobby) intent.getExtras().get("RoomLobbyMessage")).getRoom().getId();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
        }
    };

    private BroadcastReceiver onChatMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessageArray chatMessageMessage = (ChatMessageArray) intent.getExtras().get("InGameChatMessage");
            // Only the first entry of the array is added. It counts as the user's own message when
            // its author equals the logged-in name ignoring case, so "Player1" and "player1"
            // match.
            chatArrayAdapter.add(new ChatMessage(chatMessageMessage.getChatMessageArray().get(0).getAuthor().toLowerCase().equals(playerLoggedIn.toLowerCase()), chatMessageMessage.getChatMessageArray().get(0).getAuthor(), chatMessageMessage.getChatMessageArray().get(0).getMessage()));
        }
    };

    private void buildChatSuggestionDialog(View view) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Auswahl");

        // The suggestion texts come from the string array resource, and the item clicked is looked
        // up by its index, which.
        final String[] suggestions = getResources().getStringArray(R.array.chatSuggestions);

        alertDialog.setItems(suggestions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendChatMessage(suggestions[which]);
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
        Window window = alert.getWindow();
        // With FLAG_NOT_FOCUSABLE the dialog window takes no input focus, so the chat field keeps
        // focus while a suggestion is picked.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
    }

    private void sendChatMessage() {
        // This sends the field's text as it is and then clears the field; unlike the suggestion
        // path, it does not change a roomId of 0.
        chatService.sendChatMessage(roomId, chatText.getText().toString());
        chatText.setText("");
    }

    private void sendChatMessage(String text) {
        // A roomId of 0 is written back to the field as -1 before sending, so later sends also use
        // -1; any other value passes through unchanged.
        if (roomId == 0) {
            roomId = -1;
        }
        chatService.sendChatMessage(roomId, text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chat messages are listed only while resumed; onPause removes this receiver.
        IntentFilter chatMessage = new IntentFilter("InGameChatMessage");
        // This is registered on every resume, and onPause removes it, so the registrations stay
        // one to one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onChatMessage, chatMessage);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so the view's scroll observer goes with the view, as do
        // the room id receivers from onCreateView.
        chatArrayAdapter.unregisterDataSetObserver(scrollToLastRow);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onGameMessage);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onRoomLobbyMessage);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onChatMessage);
        // Emptying the adapter on pause means that on resume the list starts blank, and messages
        // broadcast while paused are never received here.
        chatArrayAdapter.clear();
    }
}
