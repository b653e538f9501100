/*
 * Holds the fonts the screens share as static fields, and the rules text of each game, indexed by
 * game number. In the tests, the Rules screen opened after a Golf game shows texts[0] and after a
 * Tri Peaks game texts[1], followed by a newline.
 */
package solitaire;

import javax.microedition.lcdui.Font;

/**
 * The rules shown on the Rules screen, and the fonts the screens draw with.
 */
public final class Rules {

    /**
     * Used for the soft key labels, both in the game footer and under the card style list.
     */
    public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The bold menu font; MenuScreen uses its height to centre each label inside its row's bar.
     */
    public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Font infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Index 0 is Golf, 1 is Tri Peaks.
    public static String[] texts = {
        "Golf\n\n"
            + "Clear all seven columns. The bottom card of a column can be played onto the waste "
            + "card when it is one higher or one lower, whatever its suit; the King and the Ace "
            + "follow each other both ways. When no card can be played, deal the next card from "
            + "the stock onto the waste.\n\n"
            + "Arrows move between the columns and the stock, the fire key plays the card or "
            + "deals. You can also touch a column or the stock.",
        "Tri Peaks\n\n"
            + "Clear the three peaks. A card that no other card covers can be played onto the "
            + "waste card when it is one higher or one lower, whatever its suit; the King and "
            + "the Ace follow each other both ways. A card is free once both cards that overlap "
            + "it are played. When no card can be played, deal the next card from the stock onto "
            + "the waste.\n\n"
            + "Left and right step through the free cards, down selects the stock, the fire key "
            + "plays the card or deals. You can also touch a card or the stock."
    };
}
