/*
 * Converts between Images and row-major ARGB int arrays, and builds grayscale copies of images
 * that keep each pixel's alpha.
 */
import javax.microedition.lcdui.Image;

public final class ImageUtils {
	
	public static int[] toRgbArray(Image image) {
		int h = image.getHeight();
		int w = image.getWidth();
		int[] rgb = new int[w*h];

		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	public static Image toImage(int[] rgbData, int width, int height) {
		return Image.createRGBImage(rgbData, width, height, true);
	}
	
	public final Image createDimmed(Image img) {
		int w = img.getWidth();
		int h = img.getHeight();
		
		int[] rgb = toRgbArray(img);
		//Store the alpha/red/green/blue components
		int alpha = 0;
		int red = 0;
		int green  = 0;
		int blue = 0;
		//Store the grayvalue of the pixel
		int graypx=0;
		for(int x=0; x<w; x++) {
			for(int y=0; y<h; y++) {
				red = (rgb[(y*(w))+x] >> 16) & 0xFF;
				green  = (rgb[(y*(w))+x] >> 8) & 0xFF;
				blue = (rgb[(y*(w))+x]) & 0xFF;
				// Standard luminance weights are used, so pure red (255,0,0) becomes gray 76, from
				// 0.299 * 255 = 76.2 truncated.
				graypx = (int)(0.299*red+0.587*green+0.114*blue);
				// The signed shift sign-extends the value, but shifting it back left by 24
				// restores the original alpha byte.
				alpha = (rgb[(y*(w))+x] >> 24);
				rgb[(y*(w))+x] = (alpha << 24) |
				(graypx << 16) | (graypx << 8) | (graypx);
			}
		}
		return toImage(rgb, w, h);
	}
}
