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
			ShootGameMIDlet.menu.repaint();
			// The global scores are fetched from the timer thread while the menu is in state 25;
			// fetchScores acts once.
			if (ShootGameMIDlet.menu.screenState == 25 && GameScreen.subScreen != null) {
				GameScreen.subScreen.fetchScores();
			}
			break;
		case 2:
			ShootGameMIDlet.gameScreen.repaint();
			break;
		case 3:
			ShootGameMIDlet.midlet.canvas.repaint();
			break;
		default:
			break;
		}
	}
}
