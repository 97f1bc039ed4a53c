/*
 * Shows a global top-ten score table downloaded over HTTP, with the rows scrolling sideways across
 * the screen. A background thread repaints the canvas every 60 ms. The timer task calls
 * fetchScores repeatedly; it downloads once, when state is 1, splits the reply into ten entry
 * strings, and then advances state so later calls skip the network. paint breaks each entry into
 * rank, name, country flag and score, draws them into the game's back buffer, and copies that
 * buffer to the screen. A failed download and the exit keys both return to the menu with the
 * game's screenState set to 2.
 */
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class HighScoreCanvas extends Canvas implements Runnable {

	static final String SCORES_URL = "http://www.fugumobile.com/backend/globalhighscore1.asp?game=ArmySniperAcademy&series=N60&top=10";

	private String responseText;
	int state;
	private HttpConnection connection;
	private String[] scores;
	private int frame;
	private GameScreen game;

	public HighScoreCanvas(GameScreen gs) {
		game = gs;
		state = 0;
		this.setFullScreenMode(true);
		new Thread(this).start();
	}

	public final void fetchScores() {
		// The increment at the end moves state past 1, so the download runs only once. A state of
		// 0 stays 0 and never fetches.
		if (state == 1) {
			InputStream is = null;
			try {
				responseText = "";

				StringRegistry.entries.addElement("start get score");
				connection = (HttpConnection) Connector.open(SCORES_URL);
				StringRegistry.entries
						.addElement("c=" + connection);
				is = connection.openInputStream();
				StringRegistry.entries.addElement("is=" + is);
				int ch;
				while ((ch = is.read()) != -1) {
					// Each byte is widened to one char with no charset decoding.
					responseText = responseText + (char) ch;
				}
				parseScores();
			} catch (Exception e) {
				StringRegistry.entries.addElement("#error1");
				game.screenState = 2;
				ShootGameMIDlet.display.setCurrent(null);
				ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menu);				

				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception e) {
					}
				}
			}
		}
		// State goes 1 to 2 to 3 and so on with each call, so only the first call at state 1
		// reaches the network.
		if (state > 0)
			state++;
		this.repaint();
	}

	private void parseScores() {
		try {
			scores = new String[10];
			int index = 0;

			// entries are separated by "~~"
			while (responseText.indexOf("~~") != -1) {
				scores[index] = responseText
						.substring(0, responseText.indexOf("~~"));
				responseText = responseText.substring(responseText
						.indexOf("~~") + 2);
				if (index < 10)
					index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void paint(Graphics g) {

		// Each repaint moves the rows one pixel left; once they pass -150 they wrap to 135, which
		// gives a marquee effect.
		if (game.getScrollX() > -150) {
			game.setScrollX(game.getScrollX() - 1);
		} else {
			game.setScrollX(135);
		}
		Graphics bufferG = game.backBuffer.getGraphics();

		if (frame < 2000) {
			frame++;
		} else {
			frame = 0;
		}

		g.setClip(0, 0, 128, 190);
		g.setColor(0x000000);
		g.fillRect(0, 0, 128, 160);

		TextRenderer.font.setImage(TextRenderer.plainImage);

		try {

			// Two 15-pixel bands in each 30 pixels give alternating row shades behind the ten
			// 15-pixel entries.
			for (int j = 0; j < 5; j++) {
				bufferG.setColor(0x4D4D4D);
				bufferG.fillRect(10, 85 + game.yOffset + j * 30, 108, 15);
			}
			for (int k = 0; k < 5; k++) {
				bufferG.setColor(0x353535);
				bufferG.fillRect(10, 100 + game.yOffset + k * 30, 108, 15);
			}
			// While scores is still null, or at the first null slot, the substring call throws and
			// the catch ends the drawing for this frame.
			for (int i = 0; i < 10; i++) {
				TextRenderer.font.setImage(TextRenderer.plainImage);
				game.entryText = scores[i];

				// The rank keeps the text up to and including the first dot, so "1.Ann,us-1234"
				// gives "1." and leaves "Ann,us-1234".
				game.entryRank = game.entryText.substring(0,
						game.entryText.indexOf(".") + 1);
				TextRenderer.font.drawText(bufferG, game.entryRank,
						12 + game.getScrollX(), 85 + game.yOffset + i * 15, Graphics.TOP | Graphics.HCENTER);
				game.entryText = game.entryText.substring(game.entryText
						.indexOf(".") + 1);
				if (game.entryText.indexOf(",") != -1) {
					game.entryName = game.entryText.substring(0,
							game.entryText.indexOf(","));
					// The country runs from the comma to the first dash, and the score is
					// everything after that dash, giving "us" and "1234".
					game.entryCountry = game.entryText.substring(game.entryText
							.indexOf(",") + 1, game.entryText.indexOf("-"));
					game.entryScore = game.entryText.substring(game.entryText
							.indexOf("-") + 1);

					// The country is lowercased and matched against countryCodes; a match draws
					// the flag image at the same index.
					for (int m = 0; m < game.countryCodes.length; m++) {
						game.entryCountry = game.entryCountry.toLowerCase();
						if (game.countryCodes[m].equals(game.entryCountry)) {
							bufferG.drawImage(game.flagImages[m],
									110 + game.getScrollX(),
									85 + game.yOffset + i * 15, Graphics.TOP | Graphics.HCENTER);
						}
					}

					// The last digit is drawn after a dot, so "1234" appears as 123.4. A score of
					// "0" is not drawn at all.
					if (!game.entryScore.equals("0")) {
						TextRenderer.font.drawText(bufferG, game.entryScore
								.substring(0, game.entryScore.length() - 1),
								135 + game.getScrollX(), 85 + game.yOffset + i
										* 15, Graphics.TOP | Graphics.HCENTER);
						TextRenderer.font.drawText(bufferG, ".", 147
								+ game.getScrollX(), 85 + game.yOffset + i * 15,
								Graphics.TOP | Graphics.HCENTER);
						TextRenderer.font.drawText(
								bufferG,
								game.entryScore.substring(game.entryScore
										.length() - 1, game.entryScore
										.length()), 152 + game.getScrollX(),
								85 + game.yOffset + i * 15, Graphics.TOP | Graphics.HCENTER);
					}

				} else {
					game.entryName = "---";
					game.entryCountry = "---";
					game.entryScore = "---";
				}
				TextRenderer.font.drawText(bufferG, game.entryName,
						60 + game.getScrollX(), 85 + game.yOffset + i * 15, Graphics.TOP | Graphics.HCENTER);
				// The clip narrows to the striped area before the back buffer is copied, and this
				// copy happens once per entry.
				g.setClip(10, 0, 108, 160);
				g.drawImage(game.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
			System.out.println("anquan");
		}
	}

	@Override
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Either of these key codes, or pound or 5, closes the connection and leaves the table.
		case -7:
		case -5:
		case Canvas.KEY_POUND:
		case Canvas.KEY_NUM5:
			// close the connection and return to the game screen
			try {
				if (connection != null)
					connection.close();
				System.gc();
				game.screenState = 2;
				ShootGameMIDlet.display.setCurrent(ShootGameMIDlet.menu);
						
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// reserved keys
		case -1:
		case Canvas.KEY_NUM2:

		case -2:
		case Canvas.KEY_NUM8:

		case Canvas.KEY_STAR:
			break;
		}
	}

	/**
	 * Repaints every 60 ms; the loop has no exit.
	 */
	public final void run() {

		while (true) {
			this.repaint();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
