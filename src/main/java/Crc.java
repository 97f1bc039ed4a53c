/**
 * The CRC-32 lookup table, built by PngSprites on first use.
 */
public final class Crc {
    /**
     * Null until PngSprites builds it, so every reader has to run after that.
     */
    static int[] table;
}
