/*
 * The MIDlet entry point, holding the app state that screens reach through it: the chosen game
 * index, card style, main menu and active game canvas. The constructor loads the saved card style,
 * builds the menu and shows a splash screen that leads to it. startApp loads card images on the
 * first start and resumes the canvas after that, and pauseApp pauses any active canvas.
 */
package solitaire;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import solitaire.ui.BaseGameCanvas;
import solitaire.ui.SplashScreen;
import solitaire.utils.SaveStore;

public class Solitaire extends MIDlet {

    public MenuScreen mainMenu = null;
    public int currentGame = 0;
    public int cardStyle = 0;
    /**
     * Null until a game canvas is assigned; startApp, pauseApp and InfoForm each check it before
     * use.
     */
    public BaseGameCanvas gameCanvas;
    public boolean firstStart = true;

    static {
        String[] storeNames = {"0_store13", "1_store13", "2_store13", "3_store13", "4_store13", "5_store13", "6_store12", "7_store12", "8_store12"};
    }

    public Solitaire() {

        // Load the card style saved by the user.
        this.cardStyle = SaveStore.loadCardStyle();

        if (mainMenu == null) {
            mainMenu = new MenuScreen(this, Display.getDisplay(this));
        }

        try {
            new SplashScreen("/splash.jpg", Display.getDisplay(this), mainMenu);
        } catch (Exception e) {
            System.out.println("error" + e);
        }
    }

    public void startApp() {

        // The first call only loads card images; later calls follow a pause and resume the canvas
        // if there is one.
        if (firstStart) {
            SaveStore.loadCardImages(2);
            firstStart = false;
        } else if (gameCanvas != null) {
            gameCanvas.resumeGame();
        }
        System.out.println("StartApp");

    }

    public void pauseApp() {

        if (gameCanvas != null) {
            gameCanvas.pauseGame();
        }
        System.out.println("AT MAIN PAUSE");
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void quit() {
        destroyApp(false);
        notifyDestroyed();
    }
}
