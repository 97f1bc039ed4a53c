/*
 * Draws text from a 32-by-3 glyph sheet given to setImage. It measures the string to place it by
 * anchor, then draws each character by clipping to one cell and shifting the sheet under it, and
 * finally restores the caller's clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont implements TextRenderer {
  Image fontImage = null;
  private int cursorX;
  int cellHeight;
  int cellWidth;
  Graphics graphics;
  /**
   * Advance widths indexed by character minus '!', so entry 0 is '!' and entry 32 is 'A'.
   */
  private int[] charWidths = new int[] {
    3, 5, 7, 7, 11, 8, 3, 5, 5, 5, 7, 3, 5, 3, 5, 7,
    5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 7, 7, 7, 7, 12,
    9, 8, 8, 8, 7, 7, 9, 8, 3, 6, 8, 7, 9, 8, 9, 7,
    9, 8, 8, 7, 8, 9, 13, 8, 9, 8, 4, 5, 4, 7, 8, 4,
    7, 7, 7, 7, 7, 5, 7, 7, 3, 4, 6, 3, 9, 7, 7, 7,
    7, 5, 7, 5, 7, 7, 11, 7, 7, 7, 5, 3, 5, 7, 9, 9 };
  
 public BitmapFont(ShootGameMIDlet midlet) {
 }

  /**
   * Cell size comes from the sheet, so a 256×24 image gives 8×8 cells.
   */
  public final void setImage(Image image) {
    this.fontImage = image;
    cellHeight = image.getHeight() / 3;
    cellWidth = image.getWidth() / 32;
  }

  /**
   * Falls back to the device font when no sheet is set; TOP | HCENTER centres the text on x and
   * TOP | RIGHT ends it there.
   */
  public final void drawText(
    Graphics g, String string, int x, int y, int anchor) {
    graphics = g;
    if (fontImage == null) {
      graphics.drawString(string, x, y, anchor);
    } else {
      int clipX = graphics.getClipX(), clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
      int textwidth = 0;
      for (int charindex = 0; charindex < string.length(); charindex++) {
	// A space gives index -1 and counts 4, the same as its advance in the draw loop; other
	// characters outside the table add nothing.
	int index = string.charAt(charindex) - '!';
	if ((index < charWidths.length) && (index >= 0)) {
	  textwidth += charWidths[index];
	} else if (index == -1) {
	  textwidth += 4;
	}
      }
      switch (anchor) {
      default:
	// TOP | LEFT and any other anchor start at x.
	cursorX = x;
	break;
      case Graphics.TOP | Graphics.HCENTER:
	cursorX = x - textwidth / 2;
	break;
      case Graphics.TOP | Graphics.RIGHT:
	cursorX = x - textwidth;
      }
      for (int charindex = 0; charindex < string.length(); charindex++) {
	char chara = string.charAt(charindex);
	int charX = cursorX;
	if (chara == ' ') {
	  cursorX += 4;
	} else if ((chara < '\u007f') && (chara > ' ')) {
	  chara -= '!';
	  // Glyph n sits at column n % 32 and row n / 32; for 'A' (n = 32) the sheet is drawn at
	  // (charX, y - cellHeight), so row 1 shows through the clip.
	  graphics.setClip(charX, y, cellWidth, cellHeight);
	  graphics.drawImage(
	    fontImage,
	    charX - chara % 32 * cellWidth,
	    y - chara / 32 * cellHeight,
	    Graphics.TOP | Graphics.LEFT);
	  cursorX += charWidths[chara];
	} else {
	  System.out.println("error:no Character on the font image"
			     + (chara + 32));
	}
      }
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
  }
}
