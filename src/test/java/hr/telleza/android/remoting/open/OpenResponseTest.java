/*
 * Builds a response in its wire form and checks what OpenResponse reads from it. The wire form is
 * a DER-encoded array of a version string, a nine-element header and a payload, taken through
 * Base64 and back. The assertions tie the header elements to their getters by position.
 */
package hr.telleza.android.remoting.open;

import static org.junit.Assert.assertEquals;

import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.Base64Util;

import org.junit.Test;

public class OpenResponseTest {

    @Test
    public void readsHeaderAndPayloadFromWireBytes() {
        Object[] header = { "ch-1", Integer.valueOf(0), "fine", Integer.valueOf(0), "12345678", null,
                new Object[] { "v", Integer.valueOf(1), Integer.valueOf(2), "b7" },
                new Object[] { "srv", Long.valueOf(1000L), Long.valueOf(0L), Long.valueOf(3600000L) }, "extra" };
        // Encoding to Base64 and decoding again yields the same bytes, so the constructor gets
        // plain DER bytes.
        String wire = Base64Util.base64Encode(new DerEncoder().encode(
                new Object[] { "005", header, new Object[] { new Object[] { Integer.valueOf(5550007), Integer.valueOf(3) } } }));

        OpenResponse response = new OpenResponse(Base64Util.base64Decode(wire));

        assertEquals("ch-1", response.getChallenge());
        assertEquals(0, response.getResultCode());
        assertEquals("fine", response.getMessage());
        // Header element 4 is the sealed token; element 5 is left null.
        assertEquals("12345678", response.getSealedToken());
        assertEquals(Long.valueOf(1000L), response.getServerTime().getTime());
        // The server time comes from header element 7: its second entry is the time and its fourth
        // the offset, here 1000 and 3600000.
        assertEquals(Long.valueOf(3600000L), response.getServerTime().getOffset());
        assertEquals("extra", response.getExtraInfo());
        // The payload is the third top-level element; its first entry is a two-element array whose
        // second value is 3.
        assertEquals(Integer.valueOf(3), ((Object[]) response.getPayload()[0])[1]);
        // The major version is the second entry of header element 6, here 1.
        assertEquals(Integer.valueOf(1), response.getVersionInfo().getMajor());
    }
}
