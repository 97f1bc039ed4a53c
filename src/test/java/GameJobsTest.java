/*
 * Drives the real game through one job per test: each test starts from the harness's fresh MIDlet,
 * reaches a screen with key presses and painted frames, then checks the menu's screenState,
 * ShootGameMIDlet's statics and private fields of GameScreen and GameScreen2 read by reflection.
 * The states used are 0 loading, 1 intro, 2 main menu, 4 pause menu, 13 submit prompt, 14 results,
 * 22 Instructions, 24 Top Score, 26 About, 30 mode choice and 44444 expired trial. Play moves
 * forward only as frames are painted, so waits use until, which paints frames, rather than the
 * clock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, each from a fresh start of the MIDlet.
 */
public class GameJobsTest extends MidletHarness {

    @Test
    public void startShowsLoadingBarThenIntroThenMenuOnFire() throws Exception {
        assertEquals(0, ShootGameMIDlet.menu.screenState);
        // A progressBar of 10 counts as half full; the state must still be 0 there, so loading is
        // not skipped.
        until("the loading bar half full", () -> intField(ShootGameMIDlet.menu, "progressBar") >= 10);
        assertEquals("loading", 0, ShootGameMIDlet.menu.screenState);
        until("the intro", () -> ShootGameMIDlet.menu.screenState == 1);
        // Five frames with no key show that the intro does not move on by itself.
        frames(5);
        assertEquals("the intro waits for fire", 1, ShootGameMIDlet.menu.screenState);
        press(FIRE);
        until("the main menu", () -> ShootGameMIDlet.menu.screenState == 2);
    }

    @Test
    public void mainMenuMovesOverItsItemsAndOpensItsPages() throws Exception {
        toMainMenu();
        final GameScreen menu = ShootGameMIDlet.menu;
        // Nine presses are more than the menu's seven items, so the index must stop at 6 and at 0,
        // not wrap.
        press(DOWN, 9);
        assertEquals("down stops at Exit", 6, intField(menu, "menuIndex"));
        press(UP, 9);
        assertEquals("up stops at Start Game", 0, intField(menu, "menuIndex"));

        chooseMenuItem(1);
        assertEquals("Instructions", 22, menu.screenState);
        // Five downs on Instructions stop at page 4, one up goes back to 3, and POUND returns to
        // the main menu.
        press(DOWN, 5);
        assertEquals("four pages", 4, intField(menu, "pageIndex"));
        press(UP);
        assertEquals(3, intField(menu, "pageIndex"));
        press(POUND);
        assertEquals("Back", 2, menu.screenState);

        chooseMenuItem(5);
        assertEquals("About", 26, menu.screenState);
        // About stops at page 2, and here FIRE rather than POUND goes back.
        press(DOWN, 3);
        assertEquals("two pages", 2, intField(menu, "pageIndex"));
        press(FIRE);
        assertEquals(2, menu.screenState);

        chooseMenuItem(3);
        assertEquals("Top Score", 24, menu.screenState);
        press(POUND);
        assertEquals(2, menu.screenState);
    }

    @Test
    public void startGameTakesVariantModeNameAndArmyThenOpensTheGame() throws Exception {
        toMainMenu();
        // Rapid Fire, Tournament, name BOB, two steps after Austria: ShootGameMIDlet keeps the
        // lower-case country while the game screen shows the capitalised name.
        startGame(1, 1, "BOB", 2);
        assertEquals(2, ShootGameMIDlet.mode);
        assertEquals("Rapid Fire", 1, ShootGameMIDlet.menu.gameVariant);
        assertEquals("Tournament", 1, ShootGameMIDlet.menu.gameMode);
        assertEquals("BOB", ShootGameMIDlet.playerName);
        assertEquals("BOB", ShootGameMIDlet.gameScreen.playerName);
        assertEquals("czech republic", ShootGameMIDlet.playerCountryCode);
        assertEquals("Czech Republic", ShootGameMIDlet.gameScreen.countryName);
    }

    @Test
    public void sniperShotAimsZoomsAndScoresTenShotsARound() throws Exception {
        toMainMenu();
        startGame(0, 0, "AL", 0);
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        frames(3);
        // Three frames in, a bannerY under 50 shows the round banner moving up before the first
        // target.
        assertTrue("the round banner rises", intField(game, "bannerY") < 50);
        until("the target", () -> flag(game, "targetActive"));

        // The aim starts near the middle so that five frames of a held key can move it at least 5
        // in the chosen direction.
        until("the aim away from the edges", () -> Math.abs(intField(game, "cursorX")) <= 20);
        final int startX = intField(game, "cursorX");
        // The key points toward the centre: an aim left of zero is moved right.
        final int key = startX < 0 ? RIGHT : LEFT;
        keyDown(key);
        frames(5);
        keyUp(key);
        final int moved = intField(game, "cursorX") - startX;
        assertTrue("the aim moves with the key: " + moved, key == RIGHT ? moved >= 5 : moved <= -5);
        // With no key held for 100 frames, more than one distinct position shows the aim drifts by
        // itself.
        final java.util.Set<String> positions = new java.util.HashSet<String>();
        for (int frame = 0; frame < 100; ++frame) {
            positions.add(intField(game, "cursorX") + "," + intField(game, "cursorY"));
            frames(1);
        }
        assertTrue("the aim drifts", positions.size() > 1);

        int total = 0;
        for (int shot = 1; shot <= 10; ++shot) {
            // Each shot waits for a live target with fire allowed, then expects the zoom and the
            // score panel, in that order.
            until("the aim", () -> flag(game, "targetActive") && !flag(game, "fireBlocked"));
            press(FIRE);
            until("the zoom on the hit", () -> flag(game, "zoomActive"));
            until("the score panel", () -> flag(game, "panelActive"));
            final Vector shots = (Vector) field(game, "scoreHistory");
            // Shots one to nine are checked: scoreHistory grows by one entry per shot, scores are
            // tenths (109 is 10.9) and totalScore is their running sum.
            if (shot < 10) {
                assertEquals(shot, shots.size());
                final int score = Integer.parseInt((String) shots.lastElement());
                assertTrue("a shot scores up to 10.9: " + score, score > 0 && score <= 109);
                total += score;
                assertEquals(total, game.totalScore);
            }
        }
        // toResults plays on to the results, where the first entry of history is the round's total
        // as text.
        toResults();
        assertEquals("the round's total", String.valueOf(game.totalScore), game.history.elementAt(0));
    }

    @Test
    public void rapidFireMarksHitsAndMissesOverTwentyTargetsInQuickPlay() throws Exception {
        toMainMenu();
        startGame(1, 0, "AL", 0);
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        // shootRapidTarget fires when the aim is within 4 of the target's centre; its index picks
        // that target's score text.
        final int hit = shootRapidTarget();
        final int score = Integer.parseInt(((String[]) field(game, "scoreTexts"))[hit]);
        assertTrue("a hit near the centre scores: " + score, score > 0);
        assertEquals(score, game.totalScore);

        // Holding DOWN pulls the aim low; a later target with cursorY at least 35 gets a shot far
        // from its centre.
        keyDown(DOWN);
        until("the next target, the aim at its lower edge", () -> intField(game, "targetIndex") > hit
            && flag(game, "targetActive") && !flag(game, "fireBlocked") && intField(game, "cursorY") >= 35);
        final int missed = intField(game, "targetIndex");
        press(FIRE);
        keyUp(DOWN);
        // A non-zero hitXs entry shows the shot was marked, while its text "0" and the unchanged
        // total show it scored nothing.
        assertNotEquals("the shot is marked", 0, ((int[]) field(game, "hitXs"))[missed]);
        assertEquals("far from the centre: Miss", "0", ((String[]) field(game, "scoreTexts"))[missed]);
        assertEquals(score, game.totalScore);
        // The gunshot player is taken before the round ends so its state can be checked after
        // toResults returns the 20 targets seen.
        final Player gunshot = (Player) field(game, "soundPlayer");
        assertEquals("Quick Play runs 20 targets", 20, toResults());
        assertEquals("the round's gunshot player is closed", Player.CLOSED, gunshot.getState());
    }

    @Test
    public void tournamentRanksSevenRoundsThenNoSavesTheScore() throws Exception {
        toMainMenu();
        // Tournament as ZED, thirteen army steps after Austria; one hit in the first round before
        // it ends.
        startGame(1, 1, "ZED", 13);
        final GameScreen menu = ShootGameMIDlet.menu;
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        assertTrue(shootRapidTarget() >= 0);
        int total = 0;
        for (int round = 1; round <= 7; ++round) {
            assertEquals(round, game.round);
            // Rounds one to six run 10 targets and round seven runs 20; history holds each round's
            // total, so their sum is the player's running total.
            assertEquals("targets in round " + round, round == 7 ? 20 : 10, toResults());
            total += Integer.parseInt((String) game.history.elementAt(round - 1));
            final int[] ranked = (int[]) field(menu, "altScores");
            final int[] order = (int[]) field(menu, "rankingOrderAlt");
            int playerRank = -1;
            // altScores is sorted highest first and rankingOrderAlt maps each rank to its
            // scoreLines entry; the line starting with ZED, marks the player's rank.
            for (int rank = 0; rank < ranked.length; ++rank) {
                assertTrue("ranked by total", rank == 0 || ranked[rank - 1] >= ranked[rank]);
                if (((String) menu.scoreLines.elementAt(order[rank])).startsWith("ZED,")) {
                    playerRank = rank;
                }
            }
            assertEquals("the player's total", total, ranked[playerRank]);
            assertEquals("one line an army", 7, menu.scoreLines.size());
            // FIRE leaves the results for the next round.
            press(FIRE);
        }
        // After round seven comes the submit prompt; POUND declines it, yet the Top 5 still has
        // ZED first with the total, so the local save happens either way.
        assertEquals("after the last round, the submit prompt", 13, menu.screenState);
        press(POUND);
        assertEquals(2, menu.screenState);
        assertEquals("ZED", menu.topPlayerNames[0]);
        assertEquals(total, menu.topScores[0]);
        chooseMenuItem(3);
        assertEquals("Top Score", 24, menu.screenState);
    }

    @Test
    public void pauseAndPauseMenuDoWhatTheySay() throws Exception {
        toMainMenu();
        startGame(0, 0, "AL", 0);
        final GameScreen menu = ShootGameMIDlet.menu;
        final GameScreen2 game = ShootGameMIDlet.gameScreen;
        // POUND toggles the paused flag on and off.
        press(POUND);
        assertTrue(flag(game, "paused"));
        press(POUND);
        assertFalse(flag(game, "paused"));

        // STAR opens the pause menu with mode 1; FIRE on its first item, Continue, returns to the
        // game and mode 2.
        pauseMenu();
        assertEquals(1, ShootGameMIDlet.mode);
        press(FIRE);
        until("Continue", () -> current() == game);
        assertEquals(2, ShootGameMIDlet.mode);

        // The second item, New Game, opens the mode choice; the name form then only needs OK, as
        // the name is kept.
        pauseMenu();
        press(DOWN);
        press(FIRE);
        assertEquals("New Game: the mode choice", 30, menu.screenState);
        press(FIRE);
        toInputMode(5);
        press(FIRE);
        until("the new game", () -> current() == game);

        // The third item goes to the main menu; the fourth, in a new game, ends the MIDlet.
        pauseMenu();
        press(DOWN, 2);
        press(FIRE);
        assertEquals("Main Menu", 2, menu.screenState);

        startGame(0, 0, "AL", 0);
        pauseMenu();
        press(DOWN, 3);
        press(FIRE);
        waitFor("Exit to end the MIDlet", () -> MIDletBridge.getMIDletContext(ShootGameMIDlet.midlet) == null);
    }

    @Test
    public void soundItemFlipsItsLabelStartsOrStopsTheMusicAndSetsTheVolume() throws Exception {
        toMainMenu();
        final GameScreen menu = ShootGameMIDlet.menu;
        // The music plays once loading ends; choosing item 2 closes it and relabels the item.
        final Player music = (Player) field(menu, "musicPlayer");
        assertEquals("the music starts when loading ends", Player.STARTED, music.getState());
        chooseMenuItem(2);
        assertEquals("Sound Off", ((String[]) field(menu, "mainMenuItems"))[2]);
        assertEquals(Player.CLOSED, music.getState());
        // FIRE on the same item flips the label back and starts a new player, so the field is read
        // again.
        press(FIRE);
        assertEquals("Sound On", ((String[]) field(menu, "mainMenuItems"))[2]);
        assertEquals(Player.STARTED, ((Player) field(menu, "musicPlayer")).getState());

        // Seven presses each way show the volume is held between 0 and 5.
        press(LEFT, 7);
        assertEquals(0, menu.volumeLevel);
        press(RIGHT, 7);
        assertEquals(5, menu.volumeLevel);
        // Starting a game clears the menu's music player and gives the game its gunshot player.
        startGame(0, 0, "AL", 0);
        assertNull("the music stops for the game", field(menu, "musicPlayer"));
        assertNotNull("the gunshot's player", field(ShootGameMIDlet.gameScreen, "soundPlayer"));
    }

    @Test
    public void exitFromMainMenuEndsTheMidlet() throws Exception {
        toMainMenu();
        // Six downs reach Exit; a key down alone, with no release, already ends the MIDlet.
        press(DOWN, 6);
        keyDown(FIRE);
        assertNull(MIDletBridge.getMIDletContext(ShootGameMIDlet.midlet));
    }

    @Test
    public void sixthStartGameShowsTheExpiredTrial() throws Exception {
        toMainMenu();
        // Five games are started and each left through the pause menu's Main Menu, using up the
        // trial.
        for (int start = 1; start <= 5; ++start) {
            startGame(0, 0, "AL", 0);
            pauseMenu();
            press(DOWN, 2);
            press(FIRE);
            assertEquals(2, ShootGameMIDlet.menu.screenState);
        }
        // The sixth Start Game shows the expired screen, and a new TrialCounter reads 6, so this
        // attempt was counted and saved too.
        chooseMenuItem(0);
        assertEquals(44444, ShootGameMIDlet.menu.screenState);
        assertEquals("a restart reads the count", 6, new TrialCounter().count);
    }
}
