package hr.telleza.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digit generator based on given value - method uses hashing to achieve lowest collision possibilities.
 */
public final class DigitGenerator {
  /**
   * Generates <code>iLength</code> digits from <code>sInput</code> and <code>oInput</code>. Method uses
   * hashing to achieve lowest collision possibility.
   * 
   * @param iLength number of digits to return
   * @param sInput input string
   * @param oInput input array
   * @return string containing only numeric characters
   */
  public static String generateDigits(int iLength, String sInput, Object[] oInput) {
    // Lengths above 40 need a fifth five-byte block, which would lie past the 20-byte SHA-1
    // digest. Valid lengths are therefore 0 to 40.
    if (iLength < 0) {
      return null;
    }
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
    // The string is hashed before the array, and null hashes as "null". Element bytes are fed with
    // no separators, so ("ab","c") and ("a","bc"), or nested and flattened arrays, give the same
    // digits.
    updateDigest(new Object[] {sInput}, md, 1);
    updateDigest(oInput, md, 1);

    byte[] digest = md.digest();
    byte[] returnedDigits = new byte[iLength];
    // Each block of five digest bytes (40 bits) yields up to 10 decimal digits, least significant
    // first. A length of 0 still runs one block but writes nothing.
    int blocksToHandle = ((returnedDigits.length - 1) / 10) + 1;
    for (int i = 0, p = 0; i < blocksToHandle; i++) {
      long dd = 0;
      for (int k = 0; k < 5; k++) {
        dd = dd << 8;
        dd |= digest[i * 5 + k] & 0xFF;
      }
      int iDigitLen = returnedDigits.length;
      for (int j = 0; j < 10 && p < iDigitLen; j++, p++) {
        returnedDigits[p] = (byte) (dd % 10 + 0x30);
        dd /= 10;
      }
    }
    try {
      // Every byte is an ASCII digit, so decoding gives exactly iLength characters.
      return new String(returnedDigits, "UTF-8");
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Appends all parts of <code>oInput</code> to given digester. Implemented in a recursive style.
   * 
   * @param oInput input to include in the digest
   * @param md digester
   * @param iLevel nesting level
   */
  private static void updateDigest(final Object[] oInput, MessageDigest md, int iLevel) {
    for (int i = 0; i < ArgumentMerger.length(oInput); i++) {
      Object oData = oInput[i];
      if (oData == null) {
        md.update("null".getBytes());
      } else if (oData.getClass().isArray()) {
        // Only Object arrays recurse. A primitive array fails this cast.
        updateDigest((Object[]) oData, md, iLevel + 1);
      } else {
        md.update(StringUtil.toBytes(oData.toString()));
      }
    }
  }

}
