package solitaire.utils;

import javax.microedition.lcdui.Image;

/**
 * A playing card. Its number in the card images is cardValue + colorValue * 13.
 */
public final class Card {

    // 1 ace ... 13 king
    public int cardValue;
    // the suit, 0 to 3
    public int colorValue;
    // the face image, set by the game that shows the card
    public Image img;

    /**
     * The image number is cardValue + colorValue * 13: the ace of suit 0 is 1 and the king of suit
     * 3 is 52.
     */
    public Card(int cardValue, int colorValue) {
        this.cardValue = cardValue;
        this.colorValue = colorValue;
    }
}
