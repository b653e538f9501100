package solitaire.ui;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import solitaire.Rules;
import solitaire.Solitaire;
import solitaire.utils.SaveStore;

/**
 * The game screen both games draw on: the game clock, the footer with the soft keys and what
 * the soft keys do.
 */
public abstract class BaseGameCanvas extends Canvas {

    protected final Solitaire midlet;
    protected final Display display;

    // Set while another screen covers the game: paint then skips the board.
    public boolean suspended = false;

    // The face images of the cards, from "1" to "52".
    Hashtable cardImages;
    Vector stock;
    int screenWidth;
    int screenHeight;

    // The seconds played, counted from startTime (milliseconds cut to an int, so only
    // differences count).
    int elapsedTime = 0;
    int startTime;
    private Timer clock;

    // A prompt drawn over the board, or null.
    String message = null;
    // True until the deal is first played.
    boolean fresh = true;
    // True once the win is recorded.
    boolean scoreSaved = false;

    public BaseGameCanvas(Solitaire midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * Stops the clock where it stands.
     */
    public void pauseGame() {
        if (clock != null) {
            // A cancelled Timer cannot be scheduled again, so resumeGame makes a new one.
            clock.cancel();
            clock = null;
        }
    }

    /**
     * Starts the clock again from the value it stood at.
     */
    public void resumeGame() {
        // Keeps the one running clock. A second Timer would keep ticking out of pauseGame's reach.
        if (clock != null) {
            return;
        }
        // Back-dates the start by the seconds already played, so the count goes on from there.
        // With 90 s played at time T, startTime = T - 90000.
        startTime = (int) System.currentTimeMillis() - elapsedTime * 1000;
        clock = new Timer();
        clock.schedule(new TimerTask() {
            public void run() {
                if (!scoreSaved) {
                    // Runs on the Timer thread. Once the win is recorded the count stops, so the
                    // time shown stays the recorded one.
                    elapsedTime = ((int) System.currentTimeMillis() - startTime) / 1000;
                    repaint();
                }
            }
        }, 1000, 1000);
    }

    /**
     * The one-time setup that needs the Graphics, done on the first paint.
     */
    void initGraphics(Graphics g) {
        g.setFont(Rules.defaultFont);
    }

    /**
     * Draws the footer with the soft key labels.
     */
    void paintOverlay(Graphics g) {
        int footerY = getHeight() - ScreenRenderer.footerImage.getHeight();
        g.drawImage(ScreenRenderer.footerImage, 0, footerY, Graphics.TOP | Graphics.LEFT);
        g.setFont(Rules.defaultFont);
        g.setColor(255, 255, 255);
        g.drawString("New Game", 4, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("Menu", getWidth() - 4, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * The keys both games share: left soft starts a new deal, asking first while a deal is
     * under way, and right soft shows the main menu. Any other key clears the prompt.
     */
    void handleKey(int keyCode) {
        if (keyCode == -6) {
            // Only a deal that has been played and not won asks for confirmation and counts as a
            // loss.
            boolean underWay = !fresh && !scoreSaved;
            // The first press only sets the prompt. Any other key clears it, so it takes two
            // presses in a row to end a deal.
            if (underWay && message == null) {
                message = "Press New Game again to end this game and deal a new one.";
                return;
            }
            String game = midlet.currentGame == 0 ? "Golf" : "TriPeaks";
            if (underWay) {
                // A deal given up counts as a loss.
                SaveStore.setLossStreak(SaveStore.getLossStreak(game) + 1, game);
                SaveStore.setWinStreak(0, game);
            }
            // Deleted before startGame, so the new canvas deals afresh instead of resuming.
            SaveStore.deleteSavedGame(game);
            midlet.mainMenu.startGame(midlet.currentGame);
        } else if (keyCode == -7) {
            display.setCurrent(midlet.mainMenu);
        } else {
            message = null;
        }
    }
}
