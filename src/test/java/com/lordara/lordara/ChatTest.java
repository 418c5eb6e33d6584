/*
 * Tests the chat end to end against a server from ServerTest. A second user, acting through a
 * Peer, creates a room and posts messages. Logged in on the room overview, the app shows the other
 * user's message as a toast. In the room lobby it sends by button, by the Enter key and from the
 * suggestion dialog. The lobby part also checks the list rows: own messages on the right, the
 * other's on the left, and a toast only for the other's message.
 */
package com.lordara.lordara;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordara.lordara.activities.RoomLobbyActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.ChatMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ServerTest {

    /**
     * Waits for the peer's next ChatMessageSuccess and returns the text of the first entry in its
     * ChatMessageArray, so each send is checked by what reached the peer.
     */
    private static String chat(Peer peer) throws InterruptedException {
        return peer.await("ChatMessageSuccess").getAsJsonObject("data").getAsJsonArray("ChatMessageArray")
                .get(0).getAsJsonObject().get("message").getAsString();
    }

    /** The message of a chat row and whether it stands on the right, as own rows do. */
    private static String row(ListView list, int position, boolean[] right) {
        View row = list.getAdapter().getView(position, null, list);
        // Keeps only the horizontal gravity bits of the row's root LinearLayout; the right-hand
        // layout is expected to use END.
        right[0] = (((LinearLayout) row).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
        return text(row, R.id.idChatAuthor) + ": " + text(row, R.id.idChatMessage);
    }

    @Test
    public void theLobbyChatSendsAndListsMessagesAndOthersShowAsToasts() throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Plausch", "", 2, 11));
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        paul.post("ChatMessage", new ChatMessage(-1, "Hallo alle"));
        assertEquals("Hallo alle", chat(paul));
        waitFor("toast on the room list", () -> "paul: Hallo alle".equals(ShadowToast.getTextOfLatestToast()));

        clickFirstRoom(overview.get());
        RoomLobbyActivity lobby = moveTo(overview, RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Plausch"));
        // Clears the toasts from the room list, so the count at the end covers only the lobby.
        ShadowToast.reset();
        EditText input = (EditText) lobby.findViewById(R.id.msg);
        ListView list = (ListView) lobby.findViewById(R.id.msgview);
        Peer otto = new Peer("otto");

        input.setText("Servus");
        lobby.findViewById(R.id.send).performClick();
        assertEquals("Servus", chat(paul));
        // A user who is in no room must not get the lobby message; half a second with nothing
        // received is taken as proof.
        assertNull("the lobby chat reached a user in no room", otto.received.poll(500, TimeUnit.MILLISECONDS));
        input.setText("Mit Enter");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Mit Enter", chat(paul));
        lobby.findViewById(R.id.chatSuggenstionButton).performClick();
        AlertDialog suggestions = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(suggestions).clickOnItem(1);
        assertEquals("Gut gespielt!", chat(paul));

        paul.post("ChatMessage", new ChatMessage(1, "Grüß dich"));
        // The rows are 0 "Servus", 1 "Mit Enter", 2 "Gut gespielt!" from suggestion item 1, and 3
        // the peer's message.
        waitFor("four rows", () -> list.getAdapter().getCount() == 4);
        boolean[] right = new boolean[1];
        assertEquals("anna: Servus", row(list, 0, right));
        assertEquals(true, right[0]);
        assertEquals("anna: Gut gespielt!", row(list, 2, right));
        assertEquals("paul: Grüß dich", row(list, 3, right));
        assertEquals(false, right[0]);
        assertEquals("paul: Grüß dich", ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the app's own three messages showed none, and only the peer's message
        // did.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
