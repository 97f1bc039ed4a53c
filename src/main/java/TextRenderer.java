import javax.microedition.lcdui.Image;

/**
 * The shared text drawing: one BitmapFont and its three font sheets (32 columns by 3 rows each),
 * one for each style of GameScreen's palette.
 */
public interface TextRenderer {
    /**
     * Built on the interface's first use, so ShootGameMIDlet.midlet has to be set by then.
     */
    BitmapFont font = new BitmapFont(ShootGameMIDlet.midlet);
    ImageUtils imageEffects = new ImageUtils();
    /**
     * Each sheet is null when its file can't be loaded.
     */
    Image plainImage = ImageLoader.load("/font/plain.png");
    Image selectedImage = ImageLoader.load("/font/selected.png");
    Image alternateImage = ImageLoader.load("/font/alternate.png");
}
