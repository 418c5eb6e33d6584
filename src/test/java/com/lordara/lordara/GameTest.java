/*
 * Drives the game screen against a server from ServerTest and reaches it the way the app does:
 * login on the room overview, a room from the list or the new-room dialog, then a click on team A
 * in the lobby. The opponents are the server's robot or Peer connections that send moves directly,
 * and each test waits for the screen to show the result. The controllers of the overview and the
 * game are kept in fields, so helpers set them and tests can then pause, resume or recreate the
 * same screens. Hands are compared as lists of drawable ids, card1 to card5 in order, with 0 for
 * an empty slot.
 */
package com.lordara.lordara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lordara.lordara.activities.InGameActivity;
import com.lordara.lordara.activities.RoomLobbyActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;
import com.lordara.lordara.servercommunication.OutboundMessages.AnswerExpelMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CallColorMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CallNumberMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.ChatMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.CreateRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.DeclineCutCardMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.EnterTeamMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.ExpelMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.HintMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.LeaveRoomMessage;
import com.lordara.lordara.servercommunication.OutboundMessages.PlayCardMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen, opened from the lobby as the app does. */
public class GameTest extends ServerTest {

    /**
     * Set by againstRobot, joinFirstRoom and the early-screen test, and resumed later to join a
     * room again.
     */
    private ActivityController<RoomOverviewActivity> overview;
    /**
     * Set by sitInTeamA; the drawable and image helpers read resources and views through it, so
     * they work only after a table is open.
     */
    private ActivityController<InGameActivity> game;

    /** anna's game against Robot: a one-player room made with the room list's dialog. */
    private InGameActivity againstRobot() throws Exception {
        overview = loggedInOverview("anna");
        overview.get().findViewById(R.id.idNewRoomBotton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.idEditTextRoomName)).setText("Solo");
        ((Spinner) dialog.findViewById(R.id.idSpinnerGameMode)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.idSpinnerMaxPoints)).setSelection(0);
        // Lets the two spinner selections settle on the main looper before the positive button
        // reads them, since DeviceSpinner reports a selection only at the next layout.
        idleFor(100);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return sitInTeamA(moveTo(overview, RoomLobbyActivity.class));
    }

    /** anna joins the first room, whose other seats peers have taken, and sits in team A. */
    private InGameActivity joinFirstRoom() throws Exception {
        overview = loggedInOverview("anna");
        clickFirstRoom(overview.get());
        return sitInTeamA(moveTo(overview, RoomLobbyActivity.class));
    }

    private InGameActivity sitInTeamA(ActivityController<RoomLobbyActivity> lobby) throws Exception {
        // Waits until the lobby shows its room name, which means the lobby data has arrived,
        // before the team button is pressed.
        waitFor("lobby", () -> !text(lobby.get(), R.id.idRoomName).isEmpty());
        lobby.get().findViewById(R.id.idButtonEnterTeamA).performClick();
        game = moveTo(lobby, InGameActivity.class);
        // Seat 0 shows the viewer, so the user's own name there proves the game data was drawn.
        waitFor("table", () -> text(game.get(), R.id.txtPlayerName0).equals("anna"));
        return game.get();
    }

    /** A two-player room of paul (team B) with anna in team A. */
    private Peer duel(int maxPoints) throws Exception {
        Peer paul = new Peer("paul");
        paul.send("CreateRoom", new CreateRoomMessage("Duell", "", 2, maxPoints));
        // The peer takes a team seat first, so the user's join through joinFirstRoom fills the
        // second seat.
        paul.send("EnterTeam", new EnterTeamMessage(1, 1));
        joinFirstRoom();
        return paul;
    }

    private static AlertDialog dialog(String title) throws InterruptedException {
        // Checks the title as well, since an older dialog stays the latest one until a new one
        // opens.
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A dialog's button; its click runs on the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idleFor(0);
    }

    /**
     * Uses the same lookup as ImageViewConfiguration.getImageId; an unknown name yields 0.
     */
    private int drawable(String name) {
        return game.get().getResources().getIdentifier(name, "drawable", game.get().getPackageName());
    }

    private int image(int id) {
        return image(game.get().getWindow().getDecorView(), id);
    }

    private List<Integer> hand() {
        List<Integer> hand = new ArrayList<>();
        for (int id : new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5}) {
            hand.add(image(id));
        }
        return hand;
    }

    private List<Integer> cards(String... names) {
        List<Integer> cards = new ArrayList<>();
        for (String name : names) {
            // null maps to 0, the value expected from an empty card slot, such as the last slot
            // after a card is played.
            cards.add(name == null ? 0 : drawable(name));
        }
        return cards;
    }

    /** The drawable a scaled (bitmap) image was cut from. */
    private int source(int id) {
        // Scaled images are bitmaps made from a bitmap that was decoded from a resource, so the
        // resource id is found two shadow steps back.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) game.get().findViewById(id)).getDrawable()).getBitmap();
        return shadowOf(shadowOf(bitmap).getCreatedFromBitmap()).getCreatedFromResId();
    }

    /** Declines the cut, then calls the number of the first card; paul calls the colour of his. */
    private String[] cutAndCall(Peer paul) throws Exception {
        // Declining the cut leads to the call dialog; accepting that dialog lets the click on
        // card1 call that card's number.
        click(dialog("Abgehobene Karte:"), DialogInterface.BUTTON_NEGATIVE);
        click(dialog("Du darfst den Schlag ansagen!"), DialogInterface.BUTTON_POSITIVE);
        game.get().findViewById(R.id.card1).performClick();
        // Once the called-card view has a drawable, the number call has reached the table, so the
        // peer's colour call can follow.
        waitFor("number called", () -> ((ImageView) game.get().findViewById(R.id.idImageViewCalledCardOnScreen)).getDrawable() != null);
        String[] colour = paul.firstCard();
        // Element 0 of the peer's first card is used as the colour part of drawable names, as in
        // the called-card test.
        paul.post("CallColor", new CallColorMessage(1, colour[0], colour[1]));
        return colour;
    }

    @Test
    public void theTableShowsHandPilesNamesAndTheActivePlayer() throws Exception {
        InGameActivity table = againstRobot();
        assertEquals(View.VISIBLE, table.findViewById(R.id.idLayoutPlayerMode).getVisibility());
        assertEquals("Robot", text(table, R.id.txtPlayerName2));
        // With two players the seats are 0 and 2, so the seat 1 canvas stays hidden, and seat 2
        // shows no action while seat 0 cuts.
        assertEquals(View.INVISIBLE, table.findViewById(R.id.idPlayerCanvas1).getVisibility());
        assertEquals("hebt ab ...", text(table, R.id.txtPlayerAction0));
        assertEquals(View.INVISIBLE, table.findViewById(R.id.txtPlayerAction2).getVisibility());
        // The stake starts at 2, and every slot of the hand is empty before the deal.
        assertEquals("2", text(table, R.id.idButtonCurrentStake));
        assertEquals(Arrays.asList(0, 0, 0, 0, 0), hand());

        click(dialog("Abgehobene Karte:"), DialogInterface.BUTTON_NEGATIVE);
        // A drawable in card5 means all five cards are dealt.
        waitFor("the deal", () -> image(R.id.card5) != 0);
        assertEquals(cards("herz_ober", "eichel_10", "laub_sau", "laub_ober", "laub_unter"), hand());
        // The opponent's hidden hand shows the image for five cards.
        assertEquals(drawable("hidden_cards_5"), image(R.id.imageViewHiddenCardsPlayer2));
        assertEquals("sagt Schlag an ...", text(table, R.id.txtPlayerAction0));
        // The middle tab's title comes from entry 1 of inGameTabs, as
        // InGamePagerAdapter.getPageTitle returns it.
        assertEquals(table.getResources().getStringArray(R.array.inGameTabs)[1],
                ((android.support.design.widget.TabLayout) table.findViewById(R.id.tabs)).getTabAt(1).getText().toString());
    }

    @Test
    public void fourPlayersSitRoundTheTableAndTheExpelledTeamAnswersWithTricks() throws Exception {
        Peer paul = new Peer("paul");
        Peer otto = new Peer("otto");
        Peer max = new Peer("max");
        // The peer creates a four-seat room and takes a team seat; the two other peers enter the
        // room and take seats in the other team.
        paul.send("CreateRoom", new CreateRoomMessage("Vier", "", 4, 11));
        paul.send("EnterTeam", new EnterTeamMessage(1, 0));
        for (Peer peer : new Peer[]{otto, max}) {
            peer.send("EnterRoom", new EnterRoomMessage(1, ""));
            peer.send("EnterTeam", new EnterTeamMessage(1, 1));
        }
        InGameActivity table = joinFirstRoom();
        // Seats run from the viewer: the partner sits opposite in seat 2 and the opponents sit in
        // seats 1 and 3.
        assertEquals(Arrays.asList("anna", "max", "paul", "otto"), Arrays.asList(text(table, R.id.txtPlayerName0),
                text(table, R.id.txtPlayerName1), text(table, R.id.txtPlayerName2), text(table, R.id.txtPlayerName3)));
        assertEquals(View.VISIBLE, table.findViewById(R.id.idPlayerCanvas1).getVisibility());

        click(dialog("Abgehobene Karte:"), DialogInterface.BUTTON_NEGATIVE);
        String[] number = paul.firstCard();
        paul.post("CallNumber", new CallNumberMessage(1, number[0], number[1]));
        String[] colour = otto.firstCard();
        otto.post("CallColor", new CallColorMessage(1, colour[0], colour[1]));
        waitFor("play", () -> text(table, R.id.txtPlayerAction2).equals("spielt Karte ..."));
        otto.post("Expel", new ExpelMessage(1));
        // An opponent's expel in a four-player game opens the answer panel with a trick-count
        // spinner instead of the stay button.
        waitFor("answer panel", () -> table.findViewById(R.id.idLayoutAnwerExpel).getVisibility() == View.VISIBLE);
        assertEquals("Gegner hat ausgeschafft.\n Wie viele Stiche machst du noch?", text(table, R.id.idTxtExpelMessage));
        assertEquals(View.GONE, table.findViewById(R.id.idButtonBleiben).getVisibility());
        Spinner trickAmount = (Spinner) table.findViewById(R.id.idSpinnerAnwerExpelTrickAmount);
        assertEquals(View.VISIBLE, trickAmount.getVisibility());
        // Answering with spinner position 2 raises the stake from 2 to 3.
        trickAmount.setSelection(2);
        table.findViewById(R.id.idButtonAnswerExpel).performClick();
        waitFor("raised stake", () -> text(table, R.id.idButtonCurrentStake).equals("3"));
        // Each team name joins both members with " & ".
        assertEquals("anna & paul", text(table, R.id.idTxtNameTeamA));
        assertEquals("max & otto", text(table, R.id.idTxtNameTeamB));
    }

    @Test
    public void acceptingACriticalCutCardTakesItIntoTheHand() throws Exception {
        // The server started here deals schell_7 as the cut card, and accepting it puts that card
        // first in the hand.
        startServer(6982);
        againstRobot();
        AlertDialog cut = dialog("Abgehobene Karte:");
        // The cut card is read from the dialog's own window, not from the table.
        assertEquals(drawable("schell_7"), image(cut.getWindow().getDecorView(), R.id.idCutCard));
        click(cut, DialogInterface.BUTTON_POSITIVE);
        waitFor("the deal", () -> image(R.id.card5) != 0);
        assertEquals(cards("schell_7", "schell_sau", "herz_sau", "herz_8", "laub_koenig"), hand());
    }

    @Test
    public void acceptingAnotherCutCardDeclinesIt() throws Exception {
        againstRobot();
        AlertDialog cut = dialog("Abgehobene Karte:");
        assertEquals(drawable("eichel_sau"), image(cut.getWindow().getDecorView(), R.id.idCutCard));
        click(cut, DialogInterface.BUTTON_POSITIVE);
        // Accepting a card that is not critical only shows this toast, and the deal goes on as
        // after a decline, giving the same hand as in the first test.
        assertEquals("Nur kritische Karten können abgehoben werden", ShadowToast.getTextOfLatestToast());
        waitFor("the deal", () -> image(R.id.card5) != 0);
        assertEquals(cards("herz_ober", "eichel_10", "laub_sau", "laub_ober", "laub_unter"), hand());
    }

    @Test
    public void aCardCallsItsNumberThenTheOtherItsColour() throws Exception {
        Peer paul = duel(11);
        String[] colour = cutAndCall(paul);
        // herz_ober is anna's first card: its number is called, shown without colour
        assertEquals(drawable("blank_ober"), source(R.id.idImageViewCalledCardOnScreen));
        assertEquals(drawable("blank_ober"), source(R.id.idCalledCard));
        // The peer's colour call then turns both called-card images into the full card of that
        // colour, and play starts with the viewer.
        waitFor("colour called", () -> source(R.id.idCalledCard) == drawable(colour[0] + "_ober"));
        assertEquals(drawable(colour[0] + "_ober"), source(R.id.idImageViewCalledCardOnScreen));
        assertEquals("spielt Karte ...", text(game.get(), R.id.txtPlayerAction0));
    }

    @Test
    public void playedCardsLeaveTheHandAndACompleteTrickCounts() throws Exception {
        Peer paul = duel(11);
        cutAndCall(paul);
        waitFor("anna plays", () -> text(game.get(), R.id.txtPlayerAction0).equals("spielt Karte ..."));
        // The hand cards take clicks while it is the viewer's turn.
        assertTrue(game.get().findViewById(R.id.card1).hasOnClickListeners());
        game.get().findViewById(R.id.card1).performClick();
        waitFor("played", () -> image(R.id.card5) == 0);
        // The played card leaves a gap at the end: the other cards move up one slot and card5
        // becomes empty.
        assertEquals(cards("eichel_10", "laub_sau", "laub_ober", "laub_unter", null), hand());
        assertEquals(drawable("herz_ober"), image(R.id.idThrownCard2));
        // After playing, card1 loses its listener and gets a colour filter, so the hand shows as
        // blocked until the next turn.
        assertFalse(game.get().findViewById(R.id.card1).hasOnClickListeners());
        assertTrue(((ImageView) game.get().findViewById(R.id.card1)).getColorFilter() != null);

        String[] card = paul.firstCard();
        paul.post("PlayCard", new PlayCardMessage(1, card[0], card[1]));
        // When the peer's card completes the trick, both thrown-card slots clear and exactly one
        // trick is counted for one of the two teams.
        waitFor("trick taken", () -> image(R.id.idThrownCard2) == 0);
        assertEquals(0, image(R.id.idThrownCard4));
        assertEquals(1, Integer.parseInt(text(game.get(), R.id.idTxtSticheA)) + Integer.parseInt(text(game.get(), R.id.idTxtSticheB)));
    }

    @Test
    public void theScoreTabCountsOverHands() throws Exception {
        InGameActivity table = againstRobot();
        assertEquals("anna", text(table, R.id.idTxtNameTeamA));
        assertEquals("Robot", text(table, R.id.idTxtNameTeamB));
        // Plays two full hands within a minute: it closes any open dialog, declining the cut and
        // accepting everything else, and otherwise plays card1 whenever it takes clicks.
        long end = System.currentTimeMillis() + 60000;
        int hands = 0;
        String lastTricks = "";
        while (hands < 2) {
            assertTrue("two hands in time", System.currentTimeMillis() < end);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                click(dialog, shadowOf(dialog).getTitle().toString().startsWith("Abgehobene")
                        ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            } else if (table.findViewById(R.id.card1).hasOnClickListeners() && image(R.id.card1) != 0) {
                table.findViewById(R.id.card1).performClick();
            }
            settle();
            int points = Integer.parseInt(text(table, R.id.idTxtPointsA)) + Integer.parseInt(text(table, R.id.idTxtPointsB));
            String tricks = text(table, R.id.idTxtSticheA) + text(table, R.id.idTxtSticheB);
            // A new hand is counted when the trick counts fall back to "00" from another value,
            // and the empty start value keeps the first pass from counting. For example, "21"
            // followed by "00" counts hand 1, and the points of both teams must then sum to 2.
            if (tricks.equals("00") && !lastTricks.equals("00") && !lastTricks.isEmpty()) {
                hands++;
                // Each hand adds the starting stake of 2 to the points, so after n hands the sum
                // is 2n.
                assertEquals(2 * hands, points);
            }
            lastTricks = tricks;
        }
        assertEquals("0", text(table, R.id.idTxtGamesA));
        assertEquals("0", text(table, R.id.idTxtGamesB));
    }

    @Test
    public void hintsGoToTheOthersAndShowOnTheirSmiley() throws Exception {
        Peer paul = duel(11);
        assertEquals(View.VISIBLE, game.get().findViewById(R.id.idButtonShowHint).getVisibility());
        game.get().findViewById(R.id.idButtonShowHint).performClick();
        AlertDialog hints = dialog("Andeuten");
        // Tapping the six smileys in the hint dialog sends one Hint each, and the peer must
        // receive them in the same order.
        for (int id : new int[]{R.id.idImageViewSmileyMax, R.id.idImageViewSmileyBelli, R.id.idImageViewSmileySpitz,
                R.id.idImageViewSmileyHaube, R.id.idImageViewSmileySchlag, R.id.idImageViewSmileyNichts}) {
            hints.findViewById(id).performClick();
        }
        for (String type : new String[]{"max", "belli", "spitz", "haube", "schlag", "nichts"}) {
            assertEquals(type, paul.await("Hint").getAsJsonObject("data").getAsJsonObject("Hint").get("hintType").getAsString());
        }
        // The opponent in seat 2 shows the normal smiley until a hint arrives, then the hinted
        // one, then the normal one again.
        assertEquals(drawable("normal"), image(R.id.idImageViewSmileyPlayer2));
        paul.post("Hint", new HintMessage(1, "spitz"));
        waitFor("hint", () -> image(R.id.idImageViewSmileyPlayer2) == drawable("spitz"));
        waitFor("back to normal", () -> image(R.id.idImageViewSmileyPlayer2) == drawable("normal"));
        paul.post("ChatMessage", new ChatMessage(1, "Gut"));
        // Chat from the peer also shows as a toast on the table.
        waitFor("chat toast on the table", () -> "paul: Gut".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void beforeTheFirstGameDataTheScoreTabOffersNoHintOrExpel() throws Exception {
        overview = loggedInOverview("anna");
        // Built directly, without going through the lobby, the screen has no game data yet, so
        // hint and expel stay invisible.
        InGameActivity early = Robolectric.buildActivity(InGameActivity.class).setup().get();
        assertEquals(View.INVISIBLE, early.findViewById(R.id.idButtonShowHint).getVisibility());
        assertEquals(View.INVISIBLE, early.findViewById(R.id.idButtonExpel).getVisibility());
    }

    @Test
    public void expelIsAnsweredByStayingOrGoing() throws Exception {
        Peer paul = duel(11);
        cutAndCall(paul);
        InGameActivity table = game.get();
        waitFor("anna plays", () -> text(table, R.id.txtPlayerAction0).equals("spielt Karte ..."));
        View expel = table.findViewById(R.id.idButtonExpel);
        assertTrue(expel.isEnabled());

        paul.post("Expel", new ExpelMessage(1));
        waitFor("answer panel", () -> table.findViewById(R.id.idLayoutAnwerExpel).getVisibility() == View.VISIBLE);
        // In a duel the answer panel shows no trick spinner, and staying raises the stake from 2
        // to 3.
        assertEquals("Gegner hat ausgeschafft", text(table, R.id.idTxtExpelMessage));
        assertEquals(View.GONE, table.findViewById(R.id.idSpinnerAnwerExpelTrickAmount).getVisibility());
        table.findViewById(R.id.idButtonBleiben).performClick();
        waitFor("stake raised", () -> text(table, R.id.idButtonCurrentStake).equals("3"));

        expel.performClick();
        // The viewer's own expel disables the button until the opponent answers, and the go button
        // stays hidden.
        assertFalse(expel.isEnabled());
        waitFor("waiting", () -> text(table, R.id.idTxtExpelMessage).equals("Du hast ausgeschafft ... Warten auf Gegner"));
        assertEquals(View.INVISIBLE, table.findViewById(R.id.idButtonGehen).getVisibility());
        paul.await("expelSuccess");
        // The peer's answer ends the hand for the viewer's team at the raised stake, so team A's
        // points become 3.
        paul.post("AnswerExpel", new AnswerExpelMessage(1, 0));
        waitFor("hand to anna", () -> text(table, R.id.idTxtPointsA).equals("3"));

        // the next hand: paul cuts and calls the number, anna the colour, paul leads and expels
        paul.game();
        paul.post("DeclineCutCard", new DeclineCutCardMessage(1));
        String[] number = paul.firstCard();
        paul.post("CallNumber", new CallNumberMessage(1, number[0], number[1]));
        waitFor("anna calls", () -> text(table, R.id.txtPlayerAction0).equals("sagt Trumpf an ..."));
        table.findViewById(R.id.card1).performClick();
        waitFor("paul plays", () -> text(table, R.id.txtPlayerAction2).equals("spielt Karte ..."));
        paul.post("Expel", new ExpelMessage(1));
        waitFor("answer panel", () -> table.findViewById(R.id.idButtonGehen).getVisibility() == View.VISIBLE);
        table.findViewById(R.id.idButtonGehen).performClick();
        // Going after the peer's expel gives the hand to the peer at the stake of 2, and team A's
        // points stay 3.
        waitFor("hand to paul", () -> text(table, R.id.idTxtPointsB).equals("2"));
        assertEquals("3", text(table, R.id.idTxtPointsA));
    }

    @Test
    public void aGespanntTeamIsAskedToStayOrGo() throws Exception {
        // With maxPoints 2, the stay-or-go panel opens before any move is made.
        Peer paul = duel(2);
        InGameActivity table = game.get();
        waitFor("gespannt", () -> table.findViewById(R.id.idLayoutAnwerExpel).getVisibility() == View.VISIBLE);
        assertEquals("Du bist gespannt", text(table, R.id.idTxtExpelMessage));
        table.findViewById(R.id.idButtonGehen).performClick();
        // Going gives the game to the peer's team: its won games become 1 and its points reset to
        // 0, and the server's game data shows the same.
        waitFor("game to paul", () -> text(table, R.id.idTxtGamesB).equals("1"));
        assertEquals("0", text(table, R.id.idTxtPointsB));
        assertTrue(paul.game().toString().contains("\"wonGamesTeamB\":1"));
    }

    @Test
    public void theBackKeyLeavesTheGameAndTheOthersReturnToTheLobbyEvenFromAPausedScreen() throws Exception {
        Peer paul = duel(11);
        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        // The server's answer lists team A's first seat as null, so the viewer's seat was freed.
        assertTrue(paul.await("LeaveRoomSuccess").toString().contains("\"teamA\":[null"));

        // The finished game screen is taken down and the overview resumed, so the room can be
        // joined again.
        game.pause().stop().destroy();
        overview.resume();
        clickFirstRoom(overview.get());
        sitInTeamA(moveTo(overview, RoomLobbyActivity.class));
        game.pause(); // the screen went off
        paul.post("LeaveRoom", new LeaveRoomMessage(1));
        // When the peer leaves, the app moves to the lobby even though the game screen is paused.
        RoomLobbyActivity lobby = next(game.get(), RoomLobbyActivity.class).get();
        waitFor("lobby", () -> text(lobby, R.id.idRoomName).equals("Duell"));
        // The viewer keeps the first team A seat in the lobby.
        assertEquals("anna", text(lobby, R.id.idTxtPlayerA1));
    }

    @Test
    public void aGameScreenMadeAnewAsksForTheGameAndDrawsIt() throws Exception {
        Peer paul = duel(11);
        click(dialog("Abgehobene Karte:"), DialogInterface.BUTTON_NEGATIVE);
        click(dialog("Du darfst den Schlag ansagen!"), DialogInterface.BUTTON_POSITIVE);
        game.get().findViewById(R.id.card1).performClick();
        waitFor("paul calls", () -> text(game.get(), R.id.txtPlayerAction2).equals("sagt Trumpf an ..."));
        // paul calls while the screen is away: only the server knows it
        game.pause();
        String[] colour = paul.firstCard();
        paul.post("CallColor", new CallColorMessage(1, colour[0], colour[1]));
        // The server confirms the peer's call while the game screen is paused.
        paul.await("callColorSuccess");
        settle();
        // The recreated screen must fetch the game from the server and draw it: the same hand, the
        // peer in seat 2 and the viewer's turn.
        game.recreate();
        waitFor("drawn again", () -> text(game.get(), R.id.txtPlayerAction0).equals("spielt Karte ..."));
        assertEquals(cards("herz_ober", "eichel_10", "laub_sau", "laub_ober", "laub_unter"), hand());
        assertEquals("paul", text(game.get(), R.id.txtPlayerName2));
    }
}
