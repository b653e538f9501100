package solitaire.ui;

import java.util.Random;
import java.util.Vector;

import solitaire.utils.Card;

/**
 * Makes the shuffled deck that each new deal starts from.
 */
public final class DeckFactory {

    /**
     * @return the 52 cards in random order
     */
    public static Vector newDeck() {
        Vector deck = new Vector();
        for (int suit = 0; suit < 4; suit++) {
            for (int value = 1; value <= 13; value++) {
                deck.addElement(new Card(value, suit));
            }
        }
        // Swap each card with a random one at or before it.
        Random random = new Random();
        // Fisher-Yates: j ranges over 0..i inclusive. The loop stops at 1 because index 0 has no
        // earlier card to swap with.
        for (int i = deck.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            Object card = deck.elementAt(i);
            deck.setElementAt(deck.elementAt(j), i);
            deck.setElementAt(card, j);
        }
        return deck;
    }
}
