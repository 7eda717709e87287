package hr.telleza.android.util;

/**
 * Class for wrapping basic array operation on <code>byte[]</code>.
 */
public class ByteArray {
  private byte[] bs;
  private static char[] hexDigits = 
      new char[] {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

  /**
   * Creates new <code>ByteArray</code> from raw bytes. Original <code>byte[]</code> SHOULD NOT be used,
   * because data in the <code>ByteArray</code> is copied from the raw <code>byte[]</code>.
   * 
   * @param bs source byte array
   */
  public ByteArray(byte[] bs) {
    // A null source throws when its length is read.
    this(bs, (byte)0);
  }

  /**
   * Creates a copy of the <code>bs</code> byte array.
   * @param bs input byte array
   * @param notused this parameter has no impact and is here just to differentiate this constructor
   * from the public one
   */
  private ByteArray(byte[] bs, byte notused) {
    // The copy keeps later changes to the caller's array out of this instance.
    byte[] nbs = new byte[bs.length];
    System.arraycopy(bs, 0, nbs, 0, bs.length);
    this.bs = nbs;
  }

  /**
   * Returns array of bytes from within source <code>byte[]</code> array.
   * 
   * @param bs source array
   * @param from starting index
   * @param len number of bytes to copy
   * @return copied array
   */
  public static byte[] copyOfRange(byte bs[], int from, int len) {
    // Out-of-range arguments give null instead of an exception, including a span running past the
    // end. len is a count, not an end index, so from 2 with len 3 copies indices 2 to 4.
    if (from < 0) {
      return null;
    }
    if (len < 0) {
      return null;
    }
    if (bs == null) {
      return null;
    }
    if (bs.length < from + len) {
      return null;
    }
    if (len == 0) {
      return new byte[0];
    }
    byte[] bsOut = new byte[len];
    System.arraycopy(bs, from, bsOut, 0, len);
    return bsOut;
  }

  /**
   * Prepends or appends <code>number</code> of empty bytes.
   * @param bs source array
   * @param number number of bytes to pad
   * @param bLeftJustified if true appends the empty bytes, otherwise prepends them
   * @return padded array or the source array itself if number of bytes to pad is less than or equal to zero
   */
  public static byte[] padBytes(byte[] bs, int number, boolean bLeftJustified) {
    // When nothing is padded, the same array instance is returned, not a copy.
    if (number <= 0) {
      return bs;
    }

    // A null source yields number zero bytes.
    if (bs == null) {
      return new byte[number];
    }

    byte[] bOut = new byte[bs.length + number];
    // Left-justified keeps the data at the front. {1,2} padded by 2 gives {1,2,0,0}, otherwise
    // {0,0,1,2}.
    if (bLeftJustified) {
      System.arraycopy(bs, 0, bOut, 0, bs.length);
    } else {
      System.arraycopy(bs, 0, bOut, number, bs.length);
    }
    return bOut;
  }

  /**
   * Joins two <code>byte[]</code> into one.
   * @param b1 first part
   * @param b2 second part
   * @return joined array
   */
  public static byte[] concat(byte b1[], byte b2[]) {
    // Null parts count as empty, and the result is always a new array.
    byte[] bb1 = b1 == null ? new byte[0] : b1;
    byte[] bb2 = b2 == null ? new byte[0] : b2;

    byte[] bOut = new byte[bb1.length + bb2.length];
    System.arraycopy(bb1, 0, bOut, 0, bb1.length);
    System.arraycopy(bb2, 0, bOut, bb1.length, bb2.length);
    return bOut;
  }

  /**
   * Returns internal original array.
   * @return original internal array
   */
  public final byte[] getBytes() {
    // This returns the internal array itself, so writing into it changes this instance.
    return bs;
  }

  /**
   * Returns bytes array capacity.
   * @return length
   */
  public final int getLength() {
    return bs.length;
  }

  @Override
  public String toString() {
    // This gives Object's identity text, not the byte contents.
    return super.toString();
  }
}
