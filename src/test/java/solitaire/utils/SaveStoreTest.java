/*
 * Checks SaveStore against the emulated record store: the shapes of both deals, saving and loading
 * a TriPeaks game with its card positions, and per-game statistics, scores and the card style.
 * dealGame returns a Vector whose first element is the array of tableau Vectors and whose second
 * is the stock. loadGame returns the rows, stock, waste and two integers in the order saveGame
 * took them. After Phone.reset(), a value never written reads back as 0, as the last test checks.
 */
package solitaire.utils;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import solitaire.Phone;
import solitaire.ui.DeckFactory;

public class SaveStoreTest {

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    private void assertDeal(int rows, int[] sizes, int stock) {
        // Deals a fresh deck into the given number of rows, checks each tableau size and the stock
        // size, then pools every card to prove none repeats.
        Vector dealt = SaveStore.dealGame(DeckFactory.newDeck(), rows);
        Vector[] tableau = (Vector[]) dealt.elementAt(0);
        Vector cards = new Vector();
        assertEquals(sizes.length, tableau.length);
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], tableau[i].size());
            for (int j = 0; j < sizes[i]; j++) {
                cards.addElement(tableau[i].elementAt(j));
            }
        }
        assertEquals(stock, ((Vector) dealt.elementAt(1)).size());
        for (int i = 0; i < stock; i++) {
            cards.addElement(((Vector) dealt.elementAt(1)).elementAt(i));
        }
        boolean[] seen = new boolean[53];
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            // Rank plus 13 times colour gives each card its own index. The 53 slots leave room for
            // index 52, and a second card with the same index fails assertFalse.
            int n = card.cardValue + card.colorValue * 13;
            assertFalse(seen[n]);
            seen[n] = true;
        }
        // No repeats and 52 cards in all mean 52 different cards were dealt.
        assertEquals(52, cards.size());
    }

    @Test
    public void dealsHaveTheirShapeAndFiftyTwoDifferentCards() {
        // Five rows give seven columns of five and 17 stock cards; four rows give rows of 3, 6, 9
        // and 10 and 24 stock cards.
        assertDeal(5, new int[] {5, 5, 5, 5, 5, 5, 5}, 17);
        assertDeal(4, new int[] {3, 6, 9, 10}, 24);
    }

    @Test
    public void savedTriPeaksGameReadsBackUntilItIsDeleted() {
        Vector dealt = SaveStore.dealGame(DeckFactory.newDeck(), 4);
        Vector[] rows = (Vector[]) dealt.elementAt(0);
        Vector stock = (Vector) dealt.elementAt(1);
        Vector waste = new Vector();
        waste.addElement(stock.elementAt(0));
        stock.removeElementAt(0);
        // Null slots, as played cards leave them, must come through the save and load unchanged.
        rows[3].setElementAt(null, 0);
        rows[3].setElementAt(null, 9);
        int[][] positions = {{2, 83}, {33, 83}, {19, 62}};
        SaveStore.saveGame(rows, stock, waste, 75, 9, "TriPeaks");
        // Positions go through a separate call and come back through loadPositions.
        SaveStore.savePositions(positions, "TriPeaks");

        assertTrue(SaveStore.hasSavedGame("TriPeaks"));
        // Saving under "TriPeaks" leaves nothing stored under "Golf".
        assertFalse(SaveStore.hasSavedGame("Golf"));
        Vector saved = SaveStore.loadGame("TriPeaks");
        Vector[] savedRows = (Vector[]) saved.elementAt(0);
        assertEquals(4, savedRows.length);
        for (int r = 0; r < 4; r++) {
            assertEquals(Phone.codes(rows[r]), Phone.codes(savedRows[r]));
        }
        assertEquals(Phone.codes(stock), Phone.codes((Vector) saved.elementAt(1)));
        assertEquals(Phone.codes(waste), Phone.codes((Vector) saved.elementAt(2)));
        // The two integers come back in the order saveGame received them, 75 and then 9.
        assertEquals(new Integer(75), saved.elementAt(3));
        assertEquals(new Integer(9), saved.elementAt(4));
        int[][] savedPositions = SaveStore.loadPositions("TriPeaks");
        assertEquals(3, savedPositions.length);
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(positions[i], savedPositions[i]);
        }

        SaveStore.deleteSavedGame("TriPeaks");
        assertFalse(SaveStore.hasSavedGame("TriPeaks"));
        // After deletion, loadGame returns null instead of a game.
        assertNull(SaveStore.loadGame("TriPeaks"));
    }

    @Test
    public void statisticsScoresAndCardStyleReadBackPerGame() throws Exception {
        // Before anything is written, the best time and the card style read as 0.
        assertEquals(0, SaveStore.getBestTime("Golf"));
        assertEquals(0, SaveStore.loadCardStyle());
        SaveStore.setGamesPlayed(4, "Golf");
        SaveStore.setBestTime(95, "Golf");
        SaveStore.setWinStreak(2, "Golf");
        SaveStore.setBestWinStreak(5, "Golf");
        SaveStore.setLossStreak(1, "Golf");
        SaveStore.setBestTime(300, "TriPeaks");
        SaveStore.addScore(52, "1/2/2026", "Golf");
        SaveStore.addScore(48, "3/2/2026", "Golf");
        SaveStore.saveCardStyle(7);

        assertEquals(4, SaveStore.getGamesPlayed("Golf"));
        assertEquals(95, SaveStore.getBestTime("Golf"));
        assertEquals(300, SaveStore.getBestTime("TriPeaks"));
        assertEquals(2, SaveStore.getWinStreak("Golf"));
        assertEquals(5, SaveStore.getBestWinStreak("Golf"));
        assertEquals(1, SaveStore.getLossStreak("Golf"));
        // TriPeaks keeps its own statistics: its loss streak stays 0 while Golf's is 1, and its
        // best time of 300 leaves Golf's 95 untouched.
        assertEquals(0, SaveStore.getLossStreak("TriPeaks"));
        assertEquals(7, SaveStore.loadCardStyle());
        RecordStore scores = RecordStore.openRecordStore("GolfScores", false);
        assertEquals(2, scores.getNumRecords());
        // Each score is stored as text, the score, a space and the second argument, in records 1
        // and 2 in the order they were added.
        assertEquals("52 1/2/2026", new String(scores.getRecord(1)));
        assertEquals("48 3/2/2026", new String(scores.getRecord(2)));
        scores.closeRecordStore();
    }
}
