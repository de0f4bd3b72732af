/*
 * Holds the uppercase hexadecimal digit characters, indexed by digit value 0 to 15.
 */
package app.hex;

@SuppressWarnings({"unused"})
public final class HexUtils {

  public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  private HexUtils() {
  }
}
