/*
 * Drives the game canvases through the Phone helper to check behaviour both games share: the
 * clock, the left soft key that starts a new deal, and the right soft key that returns to the
 * menu. Each test starts from Phone.reset(), keeps the returned midlet and reads canvas fields and
 * SaveStore statistics after key presses. Choice 0 gives a GolfCanvas and choice 1 a TriPeaksView.
 */
package solitaire.ui;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;

import solitaire.Phone;
import solitaire.Solitaire;
import solitaire.utils.SaveStore;

public class BaseGameCanvasTest {

    Solitaire midlet;

    @Before
    public void setUp() throws Exception {
        midlet = Phone.reset();
    }

    @Test
    public void clockCountsWhileTheGameShowsAndKeepsItsValueThroughAPause() throws Exception {
        final BaseGameCanvas game = (BaseGameCanvas) Phone.choose(0);
        Phone.waitUntil(() -> game.elapsedTime == 2);

        MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
        phone.pauseApp();
        // The pause lasts longer than one tick, so a running clock would have moved past 2.
        Thread.sleep(1500);
        assertEquals(2, game.elapsedTime);

        phone.startApp();
        Phone.waitUntil(() -> game.elapsedTime != 2);
        // The first value after the restart is 3, so time spent paused is not added.
        assertEquals(3, game.elapsedTime);
    }

    @Test
    public void leftSoftOnAPlayedDealAsksFirstThenDealsAnewAndCountsTheLoss() throws Exception {
        SaveStore.setWinStreak(3, "Golf");
        GolfCanvas golf = (GolfCanvas) Phone.choose(0);
        // One dealt card makes the deal a played one, which is what makes the left soft key ask
        // first.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);

        Phone.key(Phone.LEFT_SOFT);
        assertNotNull(golf.message);
        // Right dismisses the question and the same game stays, with no loss counted.
        Phone.key(Phone.RIGHT);
        assertNull(golf.message);
        Phone.key(Phone.LEFT_SOFT);
        assertSame(golf, Phone.current());
        assertEquals(0, SaveStore.getLossStreak("Golf"));

        // A left soft key while the question shows confirms it. A new canvas with a full 17-card
        // stock replaces the old one, the loss streak rises to 1 and the win streak of 3 drops to
        // 0.
        Phone.key(Phone.LEFT_SOFT);
        GolfCanvas next = (GolfCanvas) Phone.current();
        assertNotSame(golf, next);
        assertSame(next, midlet.gameCanvas);
        assertEquals(17, next.stock.size());
        assertEquals(1, SaveStore.getLossStreak("Golf"));
        assertEquals(0, SaveStore.getWinStreak("Golf"));
    }

    @Test
    public void leftSoftOnAFreshDealDealsAtOnceWithoutALoss() throws Exception {
        TriPeaksView game = (TriPeaksView) Phone.choose(1);
        // Nothing was played, so no question is asked and no loss is counted.
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(Phone.current() instanceof TriPeaksView);
        assertNotSame(game, Phone.current());
        assertEquals(0, SaveStore.getLossStreak("TriPeaks"));
    }

    @Test
    public void rightSoftShowsTheMenuAndStopsTheClock() throws Exception {
        BaseGameCanvas game = (BaseGameCanvas) Phone.choose(0);
        // This waits over a second so the clock has ticked before the menu shows.
        Thread.sleep(1100);
        Phone.key(Phone.RIGHT_SOFT);
        assertSame(midlet.mainMenu, Phone.current());
        int time = game.elapsedTime;
        Thread.sleep(1200);
        assertEquals(time, game.elapsedTime);
        // Leaving for the menu also saved the Golf game.
        assertTrue(SaveStore.hasSavedGame("Golf"));
    }
}
