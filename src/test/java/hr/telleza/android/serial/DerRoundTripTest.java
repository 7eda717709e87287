/*
 * Encodes an array holding each value type the DER encoder supports, decodes it, and compares the
 * elements one by one, each in the way its type needs. A second test gives DerUtil.readTlvHeader a
 * six-byte input whose length field claims close to Integer.MAX_VALUE bytes, and expects null.
 */
package hr.telleza.android.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hr.telleza.android.util.ByteArray;

import org.junit.Test;

public class DerRoundTripTest {

    @Test
    public void everySupportedTypeComesBackAsItWent() {
        Object[] sent = { null, "Tiranë 12", Integer.valueOf(-42), Long.valueOf(1234567890123L), Double.valueOf(2.5),
                Boolean.TRUE, Boolean.FALSE, new ByteArray(new byte[] { 0, 1, (byte) 0xff }),
                new String[] { "a", null, "b" }, new Object[] { new Object[] { Integer.valueOf(1) } },
                new String(new char[200]).replace('\0', 'x') };

        Object[] back = new DerDecoder().decode(new DerEncoder().encode(sent));

        assertEquals(sent.length, back.length);
        assertNull(back[0]);
        // Elements 1 to 6 are boxed values that equals can compare; the byte array, string array
        // and nested array need the element checks below.
        for (int i = 1; i <= 6; i++) {
            assertEquals(sent[i], back[i]);
        }
        assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, ((ByteArray) back[7]).getBytes());
        // A String[] comes back as Object[], with its middle null kept.
        assertArrayEquals(new Object[] { "a", null, "b" }, (Object[]) back[8]);
        assertEquals(Integer.valueOf(1), ((Object[]) ((Object[]) back[9])[0])[0]);
        assertEquals(sent[10], back[10]);
    }

    @Test
    public void aLengthNearTheIntMaximumIsNoHeader() {
        // 0x84 announces four length bytes giving 0x7fffffff, far more than the input holds, so no
        // header is returned.
        assertNull(DerUtil.readTlvHeader(new byte[] { 0x04, (byte) 0x84, 0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xff }, 0));
    }
}
