/*
 * Loads a resource that holds 4-byte colour records followed by a PNG, and builds one image per
 * given palette by rewriting the PNG's PLTE chunk data and CRC before decoding. The private
 * constructor reads the whole stream and parses records until the PNG signature. It then copies
 * the rest and patches it once per palette, or decodes it unchanged when palettes is null. Any
 * throwable is rethrown unchecked through sneakyThrow.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngSprites extends ImageBase {
  private Image[] frames;
  /**
   * Colour records keyed by their first byte, each holding the three following bytes as values
   * from 0 to 255.
   */
  private final int[][] paletteTable;

  public static PngSprites load(String resourceName, int[][] palettes) throws IOException {
    return new PngSprites(resourceName, palettes);
  }

  private PngSprites(String resourceName, int[][] modes)  {
    try {
    InputStream inputStream = getClass().getResourceAsStream(resourceName);
    if (inputStream == null)
      throw new IOException();
    int available = 0;
    try {
      available = inputStream.available();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    // The resource is read in full, sized by available().
    byte[] bytes = new byte[available];
    try {
      new DataInputStream(inputStream).readFully(bytes);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    if (inputStream != null)
      try {
        inputStream.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    paletteTable = new int[255][];
    int i;
    // Records start at byte 1; each is an index byte followed by three colour bytes, read until
    // the PNG signature begins at i.
    for (i= 1;
         (bytes[i]&0xff) != 0x89 || (bytes[i+1]&0xff) != 0x50 || (bytes[i+2]&0xff) != 0x4e || (bytes[i+3]&0xff) != 0x47;
         i+= 4)
    {
      paletteTable[bytes[i]]= new int[3];
      paletteTable[bytes[i]][0]= bytes[i+1]&0xff;
      paletteTable[bytes[i]][1]= bytes[i+2]&0xff;
      paletteTable[bytes[i]][2]= bytes[i+3]&0xff;
    }
    // rest runs from the signature to the end of the resource.
    byte[] rest= new byte[available - i];
    System.arraycopy(bytes, i, rest, 0, available - i);
    if (modes != null)
    {
      frames= new Image[modes.length];
      // Every palette patches the same rest array in place, so each comparison below sees the
      // bytes left by the previous palette.
      for (i= 0; i < frames.length; i++)
        frames[i] = createPatchedImage(rest, modes[i]);
    }
    else
    {
      frames= new Image[1];
      frames[0]= Image.createImage(rest, 0, rest.length);
    }
    } catch (Throwable _ex) { throw sneakyThrow(_ex); }
  }

  private static Image createPatchedImage(byte[] image, int[] palette)
  {
    try
    {
      byte[] chunk= null;
      int pos= 0;
      for (int i= 0; i < image.length; i++)
      {
        // pos lands just past the PLTE type. Without a match it stays 0, the length read goes out
        // of range, and the catch decodes the unpatched bytes.
        if (image[i] == 0x50 && image[i+1] == 0x4c && image[i+2] == 0x54 && image[i+3] == 0x45)
        {
          pos= i + 4;
          break;
        }
      }
      int len= 0;
      // Reads the big-endian chunk length from the four bytes before the type; 16 colours give 48.
      for (int i= 3; i >= 0; i--)
        len|= (image[pos - 5 - i]&0xff) << (i << 3);
      if (len / 3 != palette.length)
        throw new IndexOutOfBoundsException();
      int[] rgb= new int[palette.length];
      for (int i= 0; i < palette.length; i++)
        rgb[i]= (image[pos+i*3]&0xff) << 16 | (image[pos+i*3+1]&0xff) << 8 | (image[pos+i*3+2]&0xff);
      boolean identical= true;
      for (int i= 0; i < palette.length; i++)
        identical&= (rgb[i] == palette[i]);
      if (!identical)
      {
        chunk= image;
        for (int i= 0; i < rgb.length; i++)
        {
          chunk[pos+i*3]= (byte)(palette[i] >> 16);
          chunk[pos+i*3+1]= (byte)(palette[i] >> 8);
          chunk[pos+i*3+2]= (byte)palette[i];
        }
        // The CRC covers the type plus the data, so the range grows by 4 and starts at the type.
        len+= 4;
        pos-= 4;
        // lazily build the CRC-32 lookup table
        if (Crc.table == null)
        {
          Crc.table= new int[256];
          for (int n= 0; n < 256; n++)
          {
            int c= n;
            for (int bit= 0; bit < 8; bit++)
            {
              if ((c & 1) == 1)
                c= 0xedb88320 ^ c >>> 1;
              else
                c>>>= 1;
            }
            Crc.table[n]= c;
          }
        }
        // CRC-32 starts from all ones, is inverted at the end and is stored big-endian right after
        // the data.
        int crc= -1;
        for (int i= pos; i < len + pos; i++)
          crc= Crc.table[(crc ^ chunk[i]) & 0xff] ^ crc >>> 8;
        crc= ~crc;
        chunk[pos+len]= (byte)(crc >>> 24);
        chunk[pos+len+1]= (byte)(crc >> 16);
        chunk[pos+len+2]= (byte)(crc >> 8);
        chunk[pos+len+3]= (byte)crc;
        image= chunk;
      }
    }
    catch (IndexOutOfBoundsException _ex)
    {
      // just try to create the image using the original palette
    }
    return Image.createImage(image, 0, image.length);
  }

  /**
   * Throws the given throwable as if unchecked, so the constructor can pass its IOException on
   * without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
