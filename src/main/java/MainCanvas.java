/*
 * Declares a canvas whose paint method draws nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends Canvas {
    protected final void paint(Graphics g) {
    }
}
