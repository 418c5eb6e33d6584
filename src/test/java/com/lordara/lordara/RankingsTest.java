/*
 * Checks the rankings screen against server data: a peer plays one game against the robot, then
 * the local user opens the rankings from the overview menu and toggles the robot checkbox and two
 * spinners, comparing the listed rows after each change. rank flattens a row to its rank, name and
 * won games, so each row is compared as one string.
 */
package com.lordara.lordara;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.lordara.lordara.activities.RankingsActivity;
import com.lordara.lordara.activities.RoomOverviewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankingsTest extends ServerTest {

    /**
     * Idling after setSelection lets the spinner's selection callback run before the next step.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idleFor(100);
    }

    private static String rank(RankingsActivity rankings, int position) {
        android.view.View row = row(rankings, R.id.idRankingListRecyclerView, position);
        // Returns null while the row isn't shown, so the waitFor condition simply stays false
        // until the list fills.
        return row == null ? null : text(row, R.id.idTxtViewRank) + " " + text(row, R.id.idPlayerName) + " " + text(row, R.id.idTxtViewWonGames);
    }

    @Test
    public void theRankingFollowsItsControls() throws Exception {
        // The game's result is not fixed, so the expected won count with robot games included is
        // taken from what the game returned.
        String seppWon = new Peer("sepp").playAGameAgainstRobot() ? "1" : "0";
        ActivityController<RoomOverviewActivity> overview = loggedInOverview("anna");
        shadowOf(overview.get()).clickMenuItem(R.id.action_rankings);
        ActivityController<RankingsActivity> screen = moveTo(overview, RankingsActivity.class);
        RankingsActivity rankings = screen.get();
        CheckBox robot = (CheckBox) rankings.findViewById(R.id.checkboxRankingRobot);
        Spinner wonOrAll = (Spinner) rankings.findViewById(R.id.idSpinnerRankingWonOrAll);
        Spinner time = (Spinner) rankings.findViewById(R.id.idSpinnerRankingTime);

        // won games of all time, games against Robot left out
        waitFor("ranking", () -> "2. anna 0".equals(rank(rankings, 1)));
        settle();
        assertEquals("1. sepp 0", rank(rankings, 0));
        // At the start, the time spinner sits at position 3 and the won-or-all spinner at 0.
        assertEquals(3, time.getSelectedItemPosition());
        assertEquals(0, wonOrAll.getSelectedItemPosition());

        screen.pause().resume(); // another app came between
        robot.performClick();
        settle();
        // Ticking the robot box counts the robot game, so the count is 1 only if that game was
        // won.
        assertEquals(seppWon.equals("1") ? "1. sepp 1" : "1. sepp 0", rank(rankings, 0));

        // Position 1 counts the game whatever its result, so it shows 1 either way, and the user
        // with no games follows with 0.
        select(wonOrAll, 1);
        settle();
        assertEquals("1. sepp 1", rank(rankings, 0));
        assertEquals("2. anna 0", rank(rankings, 1));

        select(time, 0);
        settle();
        assertEquals("1. sepp 1", rank(rankings, 0));
        assertEquals(0, time.getSelectedItemPosition());

        // Unticking the robot box drops the robot game again, while both spinners keep their
        // positions.
        robot.performClick();
        settle();
        assertEquals("1. sepp 0", rank(rankings, 0));
        assertEquals(1, wonOrAll.getSelectedItemPosition());
        assertTrue(!robot.isChecked());
    }
}
