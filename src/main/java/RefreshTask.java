import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Schedules itself at construction with no delay and a 60 ms period, and repaints whichever screen
 * ShootGameMIDlet.mode selects.
 */
public final class RefreshTask extends TimerTask {
	private Timer refreshTimer;

	public RefreshTask() {
		refreshTimer = new Timer();
		refreshTimer.schedule(this, 0, 60);
	}

	public final void run() {

		switch (ShootGameMIDlet.mode) {
		case 1:
			ShootGameMIDlet.gameScreen.repaint();
			// Images for sub-screen state 25 are loaded from the timer thread on every tick while
			// that state lasts.
			if (ShootGameMIDlet.gameScreen.screenState == 25 && GameScreen.subScreen != null) {
				GameScreen.subScreen.loadImages();
			}
			break;
		case 2:
			ShootGameMIDlet.highScoreCanvas.repaint();
			break;
		case 3:
			MainCanvas mCanvas = ShootGameMIDlet.mainCanvas.canvas;
			mCanvas.repaint();
			break;
		default:
			break;
		}
	}
}
