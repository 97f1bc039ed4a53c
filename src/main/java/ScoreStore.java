import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

/**
 * The local Top 5 with the player's details, kept as one record, and the submission of a score to
 * the global scoreboard.
 */
public final class ScoreStore {
    private static final String STORE = "scores";
    /**
     * The delimiters after each name and score, in the order GameScreen's constructor reads them.
     */
    private static final String DELIMITERS = "@/*~^()!#%";
    /**
     * Null until load finds a record. Every save replaces it with exactly what was written.
     */
    static String savedData;
    /**
     * The score of the game just ended, in tenths.
     */
    static int lastScore;

    /**
     * Reads the saved record into savedData; null when there is none.
     */
    public static void load() {
        savedData = read(STORE);
    }

    /**
     * Puts lastScore into the menu's Top 5 when it beats the fifth, then saves the Top 5 and the
     * player's details.
     */
    public final void save() {
        // Edits the menu's own arrays in place, so the menu shows the new Top 5 without reading
        // the store again.
        final GameScreen menu = ShootGameMIDlet.menu;
        // Only a score strictly above the fifth gets in. A score that ties the fifth is left out.
        if (lastScore > menu.topScores[4]) {
            int rank = 4;
            // Moves each lower entry down one place until rank is where the score belongs. An
            // equal older score stays above the new one.
            for (; rank > 0 && lastScore > menu.topScores[rank - 1]; --rank) {
                menu.topScores[rank] = menu.topScores[rank - 1];
                menu.topPlayerNames[rank] = menu.topPlayerNames[rank - 1];
            }
            menu.topScores[rank] = lastScore;
            menu.topPlayerNames[rank] = ShootGameMIDlet.playerName;
        }
        final StringBuffer record = new StringBuffer();
        for (int rank = 0; rank < 5; ++rank) {
            // Even delimiters follow names and odd ones follow scores. For example, rank 2 uses
            // '^' after the name and '(' after the score.
            record.append(menu.topPlayerNames[rank]).append(DELIMITERS.charAt(rank * 2));
            record.append(menu.topScores[rank]).append(DELIMITERS.charAt(rank * 2 + 1));
        }
        // The player's details come last: the name, then the email, then the country, each closed
        // by '&', '$' and '+'.
        record.append(ShootGameMIDlet.playerName).append('&').append(ShootGameMIDlet.playerEmail).append('$');
        record.append(ShootGameMIDlet.playerCountryCode).append('+');
        savedData = record.toString();
        write(STORE, savedData);
    }

    /**
     * The one record of the named record store; null when there is none.
     */
    static String read(final String storeName) {
        String value = null;
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            // Record IDs in a new store start at 1, so the single record is always fetched by ID
            // 1.
            if (store.getNumRecords() > 0) {
                // Decodes with the platform's default encoding, the same one write uses to encode.
                value = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Any failure to open or read the store also gives null.
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Puts the value as the one record of the named record store.
     */
    static void write(final String storeName, final String value) {
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            final byte[] data = value.getBytes();
            // Overwrites record 1 when it exists, so repeated writes keep a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // A failed write is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Sends lastScore with the player's name, country and email to the global scoreboard, on the
     * submit path beside the one HighScoreCanvas reads, with the same game parameters.
     */
    public final void update() {
        final String list = HighScoreCanvas.SCORES_URL;
        // SCORES_URL must hold a '/', then a '?', then "&top=". It keeps the directory and the
        // query up to "&top=", then swaps the file name for submitscore.asp and appends the player
        // fields.
        final String url = new StringBuffer(list.substring(0, list.lastIndexOf('/') + 1)).append("submitscore.asp")
            .append(list.substring(list.indexOf('?'), list.indexOf("&top=")))
            .append("&name=").append(encode(ShootGameMIDlet.playerName))
            .append("&country=").append(encode(ShootGameMIDlet.playerCountryCode))
            .append("&email=").append(encode(ShootGameMIDlet.playerEmail))
            .append("&score=").append(lastScore).toString();
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            // Asking for the response code is what sends the request. The body is never read.
            System.out.println(new StringBuffer("submit score: ").append(connection.getResponseCode()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    // Close errors are ignored, because by then the submission has either been
                    // sent or already failed.
                    connection.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Encodes a value for a URL's query: letters and digits stay, every other byte becomes %XX.
     */
    static String encode(final String value) {
        final StringBuffer encoded = new StringBuffer();
        // Works on the platform-default bytes, so a non-ASCII character can become several %XX
        // groups.
        final byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            // Masking to 0-255 keeps negative bytes to two hex digits. For example, byte -1
            // becomes %FF.
            final char c = (char) (bytes[i] & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                encoded.append(c);
            } else {
                encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
        return encoded.toString();
    }
}
