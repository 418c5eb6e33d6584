/*
 * Drives the room overview against a live server started per test, with other players' devices
 * simulated by Peer clients that create, join and leave rooms. Each test logs the app in through
 * the splash, waits on the main looper for the server's broadcasts to fill the room and player
 * lists, then clicks a room or the new-room button and follows the activity that starts. The tests
 * check the lobby or game screen that opens, the password prompt, and how list rows show and
 * refresh room data.
 */
package com.lordara.lordara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordara.lordara.activities.InGameActivity;
import com.lordara.lordara.activities.RoomLobbyActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterTeamMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LeaveRoomMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The room overview: the lists, creating a room and entering one. */
public class RoomsTest extends ServerTest {

    @Test
    public void theTabsListRoomsAndPlayersAndTheListIsRefreshed() throws Exception {
        Peer paul = new Peer("paul");
        // The drawables checked below show how these arguments are shown: 4 maps to vierer_mode,
        // 15 to fifteen, and a non-empty password to the key image.
        paul.send("CreateRoom", new CreateRoomMessage("Tisch", "pw", 4, 15));
        // The first argument is room 1, the first id the server hands out; with a second argument
        // of 1 paul appears in slot B1 and A1 stays empty.
        paul.send("EnterTeam", new EnterTeamMessage(1, 1));
        RoomOverviewActivity overview = loggedInOverview("anna").get();

        // Rows come from server broadcasts handled on the main looper, so the list is polled until
        // the first row is bound.
        waitFor("room row", () -> row(overview, R.id.idRoomRecyclerView, 0) != null);
        View room = row(overview, R.id.idRoomRecyclerView, 0);
        assertEquals("Tisch", text(room, R.id.idRoomName));
        assertEquals("paul", text(room, R.id.idTxtPlayerB1));
        assertEquals("", text(room, R.id.idTxtPlayerA1));
        assertEquals(R.drawable.vierer_mode, image(room, R.id.idRoomPlayerAmount));
        assertEquals(R.drawable.fifteen, image(room, R.id.idRoomMaxPoints));
        assertEquals(R.drawable.key, image(room, R.id.idPasswordSavedRoomImage));
        // The tab at index 1 is the room tab.
        assertEquals("Räume", ((android.support.design.widget.TabLayout) overview.findViewById(R.id.tabs)).getTabAt(1).getText().toString());

        // Waiting for row 1 means both logged-in users are listed, paul first because he connected
        // before anna.
        waitFor("players online", () -> row(overview, R.id.idPlayerOnlineRecyclerView, 1) != null);
        assertEquals("paul", text(row(overview, R.id.idPlayerOnlineRecyclerView, 0), R.id.idPlayerName));
        assertEquals("anna", text(row(overview, R.id.idPlayerOnlineRecyclerView, 1), R.id.idPlayerName));

        Peer otto = new Peer("otto");
        // otto creates a room while the overview is already open, so a second row can only come
        // from the list refreshing itself.
        otto.send("CreateRoom", new CreateRoomMessage("Zweier", "", 2, 11));
        waitFor("refreshed list", () -> row(overview, R.id.idRoomRecyclerView, 1) != null);
        View second = row(overview, R.id.idRoomRecyclerView, 1);
        assertEquals("Zweier", text(second, R.id.idRoomName));
        assertEquals(R.drawable.zweier_mode, image(second, R.id.idRoomPlayerAmount));
        assertEquals(R.drawable.eleven, image(second, R.id.idRoomMaxPoints));
        // An image of 0 means no drawable is set, which is what a room with an empty password
        // shows.
        assertEquals(0, image(second, R.id.idPasswordSavedRoomImage));
    }

    @Test
    public void theNewRoomDialogSendsTheChoicesAndOpensItsLobby() throws Exception {
        // The controller is kept rather than the activity because moveTo needs it to pause and
        // stop the overview.
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        overview.get().findViewById(R.id.idNewRoomBotton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.idEditTextRoomName)).setText("Runde");
        ((EditText) dialog.findViewById(R.id.idEditTextRoomPassword)).setText("pw");
        ((Spinner) dialog.findViewById(R.id.idSpinnerGameMode)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.idSpinnerMaxPoints)).setSelection(1);
        // Runs what the text and spinner changes queued on the main looper in the next 100 ms,
        // before the dialog is confirmed.
        idleFor(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before waiting for the lobby to start.
        idleFor(0);

        RoomLobbyActivity lobby = moveTo(overview, RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Runde"));
        // Spinner positions 2 and 1 show up as vierer_mode and fifteen, the same as a CreateRoom
        // with 4 and 15.
        assertEquals(R.drawable.vierer_mode, image(lobby.getWindow().getDecorView(), R.id.idRoomPlayerAmount));
        assertEquals(R.drawable.fifteen, image(lobby.getWindow().getDecorView(), R.id.idRoomMaxPoints));
        assertEquals(R.drawable.key, image(lobby.getWindow().getDecorView(), R.id.idPasswordSavedRoomImage));
    }

    @Test
    public void aRoomWithoutPasswordOpensItsLobby() throws Exception {
        new Peer("paul").send("CreateRoom", new CreateRoomMessage("Offen", "", 2, 11));
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        clickFirstRoom(overview.get());
        RoomLobbyActivity lobby = moveTo(overview, RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Offen"));
    }

    @Test
    public void aPasswordRoomAsksForItAndOnlyTheRightOneEnters() throws Exception {
        new Peer("paul").send("CreateRoom", new CreateRoomMessage("Geheim", "pw", 2, 11));
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        clickFirstRoom(overview.get());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.idEditTextRoomPassword)).setText("falsch");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sorry, das Passwort stimmt nicht!", ShadowToast.getTextOfLatestToast());
        // The wrong password leaves the user on the overview with no activity started.
        assertNull(org.robolectric.Shadows.shadowOf(overview.get()).getNextStartedActivity());

        // Clicking the same row again opens a fresh password dialog, so the latest dialog is
        // fetched anew.
        row(overview.get(), R.id.idRoomRecyclerView, 0).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.idEditTextRoomPassword)).setText("pw");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RoomLobbyActivity lobby = moveTo(overview, RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Geheim"));
    }

    @Test
    public void afterARoomGoesAwayARowEntersTheRoomItShowsAndShowsItsOwnKey() throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Offen", "", 2, 11));
        // Rooms get ids 1, 2 and 3 in the order they are created, so paul's room is 1.
        new Peer("otto").send("CreateRoom", new CreateRoomMessage("Geheim", "pw", 2, 11));
        new Peer("max").send("CreateRoom", new CreateRoomMessage("Duell", "", 2, 11));
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        waitFor("three rooms", () -> row(overview.get(), R.id.idRoomRecyclerView, 2) != null);

        // The test expects paul leaving his room to remove it, leaving two rows.
        paul.send("LeaveRoom", new LeaveRoomMessage(1));
        waitFor("refreshed list", () -> row(overview.get(), R.id.idRoomRecyclerView, 2) == null);
        View duell = row(overview.get(), R.id.idRoomRecyclerView, 1);
        assertEquals("Duell", text(duell, R.id.idRoomName));
        // Row 1 showed Geheim with its key before the refresh; it must now show Duell's lack of a
        // key rather than keep the old image.
        assertEquals(0, image(duell, R.id.idPasswordSavedRoomImage));
        // Duell has no password, so the click goes straight to its lobby with no dialog.
        duell.performClick();
        RoomLobbyActivity lobby = moveTo(overview, RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Duell"));
    }

    @Test
    public void aRoomWhoseGameRunsOpensTheGameToWatch() throws Exception {
        Peer paul = new Peer("paul");
        // A one-player room with paul entered is the setup ServerTest uses to play against Robot,
        // so a game is already running when anna clicks it.
        paul.send("CreateRoom", new CreateRoomMessage("Solo", "", 1, 11));
        paul.send("EnterTeam", new EnterTeamMessage(1, 0));
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        clickFirstRoom(overview.get());
        InGameActivity game = moveTo(overview, InGameActivity.class).get();
        waitFor("table", () -> text(game, R.id.txtPlayerName0).equals("paul"));
        // anna is not in the room, so the game opens with the observer layout shown and the player
        // layout gone.
        assertEquals(View.VISIBLE, game.findViewById(R.id.idLayoutObserverMode).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.idLayoutPlayerMode).getVisibility());
        assertEquals("Robot", text(game, R.id.txtPlayerName2));
    }
}
