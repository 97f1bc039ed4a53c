/*
 * Holds a shared Vector of entries and copies them into a String array, returning null when the
 * Vector is empty.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class StringRegistry {
  public static Vector entries = new Vector();

  public static String[] toArray() {
    if (entries.size() > 0) {
      String[] os = new String[entries.size()];
      Enumeration elements = entries.elements();
      for (int i = 0; i < os.length; i++) {
	os[i] = (String) elements.nextElement();
      }
      return os;
    }
    return null;
  }
}
