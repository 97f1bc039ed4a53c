/*
 * JUnit checks that drive the game's own classes through the MidletHarness helpers, and through
 * static state shared with the running MIDlet such as ShootGameMIDlet's player fields and its menu
 * and game screens. They cover fixed-point arithmetic, the PNG palette patch and its chunk CRC,
 * round and tournament rankings, the saved top-five record, name entry and caps-text drawing. The
 * private helpers at the end feed scores in the way the game does, read the font's PNG and sample
 * pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.CRC32;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The rules that the jobs rest on, each through the game's own code in the running MIDlet.
 */
public class RulesTest extends MidletHarness {

    @Test
    public void fixedPointScalesRoundsAndTakesRoots() {
        // 13/8 is 1.625 in fixed point.
        final int scale = MathUtil.div(MathUtil.toFixed(13), MathUtil.toFixed(8));
        assertEquals("4 x 13/8 = 6.5 rounds to 7", 7, MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(4), scale)));
        // -4 x 1.625 = -6.5 comes out as -7, the mirror image of the positive case.
        assertEquals(-7, MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(-4), scale)));
        assertEquals("10/4 exactly", MathUtil.toFixed(5) / 2, MathUtil.div(MathUtil.toFixed(10), MathUtil.toFixed(4)));
        final int three = MathUtil.toFixed(3), four = MathUtil.toFixed(4);
        // A 3-4-5 triangle checks that sqrt inverts the sum of squares exactly.
        assertEquals(MathUtil.toFixed(5), MathUtil.sqrt(MathUtil.add(MathUtil.mul(three, three), MathUtil.mul(four, four))));
        // the farthest Rapid Fire shot: 152 px across and 58 down still fits 16.16
        final int dx = MathUtil.toFixed(152), dy = MathUtil.toFixed(58);
        // 152² + 58² = 23104 + 3364 = 26468, whose root of about 162.69 converts to 163.
        assertEquals(163, MathUtil.toInt(MathUtil.sqrt(MathUtil.add(MathUtil.mul(dx, dx), MathUtil.mul(dy, dy)))));
    }

    @Test
    public void pngPalettePatchRewritesColoursAndTheirCrc() throws Exception {
        // createPatchedImage is private, so it is reached by reflection.
        final Method patch = PngSprites.class.getDeclaredMethod("createPatchedImage", byte[].class, int[].class);
        patch.setAccessible(true);
        final byte[] png = fontPng();
        // Two colours match the font's two-entry palette, so both are replaced.
        final Image patched = (Image) patch.invoke(null, png, new int[] {0x123456, 0xabcdef});
        assertEquals("the image takes the new colour", 0x123456, pixel(patched, 0, 0));
        final int plte = indexOf(png, "PLTE");
        final CRC32 crc = new CRC32();
        // The CRC covers the 4-byte chunk type plus 6 data bytes, which are two RGB entries of 3
        // bytes each.
        crc.update(png, plte, 4 + 6);
        long stored = 0;
        for (int i = 0; i < 4; ++i) {
            // The stored CRC is read big-endian from the 4 bytes after those 10.
            stored = stored << 8 | (png[plte + 10 + i] & 0xff);
        }
        assertEquals("the PLTE chunk's CRC", crc.getValue(), stored);

        // Three colours against a two-entry palette must leave the image unchanged, so pixel 0,0
        // stays 0.
        final Image unpatched = (Image) patch.invoke(null, fontPng(), new int[] {0x123456, 0xabcdef, 0});
        assertEquals("a palette of another size leaves the colours", 0, pixel(unpatched, 0, 0));

        PngSprites.load("/n.fnt", new int[][] {{0xffffff, 0xffffff}, new int[2], {0x669900, 0xffffff}});
        try {
            // A missing resource must surface as IOException instead of returning.
            PngSprites.load("/no-such.fnt", null);
            fail("a missing resource");
        } catch (IOException expected) {
        }
    }

    @Test
    public void resultsRankPlayersByRoundAndTournamentTotals() throws Exception {
        toMainMenu();
        final GameScreen menu = ShootGameMIDlet.menu;
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        game.playerName = "BOB";
        game.countryName = "India";
        menu.gameVariant = 0;
        // gameMode 1 sums all rounds. The later mode 0 ranks only the last round.
        menu.gameMode = 1;
        showResults(game, "990");
        // BOB's two rounds give 990 + 1000 = 1990, which is third place.
        showResults(game, "1000");
        // two rounds summed: Finland 2021, Romania 1999, BOB 1990, China 1985, ...
        assertArrayEquals(new int[] {2021, 1999, 1990, 1985, 1984, 1982, 1975, 1964, 1961}, (int[]) field(menu, "scores"));
        // rankingOrder maps a place to an index into scoreLines, and the country is stored in
        // lower case.
        final int[] order = (int[]) field(menu, "rankingOrder");
        assertEquals("BOB,india", menu.scoreLines.elementAt(order[2]));
        assertEquals("Finnish Army,finland", menu.scoreLines.elementAt(order[0]));

        // resetGame clears the history, so the next result counts alone.
        game.resetGame();
        menu.gameMode = 0;
        showResults(game, "1031");
        assertArrayEquals("Quick Play ranks the one round", new int[] {1045, 1034, 1034, 1031, 1029, 1027, 1027, 1020, 1014},
            (int[]) field(menu, "scores"));
        // 1031 falls after 1045, 1034 and 1034, so BOB is at index 3.
        assertEquals("BOB,india", menu.scoreLines.elementAt(((int[]) field(menu, "rankingOrder"))[3]));
    }

    @Test
    public void savedRecordKeepsTheTopFiveThroughSaveAndParsing() throws Exception {
        final GameScreen menu = ShootGameMIDlet.menu;
        ShootGameMIDlet.playerEmail = "player@mail.example";
        ShootGameMIDlet.playerCountryCode = "u.s.a";
        saveScore("ANN", 975);
        saveScore("BOB", 1002);
        saveScore("CAT", 980);
        saveScore("DAN", 0);
        // DAN's 0 does not displace the zero-score entries A and B, while the three real scores
        // sort highest first.
        assertArrayEquals(new String[] {"BOB", "CAT", "ANN", "A", "B"}, menu.topPlayerNames);
        assertArrayEquals(new int[] {1002, 980, 975, 0, 0}, menu.topScores);

        // The statics are cleared, so only ScoreStore.load can restore them.
        ShootGameMIDlet.playerName = ShootGameMIDlet.playerEmail = ShootGameMIDlet.playerCountryCode = null;
        ScoreStore.load();
        // A fresh GameScreen must read the same top five that load left.
        final GameScreen restarted = new GameScreen();
        assertArrayEquals(menu.topPlayerNames, restarted.topPlayerNames);
        assertArrayEquals(menu.topScores, restarted.topScores);
        assertEquals("DAN", ShootGameMIDlet.playerName);
        assertEquals("player@mail.example", ShootGameMIDlet.playerEmail);
        assertEquals("u.s.a", ShootGameMIDlet.playerCountryCode);
    }

    @Test
    public void nameEntryTakesSpaceDeleteAndEightLettersAndNeedsOne() throws Exception {
        toMainMenu();
        chooseMenuItem(0);
        press(FIRE);
        press(FIRE);
        // Choosing the first item and pressing FIRE twice reaches name entry, state 29.
        assertEquals(29, ShootGameMIDlet.menu.screenState);
        toInputMode(5);
        press(FIRE);
        assertEquals("OK with no name does nothing", 29, ShootGameMIDlet.menu.screenState);

        typeName("AB C");
        // DELETE drops the C, leaving "AB " with its space.
        typeKey("DELETE");
        final Image form = Image.createImage(128, 160);
        serially(() -> ShootGameMIDlet.menu.paint(form.getGraphics()));
        assertEquals("the DELETE key's cursor, left edge", 0xff0000, pixel(form, 91, 79));
        // The red cursor spans x 91 to 127 on row 79 and so ends at the screen's last column.
        assertEquals("and right edge, on the screen", 0xff0000, pixel(form, 127, 79));
        typeName("DEFGHIJ");
        toInputMode(5);
        press(FIRE);
        // "AB " plus "DEFGHIJ" is 10 letters, cut to the first 8.
        assertEquals("AB DEFGH", ShootGameMIDlet.playerName);
    }

    @Test
    public void capsTextDrawsItsDigitsAndSymbols() {
        // The test passes when drawing digits and symbols throws nothing.
        MenuFont.draw(Image.createImage(128, 160).getGraphics(), "Total 10.5% +1-2?!", 64, 35, 20, 0, MenuFont.menuBlue);
    }

    private static void saveScore(final String name, final int score) {
        ShootGameMIDlet.playerName = name;
        ScoreStore.lastScore = score;
        // save() records lastScore under playerName in the top five.
        ShootGameMIDlet.midlet.scoreStore.save();
    }

    /** Ends a round with the given score the way GameScreen2 does, and paints the results once. */
    private static void showResults(final GameScreen2 game, final String score) throws InterruptedException {
        game.history.addElement(score);
        // round tracks the number of rounds recorded so far.
        game.round = game.history.size();
        serially(() -> {
            // pendingUpdate with state 14 makes this paint recompute the rankings. It runs inside
            // serially, in the MIDlet's order.
            ShootGameMIDlet.menu.pendingUpdate = true;
            ShootGameMIDlet.menu.screenState = 14;
            ShootGameMIDlet.menu.paint(Image.createImage(128, 160).getGraphics());
        });
    }

    /** The font sheet's PNG, after n.fnt's leading byte: 8x8, every pixel colour 0 of two. */
    private static byte[] fontPng() throws IOException {
        try (InputStream in = RulesTest.class.getResourceAsStream("/n.fnt")) {
            // The font file is assumed to fit in 4096 bytes. A longer one would be cut short.
            final byte[] fnt = new byte[4096];
            int length = 0;
            for (int read; (read = in.read(fnt, length, fnt.length - length)) > 0;) {
                length += read;
            }
            // Byte 0 of n.fnt precedes the PNG signature and is dropped.
            return java.util.Arrays.copyOfRange(fnt, 1, length);
        }
    }

    private static int indexOf(final byte[] data, final String tag) {
        for (int i = 0; i + 4 <= data.length; ++i) {
            if (new String(data, i, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals(tag)) {
                return i;
            }
        }
        // A missing tag fails the test at once.
        throw new AssertionError(tag);
    }

    private static int pixel(final Image image, final int x, final int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so pixels compare as plain RGB.
        return rgb[0] & 0xffffff;
    }
}
