package solitaire;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import solitaire.ui.SplashScreen;
import solitaire.utils.Card;

/**
 * Runs the MIDlet in MicroEmulator's headless phone, once per JVM, and works its screen as a
 * player does: keys and touches go through the phone's event queue.
 */
public final class Phone {

    /**
     * The key codes the menu and game canvases check for.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public interface Condition {
        boolean holds();
    }

    private static Solitaire midlet;

    public static synchronized Solitaire start() throws Exception {
        if (midlet == null) {
            // The emulator starts once per JVM, and all tests share the MIDlet. Record stores live
            // in memory. The 320x240 device matches paint's image. The jad supplies MIDlet-Version
            // for the About test.
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice", "320", "240",
                    "solitaire.Solitaire", "--propertiesjad", "target/solitaire.jad"});
            midlet = (Solitaire) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    /** Clears what the game stored and shows the main menu, as at a first start. */
    public static Solitaire reset() throws Exception {
        start();
        // Any key leaves the splash.
        if (current() instanceof SplashScreen) {
            key(FIRE);
        }
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores gives null when there are no stores.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        midlet.cardStyle = 0;
        // Tests that move by keys start from Golf.
        midlet.mainMenu.selectedItem = 0;
        Display.getDisplay(midlet).setCurrent(midlet.mainMenu);
        sync();
        return midlet;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public static Displayable current() {
        sync();
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        sync();
    }

    public static void touch(int x, int y) {
        display().pointerPressed(x, y);
        sync();
    }

    /** Chooses a main menu item by touching it. */
    public static Displayable choose(int item) {
        // x = 160 is the middle of the 320-pixel width. The +8 lands inside the item.
        touch(160, MenuScreen.MENU_TOP + item * MenuScreen.ITEM_HEIGHT + 8);
        return current();
    }

    /** Gives the command with this label of the current screen, as its soft key does. */
    public static void command(String label) throws Exception {
        Displayable screen = current();
        // Displayable has no public way to list its commands, so the private getCommands is called
        // by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++) {
            if (((Command) all.elementAt(i)).getLabel().equals(label)) {
                // Every command with this label is given, not just the first.
                display().commandAction((Command) all.elementAt(i), screen);
            }
        }
        sync();
    }

    /** A card with its face image, as the games give it. */
    public static Card card(Hashtable images, int value, int suit) {
        Card card = new Card(value, suit);
        card.img = (Image) images.get("" + (value + suit * 13));
        return card;
    }

    /** The image numbers of the cards, 0 for none. */
    public static String codes(Vector cards) {
        StringBuffer codes = new StringBuffer();
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            codes.append(card == null ? 0 : card.cardValue + card.colorValue * 13).append(' ');
        }
        return codes.toString();
    }

    /** Paints the current screen as the phone does, into a 320x240 image. */
    public static Image paint() {
        sync();
        Image screen = Image.createImage(320, 240);
        display().paint(screen.getGraphics());
        return screen;
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so pixels compare by colour alone.
        return rgb[0] & 0xffffff;
    }

    /** Waits until the phone's event queue has handled all that was put in it. */
    public static void sync() {
        final Object done = new Object();
        final boolean[] ran = {false};
        synchronized (done) {
            // callSerially runs after the events queued before it, so once this has run they are
            // handled. While done is held, the runnable cannot notify before wait has released the
            // lock, so the notify is never missed.
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            try {
                while (!ran[0]) {
                    // Rechecks ran after each wake, whether from the notify, the timeout or a
                    // spurious wakeup.
                    done.wait(5000);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitUntil(Condition condition) throws InterruptedException {
        // Polls every 10 ms, for up to about five seconds, then checks once more.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
        }
        if (!condition.holds()) {
            throw new AssertionError("timed out");
        }
    }
}
