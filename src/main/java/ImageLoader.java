import javax.microedition.lcdui.Image;

public final class ImageLoader {

    /**
     * A resource that can't be read is printed and gives null.
     */
    public static Image load(final String name) {
        try {
            // A resource that fails to load is only printed, so callers must handle a null image.
            return Image.createImage(name);
        } catch (Exception e) {
            System.out.println(new StringBuffer("can't load ").append(name).append(": ").append(e).toString());
            return null;
        }
    }
}
