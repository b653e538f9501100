/*
 * Runs a game of Golf solitaire on a full-screen canvas with seven tableau columns, a face-down
 * stock and a one-card waste held in foundation. The constructor either restores the saved "Golf"
 * game or deals a new one through SaveStore, then loads images. paint draws everything from the
 * fields: the piles, any card in flight and the status bars. The key and pointer handlers move the
 * focus (focusArea and focusIndex) and call dealStockCard or playTableauCard. Each of those runs a
 * blocking animation loop that repaints every frame, then puts the card on the waste, saves the
 * game and checks for a win.
 */
package solitaire.ui;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import solitaire.Solitaire;
import solitaire.utils.Card;
import solitaire.utils.SaveStore;

public final class GolfCanvas extends BaseGameCanvas {

    // ****************************************************************************
    Image overlayImage = null;
    /**
     * Placeholder drawn in the waste slot when the waste is empty or its entry is null.
     */
    Image xCardImage = null;
    Graphics graphics;
    /**
     * True while animateMove runs; paint then draws movingImage with the overlay at cardX, cardY.
     */
    boolean movingToFoundation = false;
    /**
     * True while animateDeal runs; paint then draws movingImage without the overlay.
     */
    boolean movingToWaste;
    int cardX = 0,  cardY = 0;
    Image movingImage;
    /**
     * Intermediate frames that animateDeal swaps in between the card back and the card face.
     */
    Image card2Image;
    Image card3Image;
    boolean won = false;
    /**
     * Bottom edge of the stock and waste, set to 200 by paint; the animations read it for their
     * target y, so it is 0 until the first paint.
     */
    int baseY = 0;
    /**
     * pointerPressed ignores taps while this is true; both animations clear it when they finish.
     */
    boolean busy = false;
    /**
     * Seven columns whose last element is the playable top card.
     */
    Vector[] tableau;
    // The waste: its top card is the last element.
    Vector foundation = new Vector();
    // 0=tableau, 1=stock/waste
    int focusArea = 0;
    /**
     * A column 0-6 when focusArea is 0; 0 for the stock or 1 for the waste when focusArea is 1.
     * Starts on the middle column.
     */
    int focusIndex = 3;
    // -1: no column selected.
    int selectedColumn = -1;
    /**
     * rowY[1] keeps the y that drawStock was given, so pointerPressed can hit-test the stock row.
     */
    int[] rowY = new int[2];
    int stackStep;
    int columnWidth;
    int rowHeight;
    /**
     * Counts deals and plays for the time bar; checkWin overwrites it.
     */
    int moves = 0;
    int timeLimit;
    /**
     * Holds the tableau array at index 0 and the stock at 1; a loaded game also has the waste at
     * 2, elapsed time at 3 and moves at 4.
     */
    Vector savedState;
    DeckFactory deckFactory = new DeckFactory();
    Image backgroundImage;
    Image stockCardImage;
    /**
     * Makes paint run the ScreenRenderer image load and initGraphics on the first frame only.
     */
    boolean themeLoaded = false;
    // Frames of a card animation, and the milliseconds between them.
    int steps = 8;
    /**
     * With 8 frames, each animation blocks its caller for at least 8 × 30 = 240 ms.
     */
    int stepDelay = 30;
    /**
     * Set by pointerPressed and cleared by any key other than the soft keys -6 and -7.
     */
    boolean pointerHeld = false;

    // ****************************************************************************
    public GolfCanvas(Solitaire solitaireApp, Display display) {

        super(solitaireApp, display);

        this.setFullScreenMode(true);

        // Initialize Tableau stack size constants: the 7-pixel gap between drawn columns.
        stackStep = 7;
        // Column c starts at x = 27 + 39c, so column 6 starts at 261 and ends at 293.
        columnWidth = 32;
        rowHeight = 19;
        // 17 + 19 × 6 + 49 = 180.
        rowY[0] = 17 + (rowHeight * 6) + 49;

        // Golf
        System.out.println("Golf");
        // Faces are keyed by the string of cardValue + colorValue × 13; for example, value 5 with
        // color 2 is key "31".
        cardImages = SaveStore.loadCardImages(2);

        if (SaveStore.hasSavedGame("Golf")) {
            System.out.println("True");
            fresh = false;
            loadSavedGame();
        } else {
            System.out.println("false");
            // The tableau comes back at index 0 and the stock at 1; the waste keeps its empty
            // initial Vector.
            savedState = SaveStore.dealGame(deckFactory.newDeck(), 5);
            stock = (Vector) savedState.elementAt(1);
            tableau = (Vector[]) savedState.elementAt(0);
            // Saving at once means leaving right after a deal resumes this same deal.
            saveGame();
            // Only a new deal sets startTime; the milliseconds are truncated to int.
            startTime = (int) System.currentTimeMillis(); // grab the current time since the game starts

        }

        // Load images.
        try {
            // File names use cardStyle + 1, so style 0 loads the s1 images.
            backgroundImage = Image.createImage("/s" + (solitaireApp.cardStyle + 1) + "_back.jpg");
            this.stockCardImage = Image.createImage("/cards/2/s" + (solitaireApp.cardStyle + 1) + "_card.png");
            xCardImage = Image.createImage("/cards/2/xCard.png");
            overlayImage = Image.createImage("/cards/2/color_overlay2.png");

            card2Image = Image.createImage("/cards/2/s" + (solitaireApp.cardStyle + 1) + "_card2.png");
            card3Image = Image.createImage("/cards/2/s" + (solitaireApp.cardStyle + 1) + "_card3.png");

            // Attaches a face image to every tableau card. A failure on one card is logged and the
            // loop goes on with the rest.
            for (int c = 0; c < 7; ++c) {
                for (int i = 0; i < tableau[c].size(); ++i) {
                    try {
                        Card aCard = (Card) tableau[c].elementAt(i);
                        ((Card) tableau[c].elementAt(i)).img = (Image) cardImages.get("" + (aCard.cardValue + (aCard.colorValue * 13)));

                    } catch (Exception e) {
                        System.out.println("IOException Loading CARD IMAGES" + e);
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("IOException LOADING other images");
        }
    }

    // ****************************************************************************
    protected final void paint(Graphics g) {

        // Runs on the first frame only, because it needs the Graphics that paint receives.
        if (themeLoaded == false) {
            ScreenRenderer.loadImages();
            themeLoaded = true;
            initGraphics(g);
        }

        // While suspended, paint skips the board; the overlay and the win and portrait messages
        // are still drawn.
        if (!suspended) {
            this.graphics = g;
            screenWidth = getWidth();
            screenHeight = getHeight();

            // Draw background.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);

            g.setColor(125, 125, 124);
            g.drawImage(backgroundImage, 0, 11, Graphics.TOP | Graphics.LEFT);

            drawTableau(g);

            // Draw Stock and Waste.
            baseY = 200;

            drawStock(g, baseY);
            drawWaste(g, baseY);

            // The card in flight is drawn after the piles, so it stays on top of them.
            if (movingToFoundation) {
                g.drawImage(movingImage, cardX, cardY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(overlayImage, cardX, cardY, Graphics.TOP | Graphics.LEFT);
            } else if (movingToWaste) {
                g.drawImage(movingImage, cardX, cardY, Graphics.TOP | Graphics.LEFT);
            }
            if (message != null) {
                ScreenRenderer.drawInfoCompact(g, this, message);
            }

            ScreenRenderer.drawTimeBar(g, this, elapsedTime, timeLimit, moves);
        }
        paintOverlay(g);

        if (won) {
            ScreenRenderer.drawInfoCompact(g, this, "Congratulations! You have won!");
        }

        // Drawn last, over everything, whenever the height exceeds the width.
        if (getHeight() > getWidth()) {
            ScreenRenderer.drawInfoFull(g, this, "Portrait view is not supported. Please switch back to Landscape view.");
        }

    }

    // ****************************************************************************
    protected final void hideNotify() {
        // Losing visibility pauses the game, and showNotify resumes it.
        pauseGame();
    }

    // ****************************************************************************
    protected final void showNotify() {
        resumeGame();
    }

    // ****************************************************************************
    private void drawTableau(Graphics g) {
        // Card i of column c sits at x = 27 + 39c, y = 17 + 19i; for example, card 2 of column 1
        // is drawn at (66, 55).
        for (int c = 0; c < 7; ++c) {
            for (int i = 0; i < tableau[c].size(); ++i) {
                g.drawImage(((Card) tableau[c].elementAt(i)).img, (27 + stackStep * c) + (columnWidth * c), 17 + (rowHeight * i), Graphics.TOP | Graphics.LEFT);
                // 0=tableau, 1=stock/waste
                if (focusArea == 0 && focusIndex == c) {
                    if (i == (tableau[c].size() - 1)) {
                        // Only the top card of the focused column gets the overlay.
                        g.drawImage(overlayImage, (27 + stackStep * c) + (columnWidth * c), 17 + (rowHeight * i), Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    // ****************************************************************************
    private void drawStock(Graphics g, int y) {
        // The stock starts 83 px left of centre, at x = 77 on a 320 px wide screen, and each card
        // is drawn 3 px right of the one before, anchored at its bottom edge.
        int x = (screenWidth / 2) - 51 - 32;
        for (int i = 0; i < stock.size(); ++i) {
            if (stock.size() != 0) {
                g.drawImage(stockCardImage, x + i * 3, y, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        // 0=tableau, 1=stock/waste
        if (focusArea == 1 && focusIndex == 0) {
            if (stock.size() != 0)
            {
                // The overlay sits on the last card drawn, which is the rightmost one.
                g.drawImage(overlayImage, x + (stock.size() - 1) * 3, y, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // pointerPressed uses this value to find the stock row.
        rowY[1] = y;
    }

    // ****************************************************************************
    private void drawWaste(Graphics g, int y) {
        // The animations trim the waste to one entry, so normally only i = 0 is drawn, at
        // screenWidth / 2 + 32.
        if (foundation.size() != 0) {
            for (int i = 0; i < foundation.size(); ++i) {
                if (foundation.elementAt(i) == null) {
                    g.drawImage(xCardImage, screenWidth / 2 + 32, y, Graphics.BOTTOM | Graphics.LEFT);
                    // 0=tableau, 1=waste
                    if (focusArea == 1 && focusIndex == 1) {
                        g.drawImage(overlayImage, screenWidth / 2 + 32, y, Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else {
                    // Each further entry would be shifted 12 px left and 18 px down.
                    g.drawImage(((Card) foundation.elementAt(i)).img, screenWidth / 2 + 32 - 12 * i, y + 18 * i, Graphics.BOTTOM | Graphics.LEFT);
                    // 0=tableau, 1=waste
                    if (focusArea == 1 && focusIndex == 1) {
                        if (i == (foundation.size() - 1)) {
                            g.drawImage(overlayImage, screenWidth / 2 + 32 - 12 * i, y + 18 * i, Graphics.BOTTOM | Graphics.LEFT);
                        }
                    }
                }
            }
        } else {
            g.drawImage(xCardImage, screenWidth / 2 + 32, y, Graphics.BOTTOM | Graphics.LEFT);
            // 0=tableau, 1=waste
            if (focusArea == 1 && focusIndex == 1) {
                g.drawImage(overlayImage, screenWidth / 2 + 32, y, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    public final synchronized void keyPressed(int keyCode) {
        // Any key other than the two soft keys clears pointerHeld.
        if (keyCode != -6 && keyCode != -7) {
            pointerHeld = false;
        }
        // Once the game is won, only key -6 is processed.
        if (won && keyCode != -6) {
            return;
        }
        if (keyCode == -5) {

            fresh = false;

            // Key -5 deals when the stock is focused and plays the top card of the focused column
            // when the tableau is focused.
            if (focusArea == 1 && focusIndex == 0) {
                dealStockCard();
                repaint();
            } else if (focusArea == 0) {
                System.out.println("k1");
                selectedColumn = focusIndex;
                playTableauCard();
                System.out.println("k2");
                // If the play emptied the column, focus moves right from column 3 to the first
                // non-empty column, and failing that left from column 3. For example, with columns
                // 3-6 empty and column 1 not, the second loop stops with focusIndex at 1. If every
                // column is empty, focusIndex ends at -1.
                if (tableau[focusIndex].size() == 0) {
                    repaint();
                    int c = 3;
                    focusIndex = 3;
                    System.out.println("k3");
                    while (c < 7) {
                        if (tableau[c].size() != 0) {
                            break;
                        }
                        System.out.println("k4 " + c);
                        focusIndex = ++c;
                    }
                    if (c == 7 && tableau[6].size() == 0) {
                        c = 3;
                        while (c >= 0) {
                            if (tableau[c].size() != 0) {
                                break;
                            }
                            System.out.println("k4 " + c);
                            focusIndex = --c;
                        }
                    }
                    System.out.println("k5");
                }
                repaint();
            }

        } else if (keyCode == -4) {
            // Key -4 steps right, wrapping from column 6 to column 0, then skips empty columns to
            // the right but stops at column 6. For example, from column 2 with columns 3 and 4
            // empty, focus lands on column 5.
            if (focusArea == 0) {
                if (focusIndex < 6) {
                    ++focusIndex;
                } else {
                    focusIndex = 0;
                }
                for (int c = focusIndex; tableau[c].size() == 0 && c < 6;) {
                    focusIndex = ++c;
                }
            } else {
                // From the stock or waste row, this key goes back to the tableau, centred on
                // column 3.
                --focusArea;
                focusIndex = 3;
                resetSelection();
            }
            repaint();
        } else if (keyCode == -3) {
            // Key -3 mirrors key -4: it steps left, wraps from column 0 to column 6 and skips
            // empty columns down to column 0.
            if (focusArea == 0) {
                if (focusIndex > 0) {
                    --focusIndex;
                } else {
                    focusIndex = 6;
                }
                for (int c = focusIndex; tableau[c].size() == 0 && c > 0;) {
                    focusIndex = --c;
                }

            } else {
                --focusArea;
                focusIndex = 3;
                resetSelection();
            }
            repaint();
        } else if (keyCode == -1) {
            // Key -1 sets focusIndex to 3 even when the tableau is already focused.
            focusIndex = 3;
            if (focusArea > 0) {
                System.out.println("Here@1");
                --focusArea;
                resetSelection();
                repaint();
            }

        } else if (keyCode == -2) {
            // Key -2 does nothing while the stock is empty, so the stock row cannot be focused
            // then; otherwise it toggles between the tableau and the stock.
            if (stock.size() == 0) {
                return;
            }
            if (focusArea == 1) {
                --focusArea;
                focusIndex = 3;
                resetSelection();
            } else if (focusArea < 1) {
                ++focusArea;
                focusIndex = 0;
            } else {
                focusArea = 0;
                for (int x = 0; tableau[x].size() == 0 && x < 7;) {
                    focusIndex = ++x;
                }
            }
            repaint();
        }
        // Every key, including those handled above, is also passed to handleKey.
        handleKey(keyCode);
        repaint();

    }

    // ****************************************************************************
    private static boolean isNextRank(Card card1, Card card2) {
        // Suits are ignored: a 4 and a 5 match in either order, but two 4s do not.
        if (card1.cardValue == card2.cardValue + 1 || card1.cardValue == card2.cardValue - 1) {
            return true;
        }
        if (card1.cardValue == 13 && card2.cardValue == 1) {
            return true; // King & Ace? wrap up the sequence...
        }
        if (card1.cardValue == 1 && card2.cardValue == 13) {
            return true; // Ace & King? wrap down the sequence...
        }

        return false;
    }

    private boolean canPlayWaste() {
        // Callers must have checked that the waste is non-empty and that selectedColumn is a
        // non-empty column. A null waste entry blocks every play.
        if (foundation.elementAt(foundation.size() - 1) == null) {
            return false;
        }
        if (isNextRank((Card) foundation.elementAt(foundation.size() - 1), (Card) tableau[selectedColumn].elementAt(tableau[selectedColumn].size() - 1))) {
            return true;
        }
        return false;
    }

    public final void keyReleased(int param) {
    }

    // ---------------------------------------------------------------------------
    // Pointed device event handling
    // ---------------------------------------------------------------------------
    protected final void pointerPressed(int x, int y) {
        pointerHeld = true;

        // Taps are ignored while this is true.
        if (busy) {
            return;
        }

        // Bottom bar button clicked.
        if (y > screenHeight - 14 - 10)
        {
            // The bottom 24 px act as the soft-key bar: x below 80 presses -6, x within 80 px of
            // the right edge presses -7, and the middle does nothing.
            if (x < 80)
            {
                keyPressed(-6); // Left soft-button click.
            } else {
                if (x > screenWidth - 80)
                {
                    keyPressed(-7); // Right soft-button click.
                }
            }
            return;
        }

        // Has the game been won? A cleared tableau wins even with cards left in the stock.
        if (tableauEmpty()) {
            // The check runs before hit-testing, so any tap after the tableau is cleared shows the
            // win.
            won = true;
            repaint();
            return;
        }

        // Get the selected column or deal stock card.
        if (y < 151) {
            // Column bounds are x < 27 + 39(k + 1) for column k: below 66 is column 0 (including x
            // < 27), and 261 to 299 is column 6.
            System.out.println("LESS Than y " + y + " " + (200));
            if (x < 27 + (stackStep * 1) + (columnWidth * 1)) {
                focusIndex = 0;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 2) + (columnWidth * 2)) {
                focusIndex = 1;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 3) + (columnWidth * 3)) {
                focusIndex = 2;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 4) + (columnWidth * 4)) {
                focusIndex = 3;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 5) + (columnWidth * 5)) {
                focusIndex = 4;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 6) + (columnWidth * 6)) {
                focusIndex = 5;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else if (x < 27 + (stackStep * 7) + (columnWidth * 7)) {
                focusIndex = 6;
                focusArea = 0;
                selectedColumn = focusIndex;
            } else {
                // Past the last column, playTableauCard runs with selectedColumn at -1, the value
                // the plays and deals leave behind, so nothing moves.
                playTableauCard();
                repaint();
                return;
            }
            playTableauCard(); // Play the selected card from the tableau.
            repaint();
        } else if (y < rowY[1] + 20) {
            // Taps on the left half deal, taps on the right only move focus to the waste.
            if (x < screenWidth / 2) {
                // This row covers y from 151 up to rowY[1] + 20, which is 220 once paint has run.
                focusArea = 1;
                focusIndex = 0;
                dealStockCard();
                repaint();
            } else {
                focusArea = 1;
                focusIndex = 1;
            }
        }
    }

    // ---------------------------------------------------------------------------
    private void dealStockCard() {
        // Golf always deals from the stock.
        fresh = false;

        // An empty stock deals nothing and adds no move; it only sends the focus back to the
        // tableau below.
        if (stock.size() != 0) {
            ++moves;

            // Both branches do the same work: take the first stock card, load its face from
            // "/cards/2/<key>.png", remove it and animate it to the waste.
            if (foundation.size() == 1) {


                Card aCard = (Card) stock.elementAt(0);
                try {
                    aCard.img = Image.createImage("/cards/2/" + (aCard.cardValue + (aCard.colorValue * 13)) + ".png");
                } catch (IOException e) {
                    System.out.println("IOException " + e);
                }

                stock.removeElementAt(0);
                // The flight starts at screenWidth / 2 - 32 - (17 - remaining) × 3; for example,
                // with width 320 and 16 cards left, x = 125. It ends at screenWidth / 2 + 32,
                // lifted by the card height to match the waste's bottom anchor.
                animateDeal(aCard, (screenWidth / 2) - 32 - (17 - stock.size()) * 3, baseY - aCard.img.getHeight(), screenWidth / 2 + 32, baseY - aCard.img.getHeight());
            } else {

                Card aCard = (Card) stock.elementAt(0);


                stock.removeElementAt(0);
                try {
                    aCard.img = Image.createImage("/cards/2/" + (aCard.cardValue + (aCard.colorValue * 13)) + ".png");
                } catch (IOException e) {
                    System.out.println("IOException " + e);
                }

                animateDeal(aCard, (screenWidth / 2) - 32 - (17 - stock.size()) * 3, baseY - aCard.img.getHeight(), screenWidth / 2 + 32, baseY - aCard.img.getHeight());

            }
        }
        // With the stock gone it can no longer hold focus, so focus goes back to tableau column 3,
        // or to the first non-empty column if column 3 is empty.
        if (stock.size() == 0) {
            focusIndex = 3;
            resetSelection();
            repaint();
        }
        selectedColumn = -1;
        System.gc();
    }

    // ---------------------------------------------------------------------------
    private void playTableauCard() {
        // Does nothing when no column is selected or the column is empty.
        if (selectedColumn == -1 || tableau[selectedColumn].size() == 0) {
            selectedColumn = -1;
            return;
        }

        // Does the waste have any cards?
        if (foundation.size() != 0) {


            // Is the card allowed to be played?
            if (canPlayWaste()) {
                // The card is removed before the animation, so its column is drawn without it
                // during the flight; a card that does not match is left in place and no move is
                // counted.
                Card card = (Card) tableau[selectedColumn].elementAt(tableau[selectedColumn].size() - 1);
                tableau[selectedColumn].removeElementAt(tableau[selectedColumn].size() - 1);

                // Count the play.
                ++moves;
                // The flight starts 6 px above where drawTableau drew the card (11 instead of 17 +
                // 19 × new size).
                animateMove(card, (27 + stackStep * selectedColumn) + (columnWidth * selectedColumn), 11 + (rowHeight * tableau[selectedColumn].size()), screenWidth / 2 + 32, baseY - card.img.getHeight());
            }

        }
        // Leaves selectedColumn at -1 whether or not a card was played.
        selectedColumn = -1;
    }

    private void animateMove(Card aCard, int startX, int startY, int destX, int destY) {
        selectedColumn = -1;
        // Each frame adds dx / steps, and the remainder is applied at the start so the last frame
        // lands exactly on the target. For example, dx = 100 gives increments of 12 and a start
        // offset of 4; dx = -100 gives -12 and -4.
        int dx = destX - startX;
        int dy = destY - startY;
        int incrementX = dx / steps;
        int incrementY = dy / steps;
        int diffX = dx - (incrementX * steps);
        int diffY = dy - (incrementY * steps);
        cardX = startX + diffX;
        cardY = startY + diffY;
        movingImage = aCard.img;
        movingToFoundation = true;
        for (int i = 0; i < steps; i++) {
            cardX += incrementX;
            cardY += incrementY;
            repaint();
            // Forces each frame to paint before the sleep, otherwise the frames would merge into
            // one repaint.
            serviceRepaints();
            try {
                Thread.sleep(stepDelay);
            } catch (Exception e) {
                System.out.println("Sleep exception");
            }
        }
        movingToFoundation = false;
        // Adding the card and then dropping the oldest keeps only the newest card on the waste.
        foundation.addElement(aCard);
        if (foundation.size() > 1)
        {
            foundation.removeElementAt(0);
        }
        // The game is saved after every play.
        saveGame();
        int cardWidth = movingImage.getWidth();
        int cardHeight = movingImage.getHeight();
        // Repaints a region around the last frame position, sized from the card image.
        repaint(cardX - cardWidth, cardY - cardHeight, cardWidth * 4, cardHeight * 3); //repaint the card size and then some
        // Check for a win.
        if (checkWin()) {
            won = true;
            repaint();
        }
        busy = false;
    }

    private void animateDeal(Card aCard, int startX, int startY, int destX, int destY) {
        selectedColumn = -1;
        int dx = destX - startX;
        int dy = destY - startY;
        int incrementX = dx / steps;
        int incrementY = dy / steps;
        int diffX = dx - (incrementX * steps);
        int diffY = dy - (incrementY * steps);
        cardX = startX + diffX;
        cardY = startY + diffY;
        movingImage = stockCardImage;
        movingToWaste = true;
        for (int i = 0; i < steps; i++) {
            // Frames 0-1 show the back, 2-3 card2, 4-5 card3 and 6-7 the face.
            if (i == 2) {
                movingImage = card2Image;
            }
            if (i == 4) {
                movingImage = card3Image;
            }
            if (i == 6) {
                movingImage = aCard.img;
            }
            cardX += incrementX;
            cardY += incrementY;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(stepDelay);
            } catch (Exception e) {
                System.out.println("Sleep exception");
            }
        }
        movingToWaste = false;
        foundation.addElement(aCard);
        if (foundation.size() > 1) {
            foundation.removeElementAt(0);
        }
        saveGame();
        repaint();
        // Check for a win.
        if (checkWin()) {
            won = true;
            repaint();
        }
        busy = false;
    }

    // ****************************************************************************
    private boolean tableauEmpty() {
        // Unlike checkWin, this records no statistics.
        for (int c = 0; c < 7; ++c) {
            if (tableau[c].size() != 0) {
                System.out.println("Returning false");
                return false;
            }
        }
        return true;
    }

    private boolean checkWin() {
        // The game is won only when all seven columns are empty, whatever the stock still holds.
        for (int i = 0; i < 7; ++i) {
            if (tableau[i].size() != 0) {
                return false;
            }
        }
        won = true;

        // The score passed to addScore is always 52, whatever moves were counted.
        moves = 52;

        // scoreSaved lets the statistics be recorded only once, even though checkWin runs after
        // every animation.
        if (!scoreSaved) {
            SaveStore.setGamesPlayed(SaveStore.getGamesPlayed("Golf") + 1, "Golf");
            int bestTime = SaveStore.getBestTime("Golf");

            // A stored best time of 0 means none has been recorded yet.
            if (bestTime == 0 || bestTime > elapsedTime) {
                SaveStore.setBestTime(elapsedTime, "Golf");
            }
            // A win adds one to the win streak, resets the loss streak and raises the best streak
            // when the new streak exceeds it.
            int winStreak = SaveStore.getWinStreak("Golf");
            winStreak++;
            SaveStore.setWinStreak(winStreak, "Golf");
            SaveStore.setLossStreak(0, "Golf");

            int curStreak = SaveStore.getWinStreak("Golf");
            int bestStreak = SaveStore.getBestWinStreak("Golf");
            if (curStreak > bestStreak) {
                SaveStore.setBestWinStreak(curStreak, "Golf");
            }

            // Get the current day.
            Calendar calendar = Calendar.getInstance();
            String date;
            int day;
            int month;
            int year;
            // Calendar months start at 0, hence the + 1; the date is written as day/month/year
            // without leading zeros.
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH) + 1;
            year = calendar.get(Calendar.YEAR);
            date = day + "/" + month + "/" + year;
            SaveStore.addScore(moves, date, "Golf");

            // With the save deleted, the next GolfCanvas deals a fresh game.
            SaveStore.deleteSavedGame("Golf"); // Delete the saved game.
            scoreSaved = true;
        }
        return true;
    }

    // ****************************************************************************
    private void saveGame() {
        // The order of these arguments matches the indices that loadSavedGame reads back.
        SaveStore.saveGame(tableau, stock, foundation, elapsedTime, moves, "Golf");
    }

    private void loadSavedGame() {
        // elapsedTime and moves are restored, but startTime is left as it is.
        savedState = SaveStore.loadGame("Golf");
        tableau = (Vector[]) savedState.elementAt(0);
        stock = (Vector) savedState.elementAt(1);
        foundation = (Vector) savedState.elementAt(2);
        elapsedTime = ((Integer) savedState.elementAt(3)).intValue();
        moves = ((Integer) savedState.elementAt(4)).intValue();
        // drawWaste draws the waste card's face.
        for (int i = 0; i < foundation.size(); ++i) {
            // Waste faces come from cardImages here; tableau faces are attached by the constructor
            // loop that runs next, and stock faces are loaded when dealt.
            Card aCard = (Card) foundation.elementAt(i);
            if (aCard != null) {
                aCard.img = (Image) cardImages.get("" + (aCard.cardValue + (aCard.colorValue * 13)));
            }
        }
    }

    // ****************************************************************************
    private void resetSelection() {
        System.out.println("Here@2");
        // Reselect the tableau.
        focusArea = 0;

        int x = 0;
        // focusIndex is kept as it is unless column 3 is empty, and then the first non-empty
        // column from the left is used; the callers set focusIndex to 3 before calling.
        if (tableau[3].size() == 0) {
            System.out.println("Here@3");
            focusIndex = 0;
            while (tableau[x].size() == 0 && x != 7) {
                System.out.println("Here@4-" + x);
                focusIndex = ++x;
            }
        }
    }
}
