/*
 * Checks that a token read by Authenticator.load answers the same way OcraCalculator.computeOtp
 * does with the plain key. The cases covered are decryption under the right PIN, re-encryption
 * under a new PIN, a key stored across a stream block edge, a counter that each response advances,
 * and a time-based suite. The last test rebuilds the HMAC message and its truncation by hand,
 * showing what computeOtp computes.
 */
package hr.telleza.android.auth.ocra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.crypto.SecretCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class OcraAuthenticatorTest {

    /**
     * A counter-based suite with SHA-1 HMAC, 6-digit answers and numeric questions of up to 8
     * digits.
     */
    private static final String SUITE = "OCRA-1:HOTP-SHA1-6:C-QN08";
    /**
     * A 20-byte key, the length of a SHA-1 output.
     */
    private static final byte[] KEY = "12345678901234567890".getBytes();

    /** A token with one session slot whose 20-byte key and 4 filler bytes are encrypted under the secret. */
    private static Authenticator token(String secret) throws Exception {
        byte[] plain = new byte[24];
        System.arraycopy(KEY, 0, plain, 0, KEY.length);
        byte[] stored = SecretCodec.encrypt(SecretCodec.toSecretBytes(secret), plain);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The fields follow the order in which Authenticator.load reads them, and the encrypted
        // slot data is preceded by its length.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF(SUITE);
        out.writeInt(1);
        out.writeInt(2);
        out.writeBoolean(true);
        out.writeUTF("<null>");
        out.writeInt(3);
        out.writeInt(6);
        out.writeLong(0);
        out.writeUTF(SUITE);
        out.writeInt(stored.length);
        out.write(stored);
        out.writeInt(0);
        out.writeInt(KEY.length);
        out.close();
        return Authenticator.load(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void rightPinGivesBackTheKeyAndWrongPinDoesNot() throws Exception {
        // The expected answer uses counter "0" and question "12345678", which match the token's
        // first response.
        String expected = OcraCalculator.computeOtp(SUITE, KEY, "0", "12345678", null);

        Authenticator auth = token("1234");
        auth.decryptSecret("1234");
        assertEquals(expected, auth.generateResponse("12345678"));

        Authenticator wrong = token("1234");
        // The wrong PIN raises no error; it yields a different key, so the response differs.
        wrong.decryptSecret("9999");
        assertNotEquals(expected, wrong.generateResponse("12345678"));
    }

    @Test
    public void reEncryptingUnderANewPinKeepsTheKey() throws Exception {
        Authenticator auth = token("act-half");
        auth.decryptSecret("act-half");
        // Re-encrypting under "5678" and decrypting with it must give back the same key. The
        // counter is still 0 because no response has been made yet.
        auth.encryptSecret("5678");
        auth.decryptSecret("5678");
        assertEquals(OcraCalculator.computeOtp(SUITE, KEY, "0", "87654321", null), auth.generateResponse("87654321"));
    }

    /** A token whose slots of the given types hold the raw key under the suite, as the app stores it and reads it back. */
    private static Authenticator storedAndRead(String suite, String label, int... types) throws Exception {
        OcraAuthenticator token = new OcraAuthenticator();
        token.suite = suite;
        for (int type : types) {
            OcraSlot slot = new OcraSlot();
            slot.setType(type);
            slot.setLabel(label);
            slot.setSuite(suite);
            slot.setKey(KEY);
            token.slots.addElement(slot);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // The slot externalizer writes the format that load reads, so the round trip passes
        // through the app's own code on both sides.
        token.getSlotExternalizer().writeExternal(out);
        out.close();
        return Authenticator.load(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void aKeyAcrossTheStreamsDataBlockIsReadWhole() throws Exception {
        // the label puts the key across the object stream's first 1024-byte data block
        Authenticator auth = storedAndRead(SUITE, "x".repeat(930), 2);
        // Losing any byte at the block edge would change the key, and so this answer.
        assertEquals(OcraCalculator.computeOtp(SUITE, KEY, "0", "12345678", null), auth.generateResponse("12345678"));
    }

    @Test
    public void theEleventhResponseTakesCounterTen() throws Exception {
        Authenticator auth = storedAndRead(SUITE, null, 2);
        // Ten responses use counters 0 to 9, leaving 10 for the next one.
        for (int i = 0; i < 10; i++) {
            auth.generateResponse("12345678");
        }
        // the calculator reads the counter in hex
        assertEquals(OcraCalculator.computeOtp(SUITE, KEY, "a", "12345678", null), auth.generateResponse("12345678"));
    }

    @Test
    public void aTimeSuiteAnswersAndSignsAtTheCurrentTime() throws Exception {
        String suite = "OCRA-1:HOTP-SHA1-8:QN08-T1M";
        Authenticator auth = storedAndRead(suite, null, 2, 3);
        // One time is taken before the calls and one after, so the answers match one of them even
        // when a minute boundary falls between.
        long before = System.currentTimeMillis();
        String response = auth.generateResponse("12345678");
        String mac = auth.computeMac("12345678");
        List<String> now = Arrays.asList(OcraCalculator.computeOtp(suite, KEY, null, "12345678", before),
                OcraCalculator.computeOtp(suite, KEY, null, "12345678", System.currentTimeMillis()));
        assertTrue(now.contains(response));
        assertTrue(now.contains(mac));
    }

    @Test
    public void theSuitesDataInputShapesTheMessage() throws Exception {
        // a one-minute step: one value for the whole minute, another for the next
        String timed = "OCRA-1:HOTP-SHA1-6:QN08-T1M";
        // 60000 and 119999 ms both lie in minute 1 (60000 / 60000 and 119999 / 60000 both give 1),
        // while 120000 lies in minute 2.
        assertEquals(OcraCalculator.computeOtp(timed, KEY, null, "12345678", 60000L),
                OcraCalculator.computeOtp(timed, KEY, null, "12345678", 119999L));
        assertNotEquals(OcraCalculator.computeOtp(timed, KEY, null, "12345678", 119999L),
                OcraCalculator.computeOtp(timed, KEY, null, "12345678", 120000L));

        // a hashed PIN: suite, separator, question and a 20-byte PIN field, with no session field
        String pin = "OCRA-1:HOTP-SHA1-6:QN08-PSHA1";
        // The message is 29 suite bytes, a zero separator, a 128-byte question field and a 20-byte
        // PIN field, 178 bytes in all. Everything except the suite and the question stays zero.
        byte[] message = new byte[pin.length() + 1 + 128 + 20];
        System.arraycopy(pin.getBytes(), 0, message, 0, pin.length());
        // The question's eight characters go in right after the separator, at offset 30.
        System.arraycopy("12345678".getBytes(), 0, message, pin.length() + 1, 8);
        Mac hmac = Mac.getInstance("HmacSHA1");
        hmac.init(new SecretKeySpec(KEY, "RAW"));
        byte[] hash = hmac.doFinal(message);
        // The low 4 bits of the last hash byte give an offset. The 4 bytes at that offset, read
        // big-endian with the top bit cleared, form the number.
        int bin = ByteBuffer.wrap(hash, hash[hash.length - 1] & 0xF, 4).getInt() & 0x7FFFFFFF;
        // The number's remainder by 1000000, zero-padded to 6 digits, is the answer.
        assertEquals(String.format("%06d", bin % 1000000), OcraCalculator.computeOtp(pin, KEY, null, "12345678", null));
    }
}
