import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the host loads. The first startApp creates the screens and joins them; later calls,
 * after a pause, leave them as they are.
 */
public final class ShootGameMIDlet extends MIDlet {
    static ShootGameMIDlet midlet;
    static Display display;
    static GameScreen menu;
    static GameScreen2 gameScreen;
    /**
     * What RefreshTask repaints: 1 the menu, 2 the game, 3 the MainCanvas.
     */
    static int mode;
    static String playerName;
    static String playerEmail;
    static String playerCountryCode;
    ScoreStore scoreStore;
    TrialCounter counter;
    MainCanvas canvas;

    protected final void startApp() {
        // A resume after pauseApp calls startApp again. This keeps the screens and the single
        // RefreshTask from being made twice.
        if (midlet == this) {
            return;
        }
        // Set before anything touches TextRenderer, because its font is built from midlet.
        midlet = this;
        display = Display.getDisplay(this);
        MenuFont.loadImages();
        this.scoreStore = new ScoreStore();
        this.counter = new TrialCounter();
        this.canvas = new MainCanvas();
        menu = new GameScreen();
        gameScreen = new GameScreen2();
        mode = 1;
        display.setCurrent(menu);
        // Started last, once mode and every screen it repaints exist.
        new RefreshTask();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
    }
}
