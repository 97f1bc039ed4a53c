import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless host before each test, on fresh record
 * stores (each start gets memory ones of its own), and drives it through the screens' keyPressed
 * and their own repaints.
 */
public abstract class MidletHarness {
    static final int FIRE = Canvas.KEY_NUM5, UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8;
    static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6;
    static final int STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

    @Before
    public void startMidlet() throws Exception {
        // Noted so the wait below sees this start's MIDlet, not the one from the last test.
        final ShootGameMIDlet previous = ShootGameMIDlet.midlet;
        // The system class loader makes the MIDlet use the same classes, and so the same statics,
        // that the test reads.
        Headless.main(new String[] {"--usesystemclassloader", "ShootGameMIDlet"});
        waitFor("startApp", () -> ShootGameMIDlet.midlet != previous && current() == ShootGameMIDlet.menu);
    }

    /**
     * Every start makes its own RefreshTask, and an old one would go on reading the same statics
     * beside the next start's (two fetches would close each other's connection). A TimerTask that
     * throws ends its Timer, so this one is made to throw once and waited for.
     */
    @After
    public void stopRefreshTask() throws InterruptedException {
        final CountDownLatch ended = new CountDownLatch(1);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Only a throw from RefreshTask counts, judged by the class of its top stack frame.
            if (e.getStackTrace()[0].getClassName().equals("RefreshTask")) {
                ended.countDown();
            }
        });
        // Mode 3 sends RefreshTask to the MainCanvas, which is now null, so its next run throws
        // and ends its Timer.
        ShootGameMIDlet.midlet.canvas = null;
        ShootGameMIDlet.mode = 3;
        assertTrue("the refresh timer ends", ended.await(20, TimeUnit.SECONDS));
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    static Displayable current() {
        return ShootGameMIDlet.display == null ? null : ShootGameMIDlet.display.getCurrent();
    }

    static void waitFor(final String what, final BooleanSupplier condition) throws InterruptedException {
        // Waits 20 seconds on the wall clock and paints nothing in the meantime, unlike until.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Runs the given code on the emulator's event thread, as its key events and paints run. */
    static void serially(final Runnable code) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // Runs on the event thread so keys never run alongside a paint. The test waits up to 20
        // seconds for it.
        ShootGameMIDlet.display.callSerially(() -> {
            try {
                code.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue("event thread", done.await(20, TimeUnit.SECONDS));
    }

    static void keyDown(final int key) throws InterruptedException {
        // The screen is read before queuing, so the key goes to whatever screen is current at the
        // call.
        final Displayable screen = current();
        serially(() -> {
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).keyPressed(key);
            } else if (screen instanceof GameScreen2) {
                ((GameScreen2) screen).keyPressed(key);
            } else {
                ((HighScoreCanvas) screen).keyPressed(key);
            }
        });
    }

    static void keyUp(final int key) throws InterruptedException {
        final Displayable screen = current();
        serially(() -> {
            // A HighScoreCanvas gets no release.
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).keyReleased(key);
            } else if (screen instanceof GameScreen2) {
                ((GameScreen2) screen).keyReleased(key);
            }
        });
    }

    /** Presses and releases a key, then lets one frame be painted. */
    static void press(final int key) throws InterruptedException {
        keyDown(key);
        keyUp(key);
        frames(1);
    }

    static void press(final int key, final int times) throws InterruptedException {
        for (int i = 0; i < times; ++i) {
            press(key);
        }
    }

    /** Paints the current screen n times through its own repaint. */
    static void frames(final int n) {
        for (int i = 0; i < n; ++i) {
            final Canvas screen = (Canvas) current();
            // serviceRepaints blocks until the paint has run, so one frame is done when this
            // returns.
            screen.repaint();
            screen.serviceRepaints();
        }
    }

    /** Paints frames until the condition holds. */
    static void until(final String what, final BooleanSupplier condition) {
        // Allows 60 seconds, longer than waitFor, since every pass paints a frame.
        final long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no frame brought " + what);
            }
            frames(1);
        }
    }

    static Object field(final Object owner, final String name) {
        try {
            // getDeclaredField only sees the object's own class, not fields it inherits.
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int intField(final Object owner, final String name) {
        return ((Integer) field(owner, name)).intValue();
    }

    static boolean flag(final Object owner, final String name) {
        return ((Boolean) field(owner, name)).booleanValue();
    }

    /** Loading bar, intro, fire: the main menu. */
    static void toMainMenu() throws InterruptedException {
        until("the intro", () -> ShootGameMIDlet.menu.screenState == 1);
        press(FIRE);
        until("the main menu", () -> ShootGameMIDlet.menu.screenState == 2);
    }

    /** Moves the main menu's selection to the given item and chooses it. */
    static void chooseMenuItem(final int item) throws InterruptedException {
        // Seven ups reach item 0 from any item, because up stops there.
        press(UP, 7);
        press(DOWN, item);
        press(FIRE);
    }

    /** Types one key of the name entry: a letter, "SPACE" or "DELETE". */
    static void typeKey(final String key) throws InterruptedException {
        final GameScreen menu = ShootGameMIDlet.menu;
        // alphabet has 14 keys to a row. An index under 14 is in the top row (mode 2), the rest in
        // the bottom row (mode 3), and charIndex is the column. For example, index 16 is the
        // bottom row, column 2.
        final int index = java.util.Arrays.asList((String[]) field(menu, "alphabet")).indexOf(key);
        toInputMode(index < 14 ? 2 : 3);
        while (intField(menu, "charIndex") != index % 14) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** Moves the name form to a field: 2 the top row, 3 the bottom row, 4 the army, 5 OK. */
    static void toInputMode(final int mode) throws InterruptedException {
        while (intField(ShootGameMIDlet.menu, "inputMode") != mode) {
            // Moves one press at a time toward the wanted field, down for a higher mode and up for
            // a lower one.
            press(intField(ShootGameMIDlet.menu, "inputMode") < mode ? DOWN : UP);
        }
    }

    static void typeName(final String name) throws InterruptedException {
        for (int i = 0; i < name.length(); ++i) {
            typeKey(name.charAt(i) == ' ' ? "SPACE" : name.substring(i, i + 1));
        }
    }

    /**
     * From the main menu: Start Game, the variant (0 Sniper Shot, 1 Rapid Fire), the mode (0
     * Quick Play, 1 Tournament), the name, the army after Austria by the given steps, OK.
     */
    static void startGame(final int variant, final int mode, final String name, final int army)
            throws InterruptedException {
        chooseMenuItem(0);
        // Up picks the first choice and down the second, whatever was selected before.
        press(variant == 0 ? UP : DOWN);
        press(FIRE);
        press(mode == 0 ? UP : DOWN);
        press(FIRE);
        typeName(name);
        toInputMode(4);
        // The army is counted in right presses from Austria.
        press(RIGHT, army);
        toInputMode(5);
        press(FIRE);
        until("the game", () -> current() == ShootGameMIDlet.gameScreen);
    }

    /** In the game, * opens the pause menu. */
    static void pauseMenu() throws InterruptedException {
        press(STAR);
        until("the pause menu", () -> current() == ShootGameMIDlet.menu && ShootGameMIDlet.menu.screenState == 4);
    }

    /** Rapid Fire: the x distance from the current target's centre to the aim, one frame on. */
    static int rapidAimOffset() {
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        // Target i's centre is at -30 - 150i + scrollX + 7, and the aim is at 64 + cursorX. For
        // example, with target 1, scrollX 250 and cursorX 10: -180 + 250 + 7 - 74 = 3.
        return -30 - intField(game, "targetIndex") * 150 + intField(game, "scrollX") + 7 - (64 + intField(game, "cursorX"));
    }

    /**
     * Rapid Fire: waits for the next target to come under the aim and fires at its centre, unless
     * the round ends first. Returns the target's index, or -1.
     */
    static int shootRapidTarget() throws InterruptedException {
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        // Also stops on panelActive, the round's end, so a round with no further target can't
        // hang.
        until("a target under the aim", () -> flag(game, "panelActive")
            || (flag(game, "targetActive") && !flag(game, "fireBlocked") && Math.abs(rapidAimOffset()) <= 4));
        if (flag(game, "panelActive")) {
            return -1;
        }
        final int target = intField(game, "targetIndex");
        keyDown(FIRE);
        keyUp(FIRE);
        frames(1);
        return target;
    }

    /** Plays frames to the end of a round, the results table drawn and ranked; returns the targets seen. */
    static int toResults() {
        until("the round", () -> current() == ShootGameMIDlet.gameScreen);
        final int[] lastTarget = new int[1];
        until("the results", () -> {
            // The highest index seen is 0-based, so the targets seen are that index plus one.
            lastTarget[0] = Math.max(lastTarget[0], intField(ShootGameMIDlet.gameScreen, "targetIndex"));
            // pendingUpdate turning false marks the ranking as done.
            return current() == ShootGameMIDlet.menu && ShootGameMIDlet.menu.screenState == 14
                && !ShootGameMIDlet.menu.pendingUpdate;
        });
        return lastTarget[0] + 1;
    }
}
