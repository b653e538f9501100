package solitaire.utils;

import java.util.Vector;

public final class Utils {

    /**
     * Cuts text at each separator.
     *
     * @return a Vector of the pieces, empty pieces included
     */
    public static Vector split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int end = text.indexOf(separator);
        while (end != -1) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
            end = text.indexOf(separator, start);
        }
        // The last piece is always added. split("a,,b", ",") gives "a", "", "b", and an empty text
        // gives one empty piece.
        pieces.addElement(text.substring(start));
        return pieces;
    }
}
