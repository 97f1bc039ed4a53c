/*
 * Renders bitmap text from help and menu sheets loaded by loadImages. draw upper-cases a string,
 * measures it and centres it on column 64 at row 35, cutting glyphs from one strip through
 * upperWidths and upperOffsets. drawText walks a sheet with rows for capitals, digits, punctuation
 * and lowercase letters, and can centre on x first. Both clip to each glyph, shift the sheet under
 * it and advance a cursor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap text renderer for menu and help strings; each call gives back the caller's clip.
 */
public final class MenuFont implements TextRenderer {
  /**
   * Advance for characters without a glyph. loadImages sets it to 6; it is 0 until then.
   */
  private static int spaceWidth;
  /**
   * Clip height of each glyph drawn by draw.
   */
  private static int charHeight;
  /**
   * Gap added after each glyph, and counted (length - 1) times when text is measured.
   */
  private static int letterSpacing;
  public static Image helpWhite;
  public static Image menuBlue;
  public static Image helpOrange;
  /**
   * Pixel widths of uppercase glyphs, indexed by letter minus 'A'; entries from 26 on are digits
   * and symbols, from 38 on '.', '+', '-', '?' and '!'.
   */
  private static int[] upperWidths = new int[] {
    6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5,
    6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 5, 5 };
  /**
   * Start x of each glyph in the draw strip, using the same indexes as upperWidths; the static
   * block fills it.
   */
  private static int[] upperOffsets;
  /**
   * Start x of each lowercase glyph on drawText's lowercase row, indexed by letter minus 'a'.
   */
  private static int[] lowerOffsets;
  /**
   * Clip width of each lowercase glyph; its advance is this plus letterSpacing, and the centring
   * measure in drawText also uses it.
   */
  private static int[] lowerWidths;

  /**
   * The metrics are set before any load, so they hold even when a load throws. A failure returns
   * early and leaves that image, and every field assigned after it, null.
   */
  public static void loadImages() {
    spaceWidth = 6;
    charHeight = 7;
    letterSpacing = 1;
    try {
      menuBlue = ImageLoader.load("/text/menublue.png");
      ImageLoader.load("/text/menuwhite.png");
      ImageLoader.load("/gametext3.png");
      helpWhite = ImageLoader.load("/text/helpwhite.png");
      helpOrange = ImageLoader.load("/text/helporange.png");
    } catch (Exception exception) {
      return;
    }
  }

  /**
   * Centres the upper-cased text on column 64 with glyph tops at row 35. For example, "AB"
   * measures 6 + 6 + 1 = 13 and starts at 64 - 6 = 58; A comes from strip x 0, and B from strip x
   * 6 drawn at 65.
   */
  public static void draw(
    Graphics g, String string, int x, int y, int flags, int charBorder, Image image) {
    int clipX = g.getClipX(), clipY = g.getClipY();
    int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
    int textwidth = 0;
    String upper = string.toUpperCase();
    // Only A–Z use their own widths while measuring; digits and symbols each count as spaceWidth.
    for (int i = 0; (i < upper.length()); i++) {
      char c;
      if (((c = (upper.charAt(i))) >= 'A') && (c <= 'Z')) {
        int widthindex = upper.charAt(i) - 'A';
        textwidth += upperWidths[widthindex];
      } else {
        textwidth += spaceWidth;
      }
    }
    // An empty string gives -1 here, and -1 / 2 is 0, so the loop draws nothing and the clip is
    // still restored.
    textwidth += (upper.length() - 1) * letterSpacing;
    int textstart = 64 - textwidth / 2;
    for (int charindex = 0; charindex < upper.length(); charindex++) {
      char c;
      if (((c = upper.charAt(charindex)) >= 'A') && (c <= 'Z')) {
        int offsetindex = c - 'A';
        g.setClip(textstart, 35, upperWidths[offsetindex], charHeight);
        g.drawImage(image, textstart - upperOffsets[offsetindex], 35, Graphics.TOP | Graphics.LEFT);
        textstart
          = (textstart + upperWidths[offsetindex]) + letterSpacing;
      } else if ((c > '/') && (c < ':')) {
        // Digits map from index 26 on, where the digit entries start.
        int offsetindex = c - '0' + 26;
        g.setClip(textstart, 35, upperWidths[offsetindex], charHeight);
        // Drawing the strip at row 27 while clipping at row 35 shows strip row 8, where the digit
        // glyphs are cut from.
        g.drawImage(image, textstart - upperOffsets[offsetindex], 27, Graphics.TOP | Graphics.LEFT);
        textstart
          = (textstart + upperWidths[offsetindex]) + letterSpacing;
      } else if (c == '%') {
        // Symbols use fixed indexes into the width and offset tables.
        g.setClip(textstart, 35, upperWidths[36], charHeight);
        g.drawImage(image, textstart - upperOffsets[36], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[36]) + letterSpacing;
      } else if (c == '.') {
        g.setClip(textstart, 35, upperWidths[38], charHeight);
        g.drawImage(image, textstart - upperOffsets[38], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[38]) + letterSpacing;
      } else if (c == '+') {
        g.setClip(textstart, 35, upperWidths[39], charHeight);
        g.drawImage(image, textstart - upperOffsets[39], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[39]) + letterSpacing;
      } else if (c == '-') {
        g.setClip(textstart, 35, upperWidths[40], charHeight);
        g.drawImage(image, textstart - upperOffsets[40], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[40]) + letterSpacing;
      } else if (c == '?') {
        g.setClip(textstart, 35, upperWidths[41], charHeight);
        g.drawImage(image, textstart - upperOffsets[41], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[41]) + letterSpacing;
      } else if (c == '!') {
        g.setClip(textstart, 35, upperWidths[42], charHeight);
        g.drawImage(image, textstart - upperOffsets[42], 35, Graphics.TOP | Graphics.LEFT);
        textstart = (textstart + upperWidths[42]) + letterSpacing;
      } else {
        // Unknown characters only advance by a space plus spacing.
        textstart = (textstart + spaceWidth) + letterSpacing;
      }
    }
    // Gives back the caller's clip so later drawing is not cut off.
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  /**
   * Draws mixed-case text at x, y from a sheet with capitals on row 0, digits on row 8,
   * punctuation on row 16 and lowercase on row 24. Most glyphs are 5×8 cells on a 6-pixel grid;
   * lowercase letters and a few marks differ.
   */
  public static void drawText(
    Graphics g, String string, int x, int y, int flags, Image image) {
    int clipX = g.getClipX(), clipY = g.getClipY();
    int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
    // When flags equals 20, x moves left by half the measured width. The measure counts lowercase
    // widths, 3 for a space and 5 for anything else, plus the spacing.
    if (flags == 20) {
      int width = 0;
      for (int i = 0; (i < string.length()); i++) {
        char c;
        if (((c = (string.charAt(i))) >= 'a') && (c <= 'z')) {
          width += lowerWidths[string.charAt(i) - 'a'];
        } else if (c == ' ') {
          width += 3;
        } else {
          width += 5;
        }
      }
      width += (string.length() - 1) * letterSpacing;
      x -= width / 2;
    }
    for (int charindex = 0; charindex < string.length(); charindex++) {
      char c;
      // Digit n is cut from sheet x n*6 on row 8, so '3' draws the sheet at (x - 18, y - 8).
      if (((c = string.charAt(charindex)) < ':') && (c > '/')) {
        int imageindex = c - '0';
        g.setClip(x, y, 5, 8);
        g.drawImage(image, x - imageindex * 6, y - 8, 0);
        x += 6;
      } else if ((c > '@') && (c < '[')) {
        // Capitals use the same 6-pixel grid on row 0, so 'C' shifts the sheet left by 12.
        int imageindex = c - 'A';
        g.setClip(x, y, 5, 8);
        g.drawImage(image, x - imageindex * 6, y, 0);
        x += 6;
      } else if ((c > '`') && (c < '{')) {
        // For example, 'c' starts at sheet x 10, is 5 wide and advances 5 + letterSpacing. Here
        // the sheet is anchored with flags rather than 0.
        int offsetindex = c - 'a';
        g.setClip(x, y, lowerWidths[offsetindex], 8);
        g.drawImage(image, x - lowerOffsets[offsetindex], y - 24, flags);
        x = (x + lowerWidths[offsetindex]) + letterSpacing;
      } else {
        // Punctuation comes from row 16 at fixed sheet x positions; each case clips 5×8 and
        // advances 6 unless noted.
        switch (c) {
        case '!':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 18, y - 16, 0);
          x += 6;
          break;
        // The apostrophe advances only 2.
        case '\'':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 36, y - 16, 0);
          x += 2;
          break;
        case '#':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 96, y - 16, 0);
          x += 6;
          break;
        case '$':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 132, y - 16, 0);
          x += 6;
          break;
        case '%':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 84, y - 16, 0);
          x += 6;
          break;
        case '&':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 138, y - 16, 0);
          x += 6;
          break;
        case '(':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 53, y - 16, 0);
          x += 6;
          break;
        case ')':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 58, y - 16, 0);
          x += 6;
          break;
        case '*':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 90, y - 16, 0);
          x += 6;
          break;
        case '+':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 102, y - 16, 0);
          x += 6;
          break;
        case ',':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 6, y - 16, 0);
          x += 6;
          break;
        case '-':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 42, y - 16, 0);
          x += 6;
          break;
        // The full stop sits at sheet x 0 and advances 2.
        case '.':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x, y - 16, 0);
          x += 2;
          break;
        case '/':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 78, y - 16, 0);
          x += 6;
          break;
        case ':':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 66, y - 16, 0);
          x += 6;
          break;
        case ';':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 72, y - 16, 0);
          x += 6;
          break;
        case '?':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 12, y - 16, 0);
          x += 6;
          break;
        case '@':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 24, y - 16, 0);
          x += 6;
          break;
        // '_' is cut from the same sheet position as '-'.
        case '_':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 42, y - 16, 0);
          x += 6;
          break;
        // '{' and '}' clip an 8×4 area at sheet x 149, taken from rows 14 and 19.
        case '{':
          g.setClip(x, y, 8, 4);
          g.drawImage(image, x - 149, y - 14, 0);
          x += 6;
          break;
        case '|':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 144, y - 16, 0);
          x += 6;
          break;
        case '}':
          g.setClip(x, y, 8, 4);
          g.drawImage(image, x - 149, y - 19, 0);
          x += 6;
          break;
        case '=':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 114, y - 16, 0);
          x += 6;
          break;
        // Any other character, a space included, only advances 3.
        default:
          x += 3;
          break;
        case '<':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 108, y - 16, 0);
          x += 6;
          break;
        case '>':
          g.setClip(x, y, 5, 8);
          g.drawImage(image, x - 120, y - 16, 0);
          x += 6;
          break;
        }
      }
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }
  static {
    // Start x of each uppercase glyph in the strip; from index 26 the offsets begin again at 0 for
    // the digits, and the symbols sit where the help sheets have them.
    upperOffsets
      = (new int[] { 0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61,
             66, 73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132, 139, 146,
             0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 84, 78, 0, 102, 42, 12, 18 });
    // 'a' starts at 0 and 'b' at 5 on the lowercase row.
    lowerOffsets = (new int[] { 0, 5, 10, 15, 20, 25, 29, 34, 38, 39,
             42, 46, 48, 53, 57, 62, 67, 72, 77, 82, 86, 90,
             95, 100, 104, 108 });
    // Widths range from 1 for 'i' to 5 for most letters.
    lowerWidths = (new int[] { 5, 5, 5, 5, 5, 4, 5, 4, 1, 3, 4, 2, 5, 4,
             5, 5, 5, 5, 5, 4, 4, 5, 5, 4, 4, 4 });
  }
}
