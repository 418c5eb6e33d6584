/*
 * Exercises the room lobby screen against a server, using extra Peer connections as other players
 * in the same room. Each test has a peer create a room, logs a user into the overview, enters the
 * first listed room through enterFirstRoom, and then checks seats, observers, button colours, chat
 * and leaving as the server's updates arrive. The overview controller is kept in a field because
 * enterFirstRoom and the leave loop both reuse it.
 */
package com.lordara.lordara;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;

import com.lordara.lordara.activities.InGameActivity;
import com.lordara.lordara.activities.RoomLobbyActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.ChatMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterTeamMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The room lobby: seats, observers and leaving. */
public class LobbyTest extends ServerTest {

    /**
     * Each test assigns this before calling enterFirstRoom, which clicks in it and moves away from
     * it.
     */
    private ActivityController<RoomOverviewActivity> overview;

    /**
     * Clicks the first room in the overview, switches to the lobby activity and blocks until the
     * lobby shows the expected room name, so later assertions see a lobby already bound to that
     * room.
     */
    private ActivityController<RoomLobbyActivity> enterFirstRoom(String name) throws Exception {
        clickFirstRoom(overview.get());
        ActivityController<RoomLobbyActivity> lobby = moveTo(overview, RoomLobbyActivity.class);
        waitFor("lobby", () -> text(lobby.get(), R.id.idRoomName).equals(name));
        return lobby;
    }

    /**
     * The cast assumes the background is a plain ColorDrawable and throws ClassCastException for
     * any other drawable.
     */
    private static int color(Button button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void teamButtonsSeatAndUnseatAndAFullTeamGreys() throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Vier", "", 4, 11));
        overview = loggedInOverview("anna");
        RoomLobbyActivity lobby = enterFirstRoom("Vier").get();
        // A second observer row means both users are listed, with the room's creator first and the
        // local user second.
        waitFor("observers", () -> row(lobby, R.id.idObserverRecyclerView, 1) != null);
        assertEquals("paul", text(row(lobby, R.id.idObserverRecyclerView, 0), R.id.idPlayerName));
        assertEquals("anna", text(row(lobby, R.id.idObserverRecyclerView, 1), R.id.idPlayerName));

        Button teamA = (Button) lobby.findViewById(R.id.idButtonEnterTeamA);
        Button teamB = (Button) lobby.findViewById(R.id.idButtonEnterTeamB);
        // The label flips at once on click, while the seat text and the observer list change only
        // when the server's update arrives, hence the waits.
        teamA.performClick();
        assertEquals("Team verlassen", teamA.getText().toString());
        waitFor("seat A", () -> text(lobby, R.id.idTxtPlayerA1).equals("anna"));
        // Row 1 disappearing means the local user left the observer list on being seated.
        waitFor("one observer", () -> row(lobby, R.id.idObserverRecyclerView, 1) == null);

        // A second click on the same button leaves the team again.
        teamA.performClick();
        assertEquals("Team A wählen", teamA.getText().toString());
        waitFor("seat A free", () -> text(lobby, R.id.idTxtPlayerA1).isEmpty());

        Peer otto = new Peer("otto");
        otto.send("EnterRoom", new EnterRoomMessage(1, ""));
        // Both peers send the same team message; once both sit in team B, its button is disabled
        // and greyed, while team A stays enabled in the accent colour.
        paul.post("EnterTeam", new EnterTeamMessage(1, 1));
        otto.post("EnterTeam", new EnterTeamMessage(1, 1));
        waitFor("team B full", () -> !teamB.isEnabled());
        assertEquals(lobby.getResources().getColor(R.color.colorGrey), color(teamB));
        assertTrue(teamA.isEnabled());
        assertEquals(lobby.getResources().getColor(R.color.colorAccent), color(teamA));
    }

    @Test
    public void aLobbyPausedAndResumedStillFollowsSeatsAndChatAndAPausedOneTheGameStart() throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Duell", "", 2, 11));
        overview = loggedInOverview("anna");
        ActivityController<RoomLobbyActivity> lobby = enterFirstRoom("Duell");
        // Pausing and resuming must keep the lobby receiving server messages; otherwise the chat
        // and seat waits below time out.
        lobby.pause().resume(); // the screen went off and on

        paul.post("ChatMessage", new ChatMessage(1, "Servus"));
        // One chat message appears both as a list row and as a toast in the form sender, colon,
        // text.
        waitFor("chat row", () -> ((ListView) lobby.get().findViewById(R.id.msgview)).getAdapter().getCount() == 1);
        assertEquals("paul: Servus", ShadowToast.getTextOfLatestToast());
        lobby.get().findViewById(R.id.idButtonEnterTeamA).performClick();
        waitFor("seat A", () -> text(lobby.get(), R.id.idTxtPlayerA1).equals("anna"));

        // The last seat is taken while the lobby is paused, and the paused lobby must still open
        // the in-game activity.
        lobby.pause();
        paul.post("EnterTeam", new EnterTeamMessage(1, 1));
        next(lobby.get(), InGameActivity.class);
    }

    @Test
    public void leavingByButtonOrBackKeyFreesTheSeatForTheOthers() throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Vier", "", 4, 11));
        overview = loggedInOverview("anna");
        // Runs the same leave flow twice, first through the leave button and then through the back
        // key, reusing one overview.
        for (boolean byBackKey : new boolean[]{false, true}) {
            ActivityController<RoomLobbyActivity> lobby = enterFirstRoom("Vier");
            lobby.get().findViewById(R.id.idButtonEnterTeamA).performClick();
            // The peer reads the server's broadcast; its JSON text shows the local user in the
            // first team A slot.
            assertTrue(paul.await("EnterTeamSuccess").toString().contains("\"teamA\":[\"anna\""));
            if (byBackKey) {
                lobby.get().onBackPressed();
            } else {
                lobby.get().findViewById(R.id.idButtonLeaveRoom).performClick();
            }
            assertTrue(lobby.get().isFinishing());
            // After leaving, the broadcast shows that first team A slot as null, so the seat is
            // free for the others.
            assertTrue(paul.await("LeaveRoomSuccess").toString().contains("\"teamA\":[null"));
            // The lobby is torn down and the overview resumed, so the next round enters the room
            // again from an active overview.
            lobby.pause().stop().destroy();
            overview.resume();
        }
    }
}
