/*
 * Draws the main menu as a column of seven labels and turns keys and touches into a chosen item,
 * which choose dispatches by index to a game canvas, the card style list, an InfoForm or quitting
 * the MIDlet. The card style list is a second mode of the same canvas: while themeList is set,
 * paint, keyPressed and pointerPressed serve the list instead, and a picked style goes both to the
 * MIDlet and to the record store.
 */
package solitaire;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solitaire.ui.GolfCanvas;
import solitaire.ui.InfoForm;
import solitaire.ui.ScreenRenderer;
import solitaire.ui.TriPeaksView;
import solitaire.utils.SaveStore;

/**
 * The main menu, and the card style list that it opens.
 */
public final class MenuScreen extends Canvas {

    static final String[] ITEMS = {"Golf", "Tri Peaks", "Card Style", "Rules", "Help", "About", "Exit"};
    static final int ITEM_HEIGHT = 26;
    /**
     * Centres the seven rows on a 240-pixel-high screen: (240 - 26 * 7) / 2 = 29, so row i starts
     * at y = 29 + 26 * i.
     */
    static final int MENU_TOP = (240 - ITEM_HEIGHT * 7) / 2;

    private final Solitaire midlet;
    private final Display display;
    private Image backImage;

    // The highlighted item, -1: none.
    public int selectedItem = 0;
    // True while an info screen opened from the menu shows.
    public boolean active = false;

    // The card style list shows instead of the menu, with its highlighted theme.
    boolean themeList = false;
    int themeSelected = 0;

    public MenuScreen(Solitaire midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        setFullScreenMode(true);
        try {
            backImage = Image.createImage("/menu_back.jpg");
        } catch (IOException e) {
            System.out.println("IOException loading menu_back " + e);
        }
    }

    /**
     * Starts a game, 0 Golf or 1 Tri Peaks: its canvas resumes the saved game or deals a new one.
     */
    public void startGame(int game) {
        // Set before the new canvas is built; BaseGameCanvas.handleKey reads it to name the "Golf"
        // or "TriPeaks" stores and to deal the same game again.
        midlet.currentGame = game;
        // The game left on screen before stops its clock for good.
        if (midlet.gameCanvas != null) {
            midlet.gameCanvas.pauseGame();
        }
        if (game == 0) {
            midlet.gameCanvas = new GolfCanvas(midlet, display);
        } else {
            midlet.gameCanvas = new TriPeaksView(midlet, display);
        }
        display.setCurrent(midlet.gameCanvas);
    }

    protected void paint(Graphics g) {
        // The list mode returns early, so no menu rows are drawn under it; its "Back" label sits
        // over the key that keyPressed takes as -7.
        if (themeList) {
            ScreenRenderer.drawThemeList(g, themeSelected, 0);
            g.drawImage(ScreenRenderer.footerImage, 0, getHeight() - ScreenRenderer.footerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setFont(Rules.defaultFont);
            g.setColor(255, 255, 255);
            g.drawString("Back", getWidth() - 4, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            return;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (backImage != null) {
            g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(Rules.listFont);
        for (int i = 0; i < ITEMS.length; i++) {
            int y = MENU_TOP + i * ITEM_HEIGHT;
            g.setColor(255, 255, 255);
            if (i == selectedItem) {
                g.fillRoundRect(getWidth() / 2 - 70, y, 140, ITEM_HEIGHT - 2, 8, 8);
                g.setColor(0, 0, 0);
            }
            g.drawString(ITEMS[i], getWidth() / 2, y + (ITEM_HEIGHT - 2 - Rules.listFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        if (themeList) {
            // In the list, up and down stop at the first and last theme instead of wrapping; fire
            // keeps the highlighted style, and -7 leaves without changing it.
            if (keyCode == -1 && themeSelected > 0) {
                themeSelected--;
            } else if (keyCode == -2 && themeSelected < ScreenRenderer.themeNames.length - 1) {
                themeSelected++;
            } else if (keyCode == -5) {
                midlet.cardStyle = themeSelected;
                SaveStore.saveCardStyle(themeSelected);
                themeList = false;
            } else if (keyCode == -7) {
                themeList = false;
            }
        } else if (keyCode == -1) {
            // Up and down wrap around the seven items; -1 (no highlight) counts as the top, so up
            // from it gives 6 and down from it gives 0.
            selectedItem = selectedItem <= 0 ? ITEMS.length - 1 : selectedItem - 1;
        } else if (keyCode == -2) {
            selectedItem = selectedItem == ITEMS.length - 1 ? 0 : selectedItem + 1;
        } else if (keyCode == -5 && selectedItem != -1) {
            choose(selectedItem);
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        if (themeList) {
            return;
        }
        // Integer division truncates toward zero, so a touch above the rows, such as y = 20, gives
        // (20 - 29) / 26 = 0; the y >= MENU_TOP test keeps it from choosing Golf, and item < 7
        // drops touches below Exit, such as y = 211.
        int item = (y - MENU_TOP) / ITEM_HEIGHT;
        if (y >= MENU_TOP && item < ITEMS.length) {
            selectedItem = item;
            choose(item);
            repaint();
        }
    }

    private void choose(int item) {
        if (item < 2) {
            startGame(item);
        } else if (item == 2) {
            ScreenRenderer.loadImages();
            themeSelected = midlet.cardStyle;
            themeList = true;
        } else if (item < 6) {
            InfoForm info = new InfoForm(midlet, display, ITEMS[item], 0);
            // The form returns to this menu, and active stays true while it shows.
            info.returnScreen = this;
            active = true;
            display.setCurrent(info);
        } else {
            midlet.quit();
        }
    }
}
