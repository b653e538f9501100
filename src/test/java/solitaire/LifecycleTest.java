package solitaire;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import solitaire.ui.SplashScreen;

public class LifecycleTest {

    @Test
    public void startsOnTheSplashThenShowsTheMenuAndExitEndsTheMidlet() throws Exception {
        final Solitaire midlet = Phone.start();
        assertTrue(Phone.current() instanceof SplashScreen);
        // The splash moves on by its two-second timer. waitUntil polls for up to about five
        // seconds.
        Phone.waitUntil(() -> Phone.current() == midlet.mainMenu);

        // Exit: the touch ends the MIDlet, and with it the display the touch came through.
        Phone.display().pointerPressed(160, MenuScreen.MENU_TOP + 6 * MenuScreen.ITEM_HEIGHT + 8);
        Phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
