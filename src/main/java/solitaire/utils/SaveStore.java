package solitaire.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * What the games keep in the phone's record stores: the card style, the saved game and the card
 * positions of each game, its statistics and its scores. Each value has a store of its own, named
 * after the game ("Golf", "TriPeaks"), and a value store holds one record.
 */
public final class SaveStore {

    // The card images of each size, loaded once.
    private static Hashtable cardImageSets = new Hashtable();

    // ****************************************************************************
    public static int loadCardStyle() {
        return getInt("CardStyle");
    }

    public static void saveCardStyle(int style) {
        setInt(style, "CardStyle");
    }

    /**
     * @return a Hashtable from "n" to the image /cards/size/n.png, n = 1 to 52
     */
    public static Hashtable loadCardImages(int size) {
        // One cache entry per size, filled on first use.
        Hashtable images = (Hashtable) cardImageSets.get("" + size);
        if (images == null) {
            images = new Hashtable();
            for (int n = 1; n <= 52; n++) {
                try {
                    images.put("" + n, Image.createImage("/cards/" + size + "/" + n + ".png"));
                } catch (IOException e) {
                    System.out.println("IOException loading card " + size + "/" + n + " " + e);
                }
            }
            // The set is cached even when some images failed. Missing ones stay absent keys, get
            // gives null for them, and they are not tried again.
            cardImageSets.put("" + size, images);
        }
        return images;
    }

    /**
     * Deals the tableau from the top of the deck: 5 gives Golf's seven columns of five cards, 4
     * gives Tri Peaks' rows of 3, 6, 9 and 10 cards.
     *
     * @return element 0 the tableau (Vector[]), element 1 the stock (the rest of the deck)
     */
    public static Vector dealGame(Vector deck, int rows) {
        // Any rows other than 4 makes seven columns. Tri Peaks uses 3 + 6 + 9 + 10 = 28 cards,
        // leaving 24 for the stock. Golf with 5 uses 35, leaving 17.
        int[] sizes = rows == 4 ? new int[] {3, 6, 9, 10} : new int[] {rows, rows, rows, rows, rows, rows, rows};
        Vector[] tableau = new Vector[sizes.length];
        int next = 0;
        for (int i = 0; i < sizes.length; i++) {
            tableau[i] = new Vector();
            for (int j = 0; j < sizes[i]; j++) {
                // The deck must hold at least the tableau's cards, or elementAt throws.
                tableau[i].addElement(deck.elementAt(next++));
            }
        }
        Vector stock = new Vector();
        while (next < deck.size()) {
            stock.addElement(deck.elementAt(next++));
        }
        Vector dealt = new Vector();
        dealt.addElement(tableau);
        dealt.addElement(stock);
        return dealt;
    }

    // ****************************************************************************
    public static boolean hasSavedGame(String game) {
        // A missing store reads as null, so this is true only when the store exists and has a
        // record.
        return read(game + "Game") != null;
    }

    public static void deleteSavedGame(String game) {
        try {
            RecordStore.deleteRecordStore(game + "Game");
        } catch (RecordStoreException e) {
            // There was no saved game.
        }
    }

    /**
     * Saves a game under way. Null cards (removed Tri Peaks cards, an empty waste) are kept.
     */
    public static void saveGame(Vector[] tableau, Vector stock, Vector waste, int elapsedTime, int moves, String game) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Layout: the column count, then each card list as an int size and one byte per card,
            // then the seconds and the moves as ints.
            out.writeInt(tableau.length);
            for (int i = 0; i < tableau.length; i++) {
                writeCards(out, tableau[i]);
            }
            writeCards(out, stock);
            writeCards(out, waste);
            out.writeInt(elapsedTime);
            out.writeInt(moves);
        } catch (IOException e) {
            System.out.println("IOException saving " + game + " " + e);
        }
        write(bytes.toByteArray(), game + "Game");
    }

    /**
     * @return the saved game: element 0 the tableau (Vector[]), 1 the stock, 2 the waste, 3 the
     * elapsed seconds and 4 the moves (Integer); the cards have no images. Null if none is saved.
     */
    public static Vector loadGame(String game) {
        byte[] data = read(game + "Game");
        if (data == null) {
            return null;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Vector saved = new Vector();
        try {
            // These reads must follow saveGame's writes in the same order.
            Vector[] tableau = new Vector[in.readInt()];
            for (int i = 0; i < tableau.length; i++) {
                tableau[i] = readCards(in);
            }
            saved.addElement(tableau);
            saved.addElement(readCards(in));
            saved.addElement(readCards(in));
            // Vector holds objects, so the ints are wrapped.
            saved.addElement(new Integer(in.readInt()));
            saved.addElement(new Integer(in.readInt()));
        } catch (IOException e) {
            System.out.println("IOException loading " + game + " " + e);
            // A short or damaged record reads as no saved game.
            return null;
        }
        return saved;
    }

    public static void savePositions(int[][] positions, String game) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(positions.length);
            for (int i = 0; i < positions.length; i++) {
                out.writeInt(positions[i][0]);
                out.writeInt(positions[i][1]);
            }
        } catch (IOException e) {
            System.out.println("IOException saving positions " + e);
        }
        write(bytes.toByteArray(), game + "Positions");
    }

    /**
     * @return the saved x and y of each card; all 28 Tri Peaks cards at 0, 0 if none are saved
     */
    public static int[][] loadPositions(String game) {
        byte[] data = read(game + "Positions");
        if (data == null) {
            // 28 is the Tri Peaks card count.
            return new int[28][2];
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // The count comes from the record, so it is 28 only if 28 positions were saved.
            int[][] positions = new int[in.readInt()][2];
            for (int i = 0; i < positions.length; i++) {
                positions[i][0] = in.readInt();
                positions[i][1] = in.readInt();
            }
            return positions;
        } catch (IOException e) {
            System.out.println("IOException loading positions " + e);
            return new int[28][2];
        }
    }

    // ****************************************************************************
    public static int getGamesPlayed(String game) {
        return getInt(game + "Played");
    }

    public static void setGamesPlayed(int played, String game) {
        setInt(played, game + "Played");
    }

    // 0 when no game is won yet.
    public static int getBestTime(String game) {
        return getInt(game + "BestTime");
    }

    public static void setBestTime(int seconds, String game) {
        setInt(seconds, game + "BestTime");
    }

    public static int getWinStreak(String game) {
        return getInt(game + "WinStreak");
    }

    public static void setWinStreak(int streak, String game) {
        setInt(streak, game + "WinStreak");
    }

    public static int getBestWinStreak(String game) {
        return getInt(game + "BestWinStreak");
    }

    public static void setBestWinStreak(int streak, String game) {
        setInt(streak, game + "BestWinStreak");
    }

    public static int getLossStreak(String game) {
        return getInt(game + "LossStreak");
    }

    public static void setLossStreak(int streak, String game) {
        setInt(streak, game + "LossStreak");
    }

    /**
     * Keeps every score as a record of its own: the score, a space and the date.
     */
    public static void addScore(int score, String date, String game) {
        byte[] data = (score + " " + date).getBytes();
        try {
            // Each call adds a record, so scores pile up. The store is made with the first score.
            RecordStore store = RecordStore.openRecordStore(game + "Scores", true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("RecordStoreException adding score " + e);
        }
    }

    // ****************************************************************************
    private static void writeCards(DataOutputStream out, Vector cards) throws IOException {
        out.writeInt(cards.size());
        for (int i = 0; i < cards.size(); i++) {
            Card card = (Card) cards.elementAt(i);
            // The card's image number, 0 for no card.
            out.writeByte(card == null ? 0 : card.cardValue + card.colorValue * 13);
        }
    }

    private static Vector readCards(DataInputStream in) throws IOException {
        int size = in.readInt();
        Vector cards = new Vector(size);
        for (int i = 0; i < size; i++) {
            int n = in.readByte();
            // This reverses the image number. For 27: value (26 % 13) + 1 = 1, suit 26 / 13 = 2.
            cards.addElement(n == 0 ? null : new Card((n - 1) % 13 + 1, (n - 1) / 13));
        }
        return cards;
    }

    private static int getInt(String name) {
        byte[] data = read(name);
        // A missing value reads as 0. Values are kept as decimal text, so other bytes make
        // parseInt throw.
        return data == null ? 0 : Integer.parseInt(new String(data));
    }

    private static void setInt(int value, String name) {
        // For example, 42 is stored as the bytes of "42".
        write(("" + value).getBytes(), name);
    }

    // The one record of a value store, or null when there is none.
    private static byte[] read(String name) {
        try {
            // false: a missing store is not created. Opening it throws, which reads as null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            // The first record added to a store gets ID 1, and write keeps the value there.
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    private static void write(byte[] data, String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The first write adds record 1. Later writes overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("RecordStoreException saving " + name + " " + e);
        }
    }
}
