/*
 * Drives the main menu through the emulated phone, starting each test from a cleared store with
 * the menu showing. It opens each game and the Rules, Help and About forms, and the card style
 * list. It checks what shows, which game's rules appear, and that a chosen card style is stored
 * and drawn by the next game.
 */
package solitaire;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import solitaire.ui.GolfCanvas;
import solitaire.ui.TriPeaksView;
import solitaire.utils.SaveStore;

public class MenuScreenTest {

    Solitaire midlet;

    @Before
    public void setUp() throws Exception {
        midlet = Phone.reset();
    }

    /**
     * The text of the form's first item, read as a StringItem, or "" when the form is empty.
     */
    private String text(Form form) {
        return form.size() == 0 ? "" : ((StringItem) form.get(0)).getText();
    }

    // InfoForm drops a Back given within half a second of opening.
    private void back() throws Exception {
        Thread.sleep(600);
        Phone.command("Back");
    }

    @Test
    public void gamesShowAndRulesAreTheLastGamesRules() throws Exception {
        Phone.key(Phone.FIRE);
        assertTrue(Phone.current() instanceof GolfCanvas);
        assertSame(midlet.gameCanvas, Phone.current());

        Phone.key(Phone.RIGHT_SOFT);
        Form rules = (Form) Phone.choose(3);
        assertEquals("Rules", rules.getTitle());
        assertEquals(Rules.texts[0] + "\n", text(rules));
        assertTrue(midlet.mainMenu.active);
        back();
        assertSame(midlet.mainMenu, Phone.current());
        // Coming back from the form leaves no item highlighted.
        assertEquals(-1, midlet.mainMenu.selectedItem);
        assertFalse(midlet.mainMenu.active);

        // From -1, the first DOWN highlights Golf (0) and the second Tri Peaks (1).
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertTrue(Phone.current() instanceof TriPeaksView);
        assertSame(midlet.gameCanvas, Phone.current());

        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(Rules.texts[1] + "\n", text((Form) Phone.choose(3)));
    }

    @Test
    public void helpAndAboutShowAndGoBack() throws Exception {
        assertEquals("Help", ((Form) Phone.choose(4)).getTitle());
        back();
        assertSame(midlet.mainMenu, Phone.current());

        Form about = (Form) Phone.choose(5);
        String version = midlet.getAppProperty("MIDlet-Version");
        assertNotNull(version);
        assertTrue(text(about).indexOf("\nv" + version + "\n") != -1);
        back();
        assertSame(midlet.mainMenu, Phone.current());
    }

    @Test
    public void chosenCardStyleIsSavedAndUsedByTheNextGame() throws Exception {
        Phone.choose(2);
        Phone.key(Phone.DOWN);
        // The right soft key closes the list without keeping the highlighted style.
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, midlet.cardStyle);

        Phone.choose(2);
        // Two DOWNs from style 0 give 2, which FIRE keeps.
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        assertEquals(2, midlet.cardStyle);
        assertEquals(2, SaveStore.loadCardStyle());

        Phone.choose(0);
        Image screen = Phone.paint();
        Image background = Image.createImage("/s3_back.jpg");
        // The painted Golf screen must match, at the compared pixel, the background image expected
        // for the chosen style, and not the one for the default style.
        assertEquals(Phone.pixel(background, 5, 89), Phone.pixel(screen, 5, 100));
        assertNotEquals(Phone.pixel(Image.createImage("/s1_back.jpg"), 5, 89), Phone.pixel(screen, 5, 100));
    }
}
