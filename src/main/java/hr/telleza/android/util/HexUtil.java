package hr.telleza.android.util;

/**
 * Utility class for HEX formated byte arrays.
 */
public final class HexUtil {

  /**
   * Returns interpretation of a hexadecimal character. Returns <code>-1</code> if
   * character is not part of hex character set.
   * 
   * @param c hex character
   * @return byte value
   * @see #fromHex(String)
   */
  private static byte hexValue(char c) {
    // Only the low byte of the char is examined.
    int tc = c & 0xFF;
    if (tc >= '0' && tc <= '9') {
      return (byte)(tc - '0');
    } else if (tc >= 'a' && tc <= 'f') {
      return (byte)(tc + 10 - 'a');
    } else if (tc >= 'A' && tc <= 'F') {
      return (byte)(tc + 10 - 'A');
    }
    return -1;
  }

  /**
   * Returns hexadecimal character representing <code>iValue</code>.
   * Method does not check arguments for invalid characters.
   * 
   * @param iValue number value
   * @return hex character
   * @see #toHex(long)
   */
  private static char hexChar(int iValue) {
    if (iValue > 9) {
      // Values 10 to 15 map to uppercase 'A' to 'F'.
      return (char)(iValue - 10 + 'A');
    } else {
      return (char)(iValue + '0');
    }
  }

  /**
   * Writes a 64-bit (8 bytes) long as hexadecimal string. Always returns
   * <code>16 characters</code> (<code>8 pairs</code>) long string.
   * 
   * @param lValue long value
   * @return 16-characters long hexadecimal string
   */
  public static String toHex(long lValue) {

    StringBuffer returned = new StringBuffer();
    for (int i = 0; i < 8; i++) {
      // Bytes are written most significant first, so 255 gives "00000000000000FF".
      int iT = (int)((lValue >>> ((7 - i) * 8)) & 0xFF);
      returned.append(hexChar((iT & 0xF0) >> 4));
      returned.append(hexChar(iT & 0x0F));
    }
    return returned.toString();
  }

  /**
   * Interpretes hexadecimal values from the given string.
   * 
   * @param sHex hexadecimal string value
   * @return byte array
   */
  public static byte[] fromHex(String sHex) {
    // An odd length gets a leading zero, so "ABC" decodes as "0ABC" to {0x0A, 0xBC}. A null string
    // throws.
    if ((sHex.length() % 2) == 1) {
      sHex = "0" + sHex;
    }
    int len = sHex.length();
    byte[] out = new byte[(len + 1) / 2];
    for (int i = 0; i < len; i++) {
      out[i / 2] = (byte)((hexValue(sHex.charAt(i)) << 4) | hexValue(sHex.charAt(i + 1)));
      // Together with the loop increment, i advances two characters per output byte.
      i++;
    }
    return out;
  }

  /**
   * Returns a part of an array. Method expects an array, 64-bit block starting
   * position, at returns new byte array containing copied data.
   * Returns <code>null</code> if given block exceeds size of source array.
   * @param bs source byte array
   * @param iStart starting position of the desired block
   * @return block of requested data
   */
  public static byte[] copyBlock(byte[] bs, int iStart) {
    // The result is null when fewer than 8 bytes remain from iStart, so a 16-byte array allows
    // starts 0 to 8.
    if (iStart + 8 > bs.length) {
      return null;
    }
    byte[] bb = new byte[8];
    System.arraycopy(bs, iStart, bb, 0, 8);
    return bb;
  }
}
