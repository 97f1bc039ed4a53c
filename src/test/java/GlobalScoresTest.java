/*
 * Tests the global scorecard and score submission against a separate score server process started
 * from stubs/ for each test. Before each test the server is launched on a free port, polled until
 * it accepts connections, and set as the JVM's HTTP proxy; after each test it is ended. Tests
 * check the server's state with plain HTTP requests made directly from the test, beside what the
 * game's screens show.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The global scorecard and score submission, against the stand-in for the game's high-score
 * server from stubs/, reached through the JVM's HTTP proxy setting with the game's URL unchanged.
 */
public class GlobalScoresTest extends MidletHarness {
    private Process server;
    private int port;

    @Before
    public void startScoreServer() throws Exception {
        // Port 0 makes the system pick a free port, which is read and released for the server to
        // bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Runs the stub as a single-file source program with this JDK's own java launcher; its
        // output goes to a log file.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true)
            .redirectOutput(new File("target/score-server.log")).start();
        // A successful TCP connect means the server is listening; waitFor polls every 10 ms for up
        // to 20 seconds.
        waitFor("the score server", () -> {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException notYet) {
                return false;
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @After
    public void stopScoreServer() throws Exception {
        // Waiting for the process to end means the server is gone when this returns, also when a
        // test calls it itself.
        server.destroy();
        server.waitFor();
    }

    @Test
    public void yesAtTheEndOfAGameSavesAndSendsTheScore() throws Exception {
        toMainMenu();
        startGame(1, 0, "ZED", 13);
        assertTrue(shootRapidTarget() >= 0);
        toResults();
        final int total = ShootGameMIDlet.gameScreen.totalScore;
        // FIRE on the results opens the submit prompt and STAR answers yes: the score is saved to
        // the Top 5 and then sent.
        press(FIRE);
        assertEquals("the submit prompt", 13, ShootGameMIDlet.menu.screenState);
        press(STAR);
        assertEquals(2, ShootGameMIDlet.menu.screenState);
        assertEquals("saved locally", total, ShootGameMIDlet.menu.topScores[0]);
        // Reading the game's own scores URL from the server shows the submitted entry, with army
        // 13 as ukraine.
        assertEquals("1.ZED,ukraine-" + total + "~~", http(HighScoreCanvas.SCORES_URL));
    }

    @Test
    public void globalScorecardListsTheServersEntriesThenGoesBack() throws Exception {
        // Two entries go straight to the stub's own address; the country is passed already
        // encoded, as submit adds no encoding.
        submit("AMY", "india", 1002);
        submit("BEN", "czech%20republic", 1975);
        toMainMenu();
        // Item 4 first shows a notice, state 5; STAR goes on to the list screen held in subScreen.
        chooseMenuItem(4);
        assertEquals("the notice", 5, ShootGameMIDlet.menu.screenState);
        press(STAR);
        final HighScoreCanvas list = GameScreen.subScreen;
        // A list state above 1 is taken to mean the scores have arrived.
        waitFor("the scores", () -> current() == list && list.state > 1);
        final String[] scores = (String[]) field(list, "scores");
        // Ten slots, filled highest first, with unused ones null and the country shown decoded.
        assertArrayEquals("two entries of ten, highest first",
            new String[] {"1.BEN,czech republic-1975", "2.AMY,india-1002", null, null, null, null, null, null, null, null}, scores);
        final int scrollX = ShootGameMIDlet.menu.getScrollX();
        // A change of the menu's scroll value shows the list keeps moving while it is shown.
        waitFor("the list to scroll", () -> ShootGameMIDlet.menu.getScrollX() != scrollX);
        press(POUND);
        until("the menu", () -> current() == ShootGameMIDlet.menu);
        assertEquals(2, ShootGameMIDlet.menu.screenState);
    }

    @Test
    public void globalScorecardGoesBackToTheMenuWhenTheServerIsDown() throws Exception {
        // With the server stopped, the failed fetch brings the menu back at state 2 with no key
        // pressed.
        stopScoreServer();
        toMainMenu();
        chooseMenuItem(4);
        press(STAR);
        waitFor("the menu again", () -> current() == ShootGameMIDlet.menu && ShootGameMIDlet.menu.screenState == 2);
    }

    private void submit(final String name, final String country, final int score) throws IOException {
        // The stub answers a submission with the text OK.
        assertEquals("OK", http("http://127.0.0.1:" + port + "/backend/submitscore.asp?name=" + name + "&country=" + country
            + "&score=" + score));
    }

    private static String http(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "ISO-8859-1")) {
            // The delimiter \A makes the whole body one token, so the body comes back in one piece
            // and an empty body gives "".
            return body.useDelimiter("\\A").hasNext() ? body.next() : "";
        }
    }
}
