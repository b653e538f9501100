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

/**
 * Tri Peaks view. The tableau is four rows of 3, 6, 9 and 10 cards, held in cp[0] to cp[3]. A
 * removed card leaves a null in its slot, so column indexes never shift. The waste pile holds at
 * most one card.
 */
public final class TriPeaksView extends BaseGameCanvas {

    //The number of cards in tripeaks
    int cardTotal = 28;

    //the amount of space between cards
    int rowGap = 3;

    int pauseTicks = 0;

    Image highlightImage;
    Image emptyPileImage;

    boolean dragging = false;

    //have the card positions been stored?
    boolean positionsSaved = false;
    int stepRow = 3;
    int animX = 0, animY = 0;
    Image animImage;

    //is the game won?
    boolean gameWon = false;

    //get a graphics object to paint on
    Graphics g;

    //index into positions of the selected card
    int pos = 0;

    //row and column of each tableau card, in navigation order
    int[][] positions = new int[][] {{3, 0}, {3, 1}, {2, 0}, {3, 2}, {2, 1}, {1, 0}, {3, 3}, {2, 2}, {1, 1}, {0, 0}, {3, 4}, {2, 3}, {3, 5}, {2, 4}, {1, 2}, {3, 6}, {2, 5}, {1, 3}, {0, 1}, {3, 7}, {2, 6}, {3, 8}, {2, 7}, {1, 4}, {3, 9}, {2, 8}, {1, 5}, {0, 2}};

    //stores the x and y values of the cards using positions
    int[][] cardPositions = new int[cardTotal][2];

    //Indicates that an animation is in progress
    boolean animating = false;

    /**
     * Cards, positions and flags for the fanned-card overlays drawn at the end of the board paint.
     */
    Card[] fanCards;
    int[] fanXs, fanYs;
    boolean fanAtPositions = false;

    boolean fanAtCursor = false;
    int fanCursorX = 0, fanCursorY = 0;

    //the tableau rows; a removed card leaves null
    Vector[] cp;
    Vector wastePile = new Vector();
    //0: a tableau card is selected, 1: the stock
    int selectedMode = 0;
    //row and column of the selected card are stepRow and col
    int col = 0;
    //-1: no card picked by touch
    int pile = -1;
    //loc[0]: tableau top to screen bottom, loc[1]: y of the stock
    int[] loc = new int[2];
    //which cards can be played, in navigation order (positions)
    boolean[] availablePositions = new boolean[cardTotal];
    int cardSpacing;
    int cardHeight = 38;
    //the moves
    int moves = 0;
    int minutes;
    Vector dealResult;
    Image cardBackImage;
    Image flipImage1;
    Image flipImage2;
    Image imageBack;
    boolean imagesLoaded = false;
    boolean turningCard = false;
    //frames of a card animation and the milliseconds between them
    int animationSteps = 8;
    int animationDelay = 30;
    boolean pointerUsed = false;

    /**
     * Create the game environment
     *
     * @param amidlet the midlet that is creating this view
     */
    public TriPeaksView(Solitaire amidlet, Display display) {
        super(amidlet, display);
        int[] deckCards = new int[]{0, 1, 3, 6, 10, 12, 15, 19, 21, 24, 2, 4, 7, 11, 13, 16, 20, 22, 25, 5, 8, 14, 17, 23, 26, 9, 18, 27};

        cardSpacing = 14;
        fresh = true;

        //load the card image table
        cardImages = SaveStore.loadCardImages(4);
        try {
            //restore a saved game or deal a new one
            if (SaveStore.hasSavedGame("TriPeaks")) {
                fresh = false;
                // Restored positions are reused as they are. drawTableau never recomputes them
                // while positionsSaved is true.
                cardPositions = SaveStore.loadPositions("TriPeaks");
                positionsSaved = true;
                selectedMode = 0;
                restoreState();
            } else {
                // A fresh deal gives the four tableau rows at element 0 and the stock at element
                // 1. The state is saved at once, so a later launch restores this deal.
                dealResult = SaveStore.dealGame(DeckFactory.newDeck(), 4);
                stock = (Vector) dealResult.elementAt(1);
                cp = (Vector[]) dealResult.elementAt(0);
                //the ten bottom row cards, listed first in deckCards, are free to play
                for (int i = 0; i < 10; i++) {
                    availablePositions[deckCards[i]] = true;
                }
                startTime = (int) System.currentTimeMillis();
                saveState();
            }

            highlightImage = Image.createImage("/cards/4/color_overlay2.png");
            cardBackImage = Image.createImage("/cards/4/s" + (amidlet.cardStyle + 1) + "_card.png");
            emptyPileImage = Image.createImage("/cards/4/xCard.png");
            flipImage1 = Image.createImage("/cards/4/s" + (amidlet.cardStyle + 1) + "_card2.png");
            flipImage2 = Image.createImage("/cards/4/s" + (amidlet.cardStyle + 1) + "_card3.png");
            imageBack = Image.createImage("/s" + (amidlet.cardStyle + 1) + "_back.jpg");

            cardSpacing = 32;
            
            //this fills the center piles with cards
            for (int i = 0; i < 4; i++) {
                // Null slots are removed cards from a restored game and have no image to attach.
                for (int j = 0; j < cp[i].size(); j++) {
                    if (cp[i].elementAt(j) != null) {
                        Card card = (Card) cp[i].elementAt(j);
                        ((Card) cp[i].elementAt(j)).img = (Image) cardImages.get("" + (card.cardValue + card.colorValue * 13));
                    }
                }
            }
            
            //update the stock pile with cards
            for (int i = 0; i < stock.size(); i++) {
                Card card = (Card) stock.elementAt(i);
                ((Card) stock.elementAt(i)).img = (Image) cardImages.get("" + (card.cardValue + card.colorValue * 13));
            }


        } catch (IOException e) {
            System.out.println("IOException" + e);
        }
    }

    /**
     * Leaving the screen pauses the game clock, and showNotify resumes it.
     */
    protected final void hideNotify() {
        pauseGame();
    }

    protected final void showNotify() {
        resumeGame();
    }

    /**
     * Paints the game.
     *
     * @param canvasGraphics the Graphics object to paint
     */
    protected final void paint(Graphics canvasGraphics) {
        // The first paint loads shared images and keeps this Graphics in g for initGraphics.
        if (!imagesLoaded) {
            ScreenRenderer.loadImages();
            imagesLoaded = true;
            g = canvasGraphics;
            initGraphics(g);
        }

        if (!suspended) {
            // Size is read on every paint so rotation and resizing are picked up.
            screenWidth = getWidth();
            screenHeight = getHeight();

            canvasGraphics.setColor(0, 0, 0);
            canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);

            //draw the background
            canvasGraphics.setColor(125, 125, 124);
            canvasGraphics.drawImage(imageBack, 0, 11, Graphics.TOP | Graphics.LEFT);

            ScreenRenderer.drawTimeBar(canvasGraphics, this, elapsedTime, minutes, moves);

            //render all the cards
            drawTableau(canvasGraphics, 20);

            //draw stock pile
            drawStockPile(canvasGraphics, 200);

            //draw waste pile
            drawWastePile(canvasGraphics, 200);
            
            // Cursor fan stacks cards downward, one card height plus rowGap apart, anchored at
            // their top-left. The positions fan anchors each card at its bottom centre instead.
            if (fanAtCursor) {
                for (int i = 0; i < fanCards.length; i++) {
                    canvasGraphics.drawImage(fanCards[i].img, fanCursorX, (fanCursorY + (cardHeight + rowGap) * i), Graphics.TOP | Graphics.LEFT);
                }
            }
            if (fanAtPositions) {
                for (int i = 0; i < fanCards.length; i++) {
                    canvasGraphics.drawImage(fanCards[i].img, fanXs[i], fanYs[i], Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
        } 
        paintOverlay(canvasGraphics);

        // The moving card is drawn after the board and menu so it stays on top. A card flying to
        // the waste also carries the highlight overlay.
        if (flyingToWaste) {
            canvasGraphics.drawImage(animImage, animX, animY, Graphics.TOP | Graphics.LEFT);
            canvasGraphics.drawImage(highlightImage, animX, animY, Graphics.TOP | Graphics.LEFT);
        } else if (turningCard) {
            canvasGraphics.drawImage(animImage, animX, animY, Graphics.TOP | Graphics.LEFT);
        }

        //if the peak cards are removed, the game is won
        if (checkWin()) {
            gameWon = true;
        }

        if (gameWon) {
            ScreenRenderer.drawInfoCompact(canvasGraphics, this, "Congratulations! You have won!");
        }

        if (message != null) {
            ScreenRenderer.drawInfoCompact(canvasGraphics, this, message);
        }


        // The landscape-only layout is enforced by covering the screen whenever height exceeds
        // width.
        if (getHeight() > getWidth()) {
            ScreenRenderer.drawInfoFull(canvasGraphics, this, "Portrait view is not supported. Please switch back to Landscape view.");

        }
    }

    /**
     * Paint the cards of the tableau rows on the screen
     *
     * @param g the graphics object to paint
     * @param startY the y coordinate at which to paint the cards
     */
    private void drawTableau(Graphics g, int startY) {


        // count advances only for non-null cards. On a full tableau it therefore equals row offset
        // + column, the index into cardPositions.
        int count = 0;
        cardSpacing = 31;


        // Rows are drawn top to bottom so each lower row overlaps the row above it. Each row is 21
        // px lower than the last, for example row 3 at startY + 63.
        for (int m = 0; m < 4; m++) {
            for (int n = 0; n < cp[m].size(); n++) {
                //if card is not null render it at its coordinate on the screen                
                if (cp[m].elementAt(n) == null) {
                } else {

                    // Positions are recorded only until the first save, which normally happens on
                    // the first paint of a freshly dealt, full tableau.
                    if (!positionsSaved) {
                        cardPositions[count][1] = startY + m * 21;
                    }

                    if (m == 3) {
                        if (!positionsSaved) {
                            cardPositions[count][0] = 2 + (n * cardSpacing);
                        }

                        // Bottom row: x = 2 + 31n, so column 9 sits at 281.
                        g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + (n * cardSpacing), startY + m * 21, Graphics.TOP | Graphics.LEFT);

                        // Keyboard cursor highlight: drawn only in tableau mode, when both the row
                        // and the column match.
                        if ((selectedMode == 0) && (col == n) && stepRow == 3) {
                            g.drawImage(highlightImage, 2 + (n * cardSpacing), startY + m * 21, Graphics.TOP | Graphics.LEFT);

                        }
                        if ((selectedMode == 0) && (pile == n) && dragging) {
                            g.drawImage(highlightImage, 2 + (n * cardSpacing), startY + m * 21, Graphics.TOP | Graphics.LEFT);

                        }

                    } else if (m == 2) {
                        if (!positionsSaved) {
                            // Row 2 is shifted half a card plus 3 px: x = 19 + 31n.
                            cardPositions[count][0] = 2 + ((n * cardSpacing) + 28 / 2) + 3;
                        }

                        g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + ((n * cardSpacing) + 28 / 2) + 3, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                        if ((selectedMode == 0) && (col == n) && stepRow == 2) {
                            g.drawImage(highlightImage, 2 + ((n * cardSpacing) + 28 / 2) + 3, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                        }

                    } else if (m == 1) {
                        // Row 1 is three pairs, one under each peak. Each pair starts 28 px
                        // further right than the last (offsets 37, 65 and 93), and this widens the
                        // gaps between the peaks.
                        if (n == 2 || n == 3) {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + ((n * cardSpacing) + 28) + 28 + 9;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + ((n * cardSpacing) + 28) + 28 + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 1) {
                                g.drawImage(highlightImage, 2 + ((n * cardSpacing) + 28) + 28 + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        } else if (n == 4 || n == 5) {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + ((n * cardSpacing) + 28) + 56 + 9;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + ((n * cardSpacing) + 28) + 56 + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 1) {
                                g.drawImage(highlightImage, 2 + ((n * cardSpacing) + 28) + 56 + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        } else {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + ((n * cardSpacing) + 28) + 9;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + ((n * cardSpacing) + 28) + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 1) {
                                g.drawImage(highlightImage, 2 + ((n * cardSpacing) + 28) + 9, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        }


                    } else if (m == 0) {
                        // Peaks: column 0 at x = 2 + 0 + 81 = 83, column 1 at 2 + 62 + 81 = 145,
                        // column 2 at 2 + 124 + 109 = 235.
                        if (n == 1) {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + (n * cardSpacing * 2) + 28 + 28 + 14 + 11;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + (n * cardSpacing * 2) + 28 + 28 + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 0) {
                                g.drawImage(highlightImage, 2 + (n * cardSpacing * 2) + 28 + 28 + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        } else if (n == 2) {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + (n * cardSpacing * 2) + 28 + 56 + 14 + 11;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + (n * cardSpacing * 2) + 28 + 56 + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 0) {
                                g.drawImage(highlightImage, 2 + (n * cardSpacing * 2) + 28 + 56 + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        } else {
                            if (!positionsSaved) {
                                cardPositions[count][0] = 2 + ((n * cardSpacing) + 28) + 14 + 11;
                            }

                            g.drawImage(((Card) cp[m].elementAt(n)).img, 2 + ((n * cardSpacing) + 28) + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            if ((selectedMode == 0) && (col == n) && stepRow == 0) {
                                g.drawImage(highlightImage, 2 + ((n * cardSpacing) + 28) + 14 + 11, startY + m * 21, Graphics.TOP | Graphics.LEFT);

                            }
                        }
                    }

                    count++;
                }
            }
        }

        // Positions are persisted once, so a restored game hit-tests with the same layout.
        if (!positionsSaved) {
            SaveStore.savePositions(cardPositions, "TriPeaks");
            positionsSaved = true;
        }

        //distance from the top of the tableau to the bottom of the screen
        loc[0] = screenHeight - startY;
    }

    /**
     * Render the stock pile
     *
     * @param g the graphics object to paint
     * @param y y the y coordinate at which to paint the cards
     */
    private void drawStockPile(Graphics g, int y) {
        // Each stock card is drawn 3 px to the right of the previous one, giving a fanned edge.
        for (int i = 0; i < stock.size(); i++) {
            if (stock.size() != 0) {
                g.drawImage(cardBackImage, 12 + i * 3, y, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        if (stock.size() == 0) {
            g.drawImage(emptyPileImage, 12, y, Graphics.BOTTOM | Graphics.LEFT);
        }

        if ((selectedMode == 1) && (col == 0) && (stock.size() != 0)) {
            // The highlight goes on the last drawn stock card, the one furthest right.
            g.drawImage(highlightImage, 12 + (stock.size() - 1) * 3, y, Graphics.BOTTOM | Graphics.LEFT);
        }

        loc[1] = y;
    }

    /**
     * Paint the waste pile
     *
     * @param g the graphics object to paint
     * @param y1 the y coordinate at which to paint the cards
     */
    private void drawWastePile(Graphics g, int y1) {
        // A null top card is shown as the empty-pile image, the same as an empty waste.
        if (wastePile.size() != 0) {
            if (wastePile.elementAt(wastePile.size() - 1) == null) {
                System.out.println("h1");
                //use a blank replacement
                g.drawImage(emptyPileImage, screenWidth / 2, y1, Graphics.BOTTOM | Graphics.LEFT);
                System.out.println("h2");

            } else {
                System.out.println("h3");
                System.out.println("wastePilesize " + wastePile.size());
                if (wastePile.elementAt(0) == null) {
                    System.out.println("IS NULL");
                }
                if (wastePile.elementAt(wastePile.size() - 1) == null) {
                    System.out.println("IS  ALSO NULL");
                }

                // The image is fetched lazily here, because a restored waste card may not have one
                // attached.
                Card card = (Card) wastePile.elementAt(wastePile.size() - 1);
                if (card.img == null) {
                    System.out.println("waste is null");
                    ((Card) wastePile.elementAt(wastePile.size() - 1)).img = (Image) cardImages.get("" + (card.cardValue + card.colorValue * 13));
                }


                //render the top card
                g.drawImage(((Card) wastePile.elementAt(wastePile.size() - 1)).img, screenWidth / 2, y1, Graphics.BOTTOM | Graphics.LEFT);
                System.out.println("h4");
            }
        } else {
            System.out.println("h5");

            g.drawImage(emptyPileImage, screenWidth / 2, y1, Graphics.BOTTOM | Graphics.LEFT);
            System.out.println("h6");
        }


    }

    /**
     * Handles a key pressed operation
     *
     * @param keyCode the keycode of the key pressed
     */
    public synchronized final void keyPressed(int keyCode) {
        // Any key except the two soft keys clears pointer mode. A soft key also clears it when
        // pointer mode was not already set.
        if (keyCode != -6 && keyCode != -7 || !pointerUsed) {
            pointerUsed = false;
        }

        // After a win, only key -6 is still handled.
        if (gameWon == true && keyCode != -6) {
            return;
        } else {
            //the fire key plays the selected card or draws from the stock
            if (keyCode == -5) {
                // A play waits until the move before it has landed, as touches do.
                while (animating) {
                    try {
                        Thread.sleep(animationDelay);
                    } catch (InterruptedException e) {
                        System.out.println("Sleep exception");
                    }
                }
                // Mode 0 plays the selected tableau card onto the waste. Mode 1 draws from the
                // stock.
                if (selectedMode == 0) {
                    System.out.println("k1");
                    playWasteCard();
                    repaint();
                } else if (selectedMode == 1) {
                    drawFromStock();
                }
            } //step through the card positions
            else if (keyCode == -4) {
                // Leaving stock mode puts pos at 3 and recurses, so the cursor lands on the next
                // available card after index 3.
                if (selectedMode == 1) {
                    selectedMode = 0;
                    stepRow = 3;
                    pos = 3;
                    keyPressed(-4);
                } else {
                    if (pos < positions.length - 1) {
                        int pos1 = pos;
                        pos++;
                        System.out.println("looking for card?  pos step node " + pos + " " + stepRow + " " + availablePositions[pos]);
                        // Scans forward and wraps to 0 past the end. It stops at an available card
                        // or on returning to the start index, so a tableau with nothing available
                        // cannot loop forever.
                        while (availablePositions[pos] == false && pos1 != pos) {
                            System.out.println("1 pos node " + pos + " " + availablePositions[pos]);

                            pos = positions.length - 1 <= pos ? 0 : pos + 1;

                            System.out.println("2 pos node " + pos + " " + availablePositions[pos]);
                        }
                        System.out.println("found pos " + pos);
                        // The row and column used by drawing and playing are always taken from the
                        // navigation table.
                        stepRow = positions[pos][0];
                        col = positions[pos][1];
                        System.out.println("Step col is  " + stepRow + " " + col);

                    } else {
                        int pos1 = pos;
                        pos = 0;
                        // The scan from 0 stops at the start index, the last one, so it never wraps.
                        while (availablePositions[pos] == false && pos1 != pos) {
                            pos++;
                        }
                        stepRow = positions[pos][0];
                        col = positions[pos][1];
                    }
                }
            } //step through the sequence backwards
            else if (keyCode == -3) {

                if (selectedMode == 1) {
                    selectedMode = 0;
                    stepRow = 3;
                    pos = 3;
                    keyPressed(-4);
                } else {
                    if (pos > 0) {
                        int pos1 = pos;
                        pos--;

                        // Backward scan that wraps to the last index below 0 and stops on
                        // returning to the start index.
                        while (availablePositions[pos] == false && pos1 != pos) {
                            pos = 0 >= pos ? positions.length - 1 : pos - 1;
                        }
                        stepRow = positions[pos][0];
                        col = positions[pos][1];
                    } else {
                        pos = 0;
                        int pos1 = pos;
                        pos = positions.length - 1;
                        while (availablePositions[pos] == false && pos1 != pos) {
                            pos = 0 > pos ? positions.length - 1 : pos - 1;
                        }
                        stepRow = positions[pos][0];
                        col = positions[pos][1];
                    }
                }
            } //the up key returns the selection to the bottom row
            else if (keyCode == -1) {
                // Resets to tableau mode and reuses the forward step from index 3 to find a valid
                // card.
                selectedMode = 0;
                stepRow = 3;
                pos = 3;
                keyPressed(-4);
            } else if (keyCode == -2) {
                // While pauseTicks is non-zero, a down press only counts it down.
                if (pauseTicks != 0) {
                    pauseTicks--;
                } else {
                    // Down toggles between tableau mode (0) and stock mode (1). Either way the
                    // column is reset to 0.
                    if (selectedMode < 1) {
                        selectedMode++;
                    } else {
                        selectedMode = 0;
                        int pileIndex = 0;
                        while (cp[pileIndex].size() == 0 && pileIndex < 7) {
                            pileIndex++;
                            col = pileIndex;
                        }
                    }
                    col = 0;
                }

            }
        }

        handleKey(keyCode);
        repaint();
    }

    /**
     * Handles a key up operation
     *
     * @param keyCode the keycode of the key pressed
     */
    public final void keyReleased(int keyCode) {
    }

    /**
     * Handles the screen touch
     *
     * @param screenX the x coordinate
     * @param screenY the y coordinate
     */
    protected final void pointerPressed(int screenX, int screenY) {

        pointerUsed = true;

        //if animation is in progress, don't process touches
        if (animating) {
            // Touches are ignored while a card move animates, so cp and the waste cannot change
            // mid-flight.
            return;
        }

        //check if a menu option was pressed
        else if (screenY > screenHeight - 14 - 10) {
            if (screenX < 80) {
                keyPressed(-6);
            } else if (screenX > screenWidth - 80) {
                keyPressed(-7);
            }
            return;
        } else {
            fresh = false;
            int pos1 = -1;

            System.out.println("loc[0] " + loc[0]);
            //touched one of the rows of cards
            if (screenY < loc[0] + 40) {
                // Hit-testing runs from the last index down, so where cards overlap, the one lower
                // on screen (a later row) wins; a removed card's slot only where no card is left
                // under the touch. The hit box is the highlight image size, widened by 2 px on each
                // side and shifted down 14 px.
                for (int i = cardPositions.length - 1; i >= 0; i--) {
                    if (screenX >= (cardPositions[i][0] - 2) && screenX <= (cardPositions[i][0] + 2 + highlightImage.getWidth()) && screenY >= (cardPositions[i][1] + 14) && screenY <= ((cardPositions[i][1]) + highlightImage.getHeight() + 14)) {
                        // Entry i is in this row, whose entries start at 0, 3, 9 and 18.
                        int row = i < 3 ? 0 : (i < 9 ? 1 : (i < 18 ? 2 : 3));
                        boolean cardThere = cp[row].elementAt(i - new int[] {0, 3, 9, 18}[row]) != null;
                        if (pos1 == -1 || cardThere) {
                            pos1 = i;
                            pos = i;
                        }
                        if (cardThere) {
                            break;
                        }
                    }
                }

                //clicked stock
                if (screenY > 157 && screenX < screenWidth / 2) {
                    System.out.println("Stock touch");
                    selectedMode = 1;
                    col = 0;
                    drawFromStock();
                } else if (pos1 == -1) {
                    selectedMode = 1;
                } else if (pos1 < 3) {
                    selectedMode = 0;
                    stepRow = 0;
                    col = pos1;

                    System.out.println("cp[step].elementAt(col)!=null" + (cp[stepRow].elementAt(col) != null));
                    System.out.println("col==2" + (col == 2));
                    System.out.println("---");
                    System.out.println("1cp[step+1].elementAt(col+1)==null)" + (cp[stepRow + 1].elementAt(col + 2)) == null);
                    System.out.println("2cp[step+1].elementAt(col+2)==null" + (cp[stepRow + 1].elementAt(col + 3)) == null);

                    System.out.println("---");
                    //if the clicked card is gone, move the selection to the bottom row
                    if (cp[stepRow].elementAt(col) == null) {
                        stepRow = 3;
                        col = 4;
                        keyPressed(-4);
                    } else if (((col == 0) && (cp[stepRow + 1].elementAt(col) == null) && (cp[stepRow + 1].elementAt(col + 1) == null))
                            || ((col == 1) && (cp[stepRow + 1].elementAt(col + 1) == null) && (cp[stepRow + 1].elementAt(col + 2) == null))
                            || ((col == 2) && (cp[stepRow + 1].elementAt(col + 2) == null) && (cp[stepRow + 1].elementAt(col + 3) == null))) {
                        playWasteCard();
                    }
                } else if (pos1 < 9) {
                    selectedMode = 0;
                    stepRow = 1;
                    col = pos1 - 3;

                    if (cp[stepRow].elementAt(col) == null) {
                        stepRow = 3;
                        col = 4;
                        keyPressed(-4);
                    } else if (((col == 0 || col == 1) && (cp[stepRow + 1].elementAt(col) == null) && (cp[stepRow + 1].elementAt(col + 1) == null))
                            || ((col == 2 || col == 3) && (cp[stepRow + 1].elementAt(col + 1) == null) && (cp[stepRow + 1].elementAt(col + 2) == null))
                            || ((col == 4 || col == 5) && (cp[stepRow + 1].elementAt(col + 2) == null) && (cp[stepRow + 1].elementAt(col + 3) == null))) {
                        playWasteCard();
                    }
                } else if (pos1 < 18) {
                    selectedMode = 0;
                    stepRow = 2;
                    col = pos1 - 9;

                    //if the clicked card is gone or covered, move the selection to the bottom row
                    if (cp[stepRow].elementAt(col) == null) {
                        stepRow = 3;
                        col = 4;
                        keyPressed(-4);
                    } else if (cp[stepRow + 1].elementAt(col) != null || cp[stepRow + 1].elementAt(col + 1) != null) {
                        stepRow = 3;
                        col = 4;
                        keyPressed(-4);
                    } else {
                        playWasteCard();
                    }
                } else if (pos1 < 28) {
                    selectedMode = 0;
                    stepRow = 3;
                    // Bottom-row cards are never covered, so any present card can be played.
                    col = pos1 - 18;

                    //play the clicked bottom row card if it is still there
                    if (cp[stepRow].elementAt(col) != null) {
                        playWasteCard();
                    }
                }

            } else {
                System.out.println("Fell through");
            }

        }

        repaint();

    }

    /**
     * Draws a card from the stock
     */
    private void drawFromStock() {
        //if stock pile not empty take a card and put it on the top of the waste pile
        if (stock.size() != 0) {
            //if the waste pile holds a single card
            if (wastePile.size() == 1) {
                //get the top card from the stock pile
                Card c = (Card) stock.elementAt(0);
                try {
                    c.img = Image.createImage("/cards/4/" + (c.cardValue + c.colorValue * 13) + ".png");
                } catch (IOException e) {
                    System.out.println("IOException " + e);
                }
                //remove the card from the stock pile
                stock.removeElementAt(0);

                if (!gameWon) {
                    moves++;
                }

                //make the card available to the waste pile
                animateCardToWaste(c, 2 + 3 * stock.size(), (200) - (c.img.getHeight()), screenWidth / 2, (200) - (c.img.getHeight()));
            } //otherwise place a card on top of the waste stack
            else {
                //get the card from the stock pile
                Card c = (Card) stock.elementAt(0);
                //remove it from the stock pile
                stock.removeElementAt(0);

                try {
                    c.img = Image.createImage("/cards/4/" + (c.cardValue + c.colorValue * 13) + ".png");

                } catch (IOException e) {
                    System.out.println("IOException " + e);
                }

                if (!gameWon) {
                    moves++;
                }

                //make the card available to the waste pile
                animateCardToWaste(c, 2 + 3 * stock.size(), (200) - (c.img.getHeight()), screenWidth / 2, (200) - (c.img.getHeight()));
            }
        }
        //if the stock is empty move the selection
        if (stock.size() == 0) {
            // With the stock exhausted, the column moves off 0, so the stock highlight no longer
            // matches.
            col = 3;
            repaint();
        }

        pile = -1;

        // Frees the images replaced in the animation steps.
        System.gc();

    }

    /**
     * Plays a card on a card stack if valid
     */
    private void playWasteCard() {
        Card c;
        fresh = false;
        System.out.println("wastePile.size() " + wastePile.size());
        // Nothing happens with an empty waste, a null waste card or an already removed selected
        // card.
        if (wastePile.size() == 1 && wastePile.elementAt(0) == null) {
            System.out.println("IS NULL");
        } else if (wastePile.size() == 0) {
        } else if (cp[stepRow].elementAt(col) == null) {
        } else {
            System.out.println("STEP NOT step col " + stepRow + " " + col);

            //the top waste card
            c = (Card) wastePile.elementAt(0);
            //the selected card
            Card selected = (Card) cp[stepRow].elementAt(col);

            //if the card is higher or lower by 1 from the selected card and the selected card is not null
            if (canStack(c, selected)) {
                System.out.println("At sequence ");
                // Converts row and column to the row-major cardPositions index, for example row 2
                // column 4 gives 13.
                int cardIndex = 0;
                if (stepRow == 0) {
                    cardIndex = 0 + col;
                } else if (stepRow == 1) {
                    cardIndex = 3 + col;
                } else if (stepRow == 2) {
                    cardIndex = 9 + col;
                } else if (stepRow == 3) {
                    cardIndex = 18 + col;
                }

                System.out.println("cardIndex ================ " + cardIndex);
  
                // Start the move animation
                startMoveAnimation(selected, cardPositions[cardIndex][0],
                        cardPositions[cardIndex][1], screenWidth / 2,
                        (200) - (emptyPileImage.getHeight()));
                //set a blank card at the place where the card was taken
                cp[stepRow].setElementAt(null, col);
                // pos is in navigation order, unlike cardIndex: the entry of this row and column.
                for (pos = 0; positions[pos][0] != stepRow || positions[pos][1] != col; pos++) {
                }
                System.out.println("pos " + pos);
                availablePositions[pos] = false;
                System.out.println("check available");
                markAvailable(stepRow, col);

            }
            if (checkWin()) {
                gameWon = true;
                repaint();
            }
            repaint();
        }

    }

    /**
     * After the card at the given row and column is removed, marks any card above it as available
     * once both of its covering cards are null. Indices are in navigation order; for example,
     * clearing bottom columns 0 and 1 frees index 2, which is row 2 column 0.
     */
    private void markAvailable(int row, int column) {
        System.out.println("checking available step col " + row + " " + column);
        if (row == 3) {
            switch (column) {
                case 0:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[2] = true;
                    }
                    break;
                case 1:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[4] = true;
                    }
                    // Only covering neighbours in the same row are checked. The card just removed
                    // is already null.
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[2] = true;
                    }
                    break;
                case 2:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[7] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[4] = true;
                    }
                    break;
                case 3:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[11] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[7] = true;
                    }
                    break;
                case 4:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[13] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[11] = true;
                    }
                    break;
                case 5:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[16] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[13] = true;
                    }
                    break;
                case 6:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[20] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[16] = true;
                    }
                    break;
                case 7:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[22] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[20] = true;
                    }
                    break;
                case 8:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[25] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[22] = true;
                    }
                    break;
                case 9:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[25] = true;
                    }
                    break;
            }
        } else if (row == 2) {
            switch (column) {
                case 0:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[5] = true;
                    }
                    break;
                case 1:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[8] = true;
                    }

                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[5] = true;
                    }
                    break;
                case 2:

                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[8] = true;
                    }
                    break;
                case 3:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[14] = true;
                    }
                    break;
                case 4:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[17] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[14] = true;
                    }
                    break;
                case 5:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[17] = true;
                    }
                    break;
                case 6:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[23] = true;
                    }
                    break;
                case 7:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[26] = true;
                    }
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[23] = true;
                    }
                    break;
                case 8:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[26] = true;
                    }
                    break;
            }
        } else if (row == 1) {
            switch (column) {
                case 0:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[9] = true;
                    }
                    break;
                case 1:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[9] = true;
                    }
                    break;
                case 2:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[18] = true;
                    }
                    break;
                case 3:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[18] = true;
                    }
                    break;
                case 4:
                    if (cp[row].elementAt(column + 1) == null) {
                        availablePositions[27] = true;
                    }
                    break;
                case 5:
                    if (cp[row].elementAt(column - 1) == null) {
                        availablePositions[27] = true;
                    }
                    break;
            }
        }
    }

    /**
     * Determines if a card may be placed on another card
     *
     * @param c waste card
     * @param selected selected card
     * @return true if card may be placed, false if not.
     */
    private static boolean canStack(Card c, Card selected) {
        // Values must differ by exactly one, and King (13) and Ace (1) wrap, so 13 plays on 1 and
        // 1 plays on 13. Suit is ignored.
        if (c.cardValue == (selected.cardValue + 1)) {
            return true;
        } else if (c.cardValue == (selected.cardValue - 1)) {
            return true;
        } else if (c.cardValue == 13 && selected.cardValue == 1) {
            return true;
        } else if (c.cardValue == 1 && selected.cardValue == 13) {
            return true;
        }
        return false;
    }

    boolean flyingToWaste = false;

    /**
     * Animate a card flying from the deck to the waste pile. Cards will do a
     * half-flip as they fly.
     *
     * @param c the card to animate
     * @param x1 x start position
     * @param y1 y start position
     * @param x2 x end position
     * @param y2 y end position
     */
    private void animateCardToWaste(Card c, int x1, int y1, int x2, int y2) {
        //make sure no cards are selected
        pile = -1;
        System.out.println("ANIMAtED TURN");
        int count = 0;
        // Integer division loses the remainder. The remainder is applied to the start position so
        // that the final step lands exactly on the target. For example, dis = -25 over 10 steps
        // gives div = -2 and mod = -5: the card starts 5 px up and steps -2 ten times, -25 in all.
        int dis = y2 - y1;
        int dis2 = x2 - x1;
        int div = dis / animationSteps;
        int div2 = dis2 / animationSteps;
        int mod2 = dis2 - (div2 * animationSteps);
        int mod = dis - (div * animationSteps);
        animX = x1 + mod2;
        animY = y1 + mod;
        animImage = cardBackImage;
        // Runs on the calling thread. serviceRepaints forces each frame to be drawn before
        // sleeping, so input handling blocks for animationSteps * animationDelay.
        turningCard = true;
        while (count < animationSteps) {

            // Half-flip: back image, then two flip frames at steps 2 and 4, then the face from
            // step 6 on.
            if (count == 2) {
                animImage = flipImage1;
            } else if (count == 4) {
                animImage = flipImage2;
            } else if (count == 6) {
                animImage = c.img;
            }
            animX = animX + (div2);
            animY = animY + (div);
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(animationDelay);
            } catch (Exception e) {
                System.out.println("Sleep exception");
            }
            count++;
        }
        turningCard = false;
        flyingToWaste = false;

        //display the animated card as the top card of the waste pile
        wastePile.addElement(c);

        //remove the previous card from the waste pile
        if (wastePile.size() > 1) {
            wastePile.removeElementAt(0);
        }
        repaint();
        if (checkWin()) {
            gameWon = true;
            repaint();
        }
        // State is saved only after the waste is updated, so a saved game never loses the drawn
        // card.
        saveState();
        animating = false;
        fresh = false;
    }

    /**
     * Moves a card
     */
    private void startMoveAnimation(final Card c, final int x1, final int y1, final int x2, final int y2) {
        System.out.println("Animated Move 1");
        pile = -1;
        // Moves run on their own thread so the key or touch handler returns at once. repaint here
        // is asynchronous. animating is set before the thread starts, so no play starts before
        // this move has landed.
        animating = true;
        new Thread() {

            public void run() {

                // The move; animating is cleared once the card has landed.
                {
                    int yDiff = y2 - y1;
                    int xDiff = x2 - x1;
                    int yIncr = yDiff / animationSteps;
                    int xIncr = xDiff / animationSteps;
                    int yMod = yDiff - (yIncr * animationSteps);
                    int xMod = xDiff - (xIncr * animationSteps);
                    animX = x1 + xMod;
                    animY = y1 + yMod;
                    animImage = c.img;
                    flyingToWaste = true;
                    for (int count = 0; count < animationSteps; count++) {
                        animX = animX + (xIncr);
                        animY = animY + (yIncr);
                        repaint();

                        try {
                            sleep(animationDelay);
                        } catch (Exception e) {
                            System.out.println("Sleep exception");
                        }

                    }

                    flyingToWaste = false;

                    //display the animated card as the top card of the waste pile
                    wastePile.addElement(c);

                    if (wastePile.size() > 1) {
                        wastePile.removeElementAt(0);
                    }
                    //increase moves
                    if (!gameWon) {
                        moves++;
                    }

                    saveState();
                    repaint();
                    if (checkWin()) {
                        gameWon = true;
                        repaint();
                    }
                    animating = false;
                }
            }
        }.start();
    }

    /**
     * Saves the game: the rows (null where a card was removed), stock, waste, time and moves. Once
     * the win is recorded, paint may already have deleted the saved game, and it stays deleted.
     */
    private void saveState() {
        if (!scoreSaved) {
            SaveStore.saveGame(cp, stock, wastePile, elapsedTime, moves, "TriPeaks");
        }
    }

    /**
     * Puts the saved game back and marks the cards that can be played
     */
    private void restoreState() {
        Vector saved = SaveStore.loadGame("TriPeaks");
        cp = (Vector[]) saved.elementAt(0);
        stock = (Vector) saved.elementAt(1);
        wastePile = (Vector) saved.elementAt(2);
        elapsedTime = ((Integer) saved.elementAt(3)).intValue();
        moves = ((Integer) saved.elementAt(4)).intValue();

        // A card can be played while it is there and both cards of the next row that overlap it
        // are gone: row 2 column c lies under columns c and c + 1 of row 3, row 1 column c under
        // c + c / 2 and the one after it in row 2, peak c under 2c and 2c + 1 of row 1.
        for (int i = 0; i < positions.length; i++) {
            int row = positions[i][0];
            int column = positions[i][1];
            int over = row == 2 ? column : (row == 1 ? column + column / 2 : column * 2);
            availablePositions[i] = cp[row].elementAt(column) != null
                    && (row == 3 || (cp[row + 1].elementAt(over) == null && cp[row + 1].elementAt(over + 1) == null));
        }
    }

    /**
     * If the three peak cards are removed, the game is won
     *
     * @return true if game won false if not
     */
    public final boolean checkWin() {

        // The game is won exactly when all three peak slots are null. Any other state clears
        // gameWon.
        if ((cp[0].elementAt(0) == null) && (cp[0].elementAt(1) == null) && (cp[0].elementAt(2) == null)) {
            gameWon = true;
        } else {
            gameWon = false;
            return false;
        }

        // scoreSaved makes the statistics below update only once per win, although paint calls
        // this method every frame.
        if (scoreSaved == false && gameWon == true) {
            // The counter is fixed at 52 before being stored as the score for a win.
            moves = 52;
            SaveStore.deleteSavedGame("TriPeaks");
            //if first game or better time save score
            int bestTime = SaveStore.getBestTime("TriPeaks");
            // A stored best time of 0 means no best time exists yet.
            if (bestTime == 0 || bestTime > elapsedTime) {
                SaveStore.setBestTime(elapsedTime, "TriPeaks");
            }
            //increase the streak      
            SaveStore.setWinStreak(SaveStore.getWinStreak("TriPeaks") + 1, "TriPeaks");
            SaveStore.setLossStreak(0, "TriPeaks");

            //if better than max streak store as max streak
            int streak = SaveStore.getWinStreak("TriPeaks");
            if (streak > SaveStore.getBestWinStreak("TriPeaks")) {
                SaveStore.setBestWinStreak(streak, "TriPeaks");
            }

            Calendar cal = Calendar.getInstance();

            // Date is stored as day/month/year. Calendar months start at 0, hence the +1.
            String day = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
            SaveStore.addScore(moves, day, "TriPeaks");

            scoreSaved = true;
        }



        return gameWon;

    }
}
