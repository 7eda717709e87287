// Part of the stand-in bank server for tests and local runs (not the bank's server): writes the
// token it hands out at activation with the app's own OcraAuthenticator and SlotsExternalizer.
package hr.telleza.android.auth.ocra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.List;

/** Turns the server's slots (raw keys) into the slot stream that Authenticator.load reads. */
public final class TokenIssuer {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The ObjectOutputStream bytes of a token with copies of the slots, each raw key followed by
     * random filler up to whole 8-byte blocks (prefixLength = key length) and encrypted under the
     * secret, as OcraAuthenticator.encryptSecret does it; decryptSecret(secret) gives the keys back.
     */
    public static byte[] write(List<OcraSlot> slots, String secret) throws IOException {
        OcraAuthenticator token = new OcraAuthenticator();
        token.suite = slots.get(0).getSuite();
        for (OcraSlot raw : slots) {
            OcraSlot slot = new OcraSlot();
            slot.setType(raw.getType());
            slot.setUsesPin(true);
            slot.setAttempts(3);
            String function = raw.getSuite().split(":")[1];
            slot.setDigits(Integer.parseInt(function.substring(function.lastIndexOf('-') + 1)));
            slot.setCounter(raw.getCounter());
            slot.setSuite(raw.getSuite());
            slot.setKey(raw.getKey().clone());
            slot.setPrefixLength(raw.getKey().length);
            byte[] filler = new byte[(8 - raw.getKey().length % 8) % 8];
            RANDOM.nextBytes(filler);
            slot.setData(filler);
            token.slots.addElement(slot);
        }
        token.encryptSecret(secret);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            token.getSlotExternalizer().writeExternal(out);
        }
        return bytes.toByteArray();
    }
}
