/*
 * Checks TriPeaks play through simulated keys and touches: dealing, playing cards from the four
 * rows in cp onto the waste pile, which cards the cursor reaches, resuming a game that was left,
 * and recording a win. Plays are animated, so after each one the tests wait in landed() until
 * animating is false before they read the board. A played slot in a row becomes null rather than
 * being removed, and tests clear slots the same way to free the cards beneath. Each test opens
 * choice 1 and paints once so cardPositions is filled before any touch.
 */
package solitaire.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import solitaire.Phone;
import solitaire.utils.SaveStore;

public class TriPeaksViewTest {

    TriPeaksView peaks;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        peaks = (TriPeaksView) Phone.choose(1);
        // The first paint lays out the cards, as on the phone.
        Phone.paint();
    }

    // Select the stock and deal its top card to the waste.
    private void deal() {
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
    }

    private void put(int row, int column, int value) {
        // Puts a card of the given rank, suit 3, at that row and column in place of the dealt one.
        peaks.cp[row].setElementAt(Phone.card(peaks.cardImages, value, 3), column);
    }

    private void landed() throws InterruptedException {
        // Board checks must wait until the animation flag clears, or they would see the move half
        // done.
        Phone.waitUntil(() -> !peaks.animating);
        Phone.sync();
    }

    // Right steps the cursor round the whole tableau, stopping on the free cards and no others.
    private void assertCursorStopsOn(Vector free, TriPeaksView view) {
        // Presses Right as many times as there are positions and keeps each distinct row and
        // column the cursor rests on. The equal sizes plus containsAll make the stops exactly the
        // expected set.
        Vector stops = new Vector();
        for (int i = 0; i < view.positions.length; i++) {
            Phone.key(Phone.RIGHT);
            String stop = view.stepRow + "," + view.col;
            if (!stops.contains(stop)) {
                stops.addElement(stop);
            }
        }
        assertEquals(free.size(), stops.size());
        assertTrue(stops.containsAll(free));
    }

    private Vector bottomRowBut(int[] gone) {
        // Starts from all ten bottom-row stops, "3,0" to "3,9", and drops each column listed in
        // gone.
        Vector stops = new Vector();
        for (int c = 0; c < 10; c++) {
            stops.addElement("3," + c);
        }
        for (int i = 0; i < gone.length; i++) {
            stops.removeElement("3," + gone[i]);
        }
        return stops;
    }

    @Test
    public void dealingAndPlayingFollowTheRanks() throws Exception {
        deal();
        // Rows of 3, 6, 9 and 10 take 28 cards, so 24 remain; one deal leaves 23.
        assertEquals(23, peaks.stock.size());
        assertEquals(1, peaks.wastePile.size());
        assertEquals(1, peaks.moves);

        // A king on the waste takes the ace at row 3 column 3, and that slot becomes null. The 5
        // at column 2 is not a neighbouring rank of the ace, so Left and Fire leave it in place.
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 13, 0), 0);
        put(3, 3, 1);
        put(3, 2, 5);
        // Up selects the bottom row at column 3.
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        landed();
        assertNull(peaks.cp[3].elementAt(3));
        assertEquals("40 ", Phone.codes(peaks.wastePile));
        assertEquals(2, peaks.moves);

        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        landed();
        assertNotNull(peaks.cp[3].elementAt(2));
        assertEquals("40 ", Phone.codes(peaks.wastePile));
        assertEquals(2, peaks.moves);
    }

    @Test
    public void gameLeftAndStartedAgainResumesTheBoardAndTheCursorReachesTheFreeCards() throws Exception {
        Thread.sleep(1500);
        deal();
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 13, 0), 0);
        put(3, 0, 1);
        put(3, 1, 2);
        // Up lands on column 3, and three Lefts reach the ace in column 0. Right then moves to the
        // 2 in column 1; with the deal that makes three moves.
        Phone.key(Phone.UP);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        landed();
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        landed();
        int time = peaks.elapsedTime;
        assertTrue(time > 0);
        Phone.key(Phone.RIGHT_SOFT);

        TriPeaksView resumed = (TriPeaksView) Phone.choose(1);
        assertNotSame(peaks, resumed);
        for (int r = 0; r < 4; r++) {
            assertEquals(Phone.codes(peaks.cp[r]), Phone.codes(resumed.cp[r]));
        }
        assertEquals(Phone.codes(peaks.stock), Phone.codes(resumed.stock));
        // The resumed waste shows the 2 played last.
        assertEquals("41 ", Phone.codes(resumed.wastePile));
        assertEquals(time, resumed.elapsedTime);
        assertEquals(3, resumed.moves);

        // Both cards on row 2's first card are gone, so it is free.
        Vector free = bottomRowBut(new int[] {0, 1});
        free.addElement("2,0");
        assertCursorStopsOn(free, resumed);
    }

    @Test
    public void touchedCardPlayedLeavesTheCursorsWay() throws Exception {
        deal();
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 13, 0), 0);
        put(3, 5, 1);
        // Bottom row card 5 is cardPositions entry 18 + 5; touches hit 14 px below a card's top.
        Phone.touch(peaks.cardPositions[23][0] + 8, peaks.cardPositions[23][1] + 20);
        landed();
        // The played slot is null, and the cursor no longer stops on column 5.
        assertNull(peaks.cp[3].elementAt(5));

        assertCursorStopsOn(bottomRowBut(new int[] {5}), peaks);
    }

    @Test
    public void touchOnTheLowerHalfOfAFreedCardPlaysIt() throws Exception {
        deal();
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 13, 0), 0);
        // Clearing bottom columns 0 and 1 frees row 2's first card, and the space those cards took
        // still counts as part of it.
        peaks.cp[3].setElementAt(null, 0);
        peaks.cp[3].setElementAt(null, 1);
        put(2, 0, 1);
        // Row 2's first card is cardPositions entry 9; 30 px down lies where the gone card was.
        Phone.touch(peaks.cardPositions[9][0] + 8, peaks.cardPositions[9][1] + 14 + 30);
        landed();
        assertNull(peaks.cp[2].elementAt(0));
        assertEquals("40 ", Phone.codes(peaks.wastePile));
    }

    @Test
    public void secondPlayWaitsUntilTheMoveBeforeItHasLanded() throws Exception {
        deal();
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 5, 0), 0);
        put(3, 3, 6);
        put(3, 2, 7);
        Phone.key(Phone.UP);
        // Fire, left and fire again, faster than a move animates.
        Phone.display().keyPressed(Phone.FIRE);
        Phone.display().keyPressed(Phone.LEFT);
        Phone.display().keyPressed(Phone.FIRE);
        Phone.sync();
        landed();
        assertNull(peaks.cp[3].elementAt(3));
        assertNull(peaks.cp[3].elementAt(2));
        assertEquals("46 ", Phone.codes(peaks.wastePile));
        assertEquals(3, peaks.moves);
    }

    @Test
    public void clearingThePeaksRecordsTheWinOnce() throws Exception {
        SaveStore.setLossStreak(2, "TriPeaks");
        deal();
        peaks.wastePile.setElementAt(Phone.card(peaks.cardImages, 5, 0), 0);
        // With these four slots cleared and a 6 on the third peak, a 6 on the waste's 5 is the
        // final play.
        peaks.cp[0].setElementAt(null, 0);
        peaks.cp[0].setElementAt(null, 1);
        peaks.cp[1].setElementAt(null, 4);
        peaks.cp[1].setElementAt(null, 5);
        put(0, 2, 6);
        // The last peak.
        Phone.touch(peaks.cardPositions[2][0] + 8, peaks.cardPositions[2][1] + 20);
        landed();
        // Two more paints after the landing must not record the win again: there is still one
        // score record and a win streak of 1.
        Phone.paint();
        Phone.paint();

        assertTrue(peaks.gameWon);
        assertEquals(1, SaveStore.getWinStreak("TriPeaks"));
        assertEquals(1, SaveStore.getBestWinStreak("TriPeaks"));
        assertEquals(0, SaveStore.getLossStreak("TriPeaks"));
        assertEquals(peaks.elapsedTime, SaveStore.getBestTime("TriPeaks"));
        RecordStore scores = RecordStore.openRecordStore("TriPeaksScores", false);
        assertEquals(1, scores.getNumRecords());
        scores.closeRecordStore();
        assertFalse(SaveStore.hasSavedGame("TriPeaks"));
    }
}
