/*
 * Checks Golf play through simulated keys and touches: dealing from the stock, playing tableau
 * cards by rank onto the foundation, resuming a game that was left, recording a win and mapping
 * touches to columns. Each test resets the phone and opens choice 0 as a GolfCanvas. Tests then
 * overwrite chosen cards with Phone.card so the rank rules face known values. The last test
 * shrinks the emulated screen to an upright size and checks where the message is drawn.
 */
package solitaire.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import solitaire.Phone;
import solitaire.utils.Card;
import solitaire.utils.SaveStore;

public class GolfCanvasTest {

    GolfCanvas golf;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        golf = (GolfCanvas) Phone.choose(0);
    }

    // Focus on the stock and deal its top card to the waste.
    private void deal() {
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
    }

    /**
     * This replaces only the last card of the column, the one in play; the column's size and its
     * other cards stay.
     */
    private void setBottomCard(int column, int value) {
        golf.tableau[column].setElementAt(Phone.card(golf.cardImages, value, 1), golf.tableau[column].size() - 1);
    }

    @Test
    public void dealingAndPlayingFollowTheRanks() throws Exception {
        deal();
        // Seven columns of five take 35 cards, which leaves 17. One deal leaves 16, puts a card on
        // the foundation and counts one move.
        assertEquals(16, golf.stock.size());
        assertEquals(1, golf.foundation.size());
        assertEquals(1, golf.moves);

        // With a king on the foundation, the ace at the foot of column 3 plays onto it. That
        // column shrinks from 5 to 4 and moves rise to 2.
        golf.foundation.setElementAt(Phone.card(golf.cardImages, 13, 0), 0);
        setBottomCard(3, 1);
        setBottomCard(4, 5);
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);
        assertEquals(4, golf.tableau[3].size());
        assertEquals("14 ", Phone.codes(golf.foundation));
        assertEquals(2, golf.moves);

        // The 5 in column 4 is not a neighbouring rank of the ace, so nothing moves and the move
        // count stays at 2.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(5, golf.tableau[4].size());
        assertEquals("14 ", Phone.codes(golf.foundation));
        assertEquals(2, golf.moves);
    }

    @Test
    public void gameLeftAndStartedAgainResumesTheSameBoard() throws Exception {
        // The wait gives the clock a nonzero value that must survive leaving and resuming.
        Thread.sleep(1500);
        deal();
        int time = golf.elapsedTime;
        assertTrue(time > 0);
        Phone.key(Phone.RIGHT_SOFT);

        GolfCanvas resumed = (GolfCanvas) Phone.choose(0);
        assertNotSame(golf, resumed);
        for (int c = 0; c < 7; c++) {
            assertEquals(Phone.codes(golf.tableau[c]), Phone.codes(resumed.tableau[c]));
        }
        assertEquals(Phone.codes(golf.stock), Phone.codes(resumed.stock));
        assertEquals(Phone.codes(golf.foundation), Phone.codes(resumed.foundation));
        // The resumed foundation card must come back with its image as well as its code.
        assertNotNull(((Card) resumed.foundation.elementAt(0)).img);
        assertEquals(time, resumed.elapsedTime);
        assertEquals(1, resumed.moves);
    }

    @Test
    public void clearingTheLastCardRecordsTheWin() throws Exception {
        SaveStore.setLossStreak(2, "Golf");
        deal();
        golf.foundation.setElementAt(Phone.card(golf.cardImages, 7, 0), 0);
        for (int c = 0; c < 7; c++) {
            golf.tableau[c].removeAllElements();
        }
        // Column 3 now holds only an 8 on a 7, so playing it empties the tableau and wins while
        // the stock still holds 16 cards.
        golf.tableau[3].addElement(Phone.card(golf.cardImages, 8, 2));
        Phone.key(Phone.UP);
        Phone.key(Phone.FIRE);

        assertTrue(golf.won);
        // The win clears the loss streak of 2 and starts a win streak and a best streak of 1. It
        // also stores the clock as the best time, writes one record to GolfScores and deletes the
        // saved game.
        assertEquals(1, SaveStore.getWinStreak("Golf"));
        assertEquals(1, SaveStore.getBestWinStreak("Golf"));
        assertEquals(0, SaveStore.getLossStreak("Golf"));
        assertEquals(golf.elapsedTime, SaveStore.getBestTime("Golf"));
        RecordStore scores = RecordStore.openRecordStore("GolfScores", false);
        assertEquals(1, scores.getNumRecords());
        scores.closeRecordStore();
        assertFalse(SaveStore.hasSavedGame("Golf"));

        // The stock still holds cards; a touch on it deals none after the win.
        Phone.paint();
        Phone.touch(100, 190);
        assertEquals(16, golf.stock.size());
        assertFalse(SaveStore.hasSavedGame("Golf"));
    }

    @Test
    public void touchesSelectTheColumnTheyHit() throws Exception {
        // The middles of the drawn columns 5 and 6.
        Phone.touch(27 + 39 * 5 + 16, 60);
        // The touch at x = 27 + 39 * 5 + 16 = 238 moves focus to column 5, and the one at 277
        // moves it to column 6.
        assertEquals(5, golf.focusIndex);
        Phone.touch(27 + 39 * 6 + 16, 60);
        assertEquals(6, golf.focusIndex);
    }

    @Test
    public void uprightScreenIsCoveredByItsMessageCentred() throws Exception {
        // A 128x160 phone held upright wraps the message to more than three lines.
        J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        screen.setDisplayRectangle(new Rectangle(0, 0, 128, 160));
        Phone.display().sizeChanged();
        try {
            Image shown = Phone.paint();
            int top = -1, bottom = -1;
            // Scans inside a 4 px margin and keeps the first and last rows that hold any pixel of
            // the value 0xfefefe.
            for (int y = 4; y < 156; y++) {
                for (int x = 4; x < 124; x++) {
                    if (Phone.pixel(shown, x, y) == 0xfefefe) {
                        top = top == -1 ? y : top;
                        bottom = y;
                    }
                }
            }
            // The top must lie more than 20 px down, and the gaps above and below may differ by
            // under 20 px, which holds only for a vertically centred message.
            assertTrue(top > 20);
            assertTrue(Math.abs(top - (159 - bottom)) < 20);
        } finally {
            // Restores the 320x240 screen the other tests draw on, even when an assertion failed.
            screen.setDisplayRectangle(new Rectangle(0, 0, 320, 240));
            Phone.display().sizeChanged();
        }
    }
}
