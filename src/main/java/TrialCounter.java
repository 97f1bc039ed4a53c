/**
 * Counts the games started on this phone, kept in a record store across starts of the MIDlet.
 */
public final class TrialCounter {
    private static final String STORE = "tries";
    int count;

    /**
     * Reads the count saved so far; a fresh install starts at 0.
     */
    public TrialCounter() {
        final String saved = ScoreStore.read(STORE);
        if (saved != null) {
            // A saved value that is not a number throws here.
            this.count = Integer.parseInt(saved);
        }
    }

    /**
     * Counts this start and writes the count back.
     */
    public final void reset() {
        // Adds this start to the count instead of clearing it, and saves the new total at once so
        // a restart reads it.
        ++this.count;
        ScoreStore.write(STORE, String.valueOf(this.count));
    }
}
