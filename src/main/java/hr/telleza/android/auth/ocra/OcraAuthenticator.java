/*
 * Implements the authenticator over a vector of OcraSlot entries that SlotsExternalizer fills and
 * CountersExternalizer updates in place. Slots are chosen by type: type 2 serves generateResponse,
 * type 3 serves computeMac and getQuestionLength, and both routes pass the slot's suite, key and
 * hex counter to OcraCalculator. When the suite has a counter part, the counter is advanced after
 * each result and the listener is notified so the new value can be stored. encryptSecret and
 * decryptSecret rewrite every slot key in turn.
 */
package hr.telleza.android.auth.ocra;

import hr.telleza.android.auth.AuthListener;
import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.crypto.SecretCodec;
import hr.telleza.android.util.ByteArray;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

public final class OcraAuthenticator extends Authenticator {
    protected String suite;

    private final int version;

    /**
     * Slot order is what ties stored counters to slots; both externalizers read and append to this
     * vector directly.
     */
    public Vector slots;
    private AuthListener listener;

    protected OcraAuthenticator() {
        this.slots = new Vector();

        this.version = 1;
    }

    public OcraAuthenticator(ObjectInput input)
            throws IOException, ClassNotFoundException {
        this.slots = new Vector();

        this.version = 1;

        getSlotExternalizer().readExternal(input);
    }

    /**
     * Returns the first matching index; a missing type throws instead of returning -1, so callers
     * can pass the result straight to elementAt.
     */
    private int findSlotIndex(int type) {
        for (int j = 0; j < this.slots.size(); j++) {
            OcraSlot slot = (OcraSlot) this.slots.elementAt(j);
            if (slot.getType() == type) {
                return j;
            }
        }

        throw new RuntimeException("Slot data for authentication type \"" + type + "\" not found");
    }

    /**
     * Parses the two digits after the Q type letter in the last colon part, e.g.
     * "OCRA-1:HOTP-SHA1-6:QN08" gives "qn08", Q at index 0, digits "08", so 8; a Q without two
     * digits after its type letter throws from substring or parseInt.
     */
    private static int extractQuestionLength(OcraSlot slot) {
        String str = slot.getSuite().toLowerCase();
        str = str.substring(str.lastIndexOf(':') + 1);
        int i = str.indexOf("q");
        if (i == -1) {
            throw new RuntimeException("Mandatory Q missing in OCRA suite");
        }

        return Integer.parseInt(str.substring(i + 2, i + 4));
    }

    static String readNullableString(ObjectInput input)
            throws IOException {
        String str = input.readUTF();

        if ("<null>".equalsIgnoreCase(str)) {
            str = null;
        }

        return str;
    }

    /**
     * Null and blank values are both written as the "<null>" marker, so a blank label reads back
     * as null; readNullableString matches the marker in any case.
     */
    static void writeNullableString(ObjectOutput output, String value)
            throws IOException {
        if ((value == null) || (value.trim().length() == 0)) {
            value = "<null>";
        }

        output.writeUTF(value);
    }

    /**
     * Listener exceptions are swallowed, so the response or MAC is still returned after the
     * counter has been advanced.
     */
    private void notifyListener() {
        if (this.listener != null)
            try {
                this.listener.onAuthenticatorUpdated(this);
            } catch (Exception ignored) {
            }
    }

    @Override
    public final int getQuestionLength() {
        return extractQuestionLength((OcraSlot) this.slots.elementAt(findSlotIndex(3)));
    }

    @Override
    public final void setListener(AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public final void encryptSecret(String secret) {

        // For slots with a prefix length, the slot data bytes are copied into the buffer from
        // ByteArray.padBytes starting at index prefixLength, so key and data are encrypted as one
        // value; every slot key, prefixed or not, is then replaced by its encrypted bytes.
        byte[] secretBytes = SecretCodec.toSecretBytes(secret);
        for (int i = 0; i < this.slots.size(); i++) {
            OcraSlot slot = (OcraSlot) this.slots.elementAt(i);

            if (slot.getPrefixLength() > 0) {

                byte[] combined = ByteArray.padBytes(slot.getKey(), slot.getData().length, true);
                for (int j = 0; j < slot.getData().length; j++) {
                    combined[(slot.getPrefixLength() + j)] = slot.getData()[j];
                }
                slot.setKey(combined);

            }

            slot.setKey(SecretCodec.encrypt(secretBytes, slot.getKey()));
        }
    }

    @Override
    public final Externalizable getSlotExternalizer() {
        return new SlotsExternalizer(this);
    }

    @Override
    public final void decryptSecret(String secret) {

        byte[] secretBytes = SecretCodec.toSecretBytes(secret);
        for (int i = 0; i < this.slots.size(); i++) {
            OcraSlot slot = (OcraSlot) this.slots.elementAt(i);

            // Reverses encryptSecret: with a prefix length, a range starting at prefixLength goes
            // back into the slot data and the first prefixLength bytes become the key; without
            // one, the data is emptied and the whole result is the key.
            byte[] decrypted = SecretCodec.decrypt(secretBytes, slot.getKey());

            if (slot.getPrefixLength() > 0) {
                slot.setData(ByteArray.copyOfRange(decrypted, slot.getPrefixLength(),
                        decrypted.length - slot.getPrefixLength()));

                decrypted = ByteArray.copyOfRange(decrypted, 0, slot.getPrefixLength());
            } else {
                slot.setData(new byte[0]);
            }
            slot.setKey(decrypted);
        }
    }

    @Override
    public final Externalizable getCounterExternalizer() {
        return new CountersExternalizer(this);
    }

    @Override
    public final String generateResponse(String challenge) {

        // The counter is passed as hex, e.g. 26 becomes "1a"; the current time is passed only when
        // the slot suite has a T part.
        OcraSlot slot = (OcraSlot) this.slots.elementAt(findSlotIndex(2));
        boolean hasCounter = slot.hasCounter();
        long counter = slot.getCounter();

        String response = OcraCalculator.computeOtp(slot.getSuite(), slot.getKey(),
                Long.toHexString(counter), challenge, slot.hasTimestamp() ? new Long(System.currentTimeMillis()) : null);

        // The counter advances only after the computation succeeds, so a bad suite or challenge
        // leaves it unchanged.
        if (hasCounter) {
            slot.setCounter(counter + 1L);

            notifyListener();
        }
        return response;
    }

    @Override
    public final String computeMac(String data) {
        String[] macData = new String[]{data};

        OcraSlot slot = (OcraSlot) this.slots.elementAt(findSlotIndex(3));

        // macData always holds the one data string, so this does not throw.
        if (macData.length == 0) {
            throw new NullPointerException("Invalid number of MAC data");
        }

        // fails when the suite has no Q part
        extractQuestionLength(slot);

        StringBuffer buffer = new StringBuffer();
        // Joins the data strings without separators; a null entry throws before any hashing or
        // counter change.
        for (int j = 0; j < macData.length; j++) {
            if (macData[j] == null) {
                throw new NullPointerException("MAC data is null");
            }
            buffer.append(macData[j]);
        }

        Long timestamp = slot.hasTimestamp() ? new Long(System.currentTimeMillis()) : null;
        boolean hasCounter = slot.hasCounter();
        long counter = slot.getCounter();

        // When the suite has T, its timestamp field holds the current time.
        String mac = OcraCalculator.computeOtp(slot.getSuite(), slot.getKey(),
                Long.toHexString(counter), buffer.toString(), timestamp);

        if (hasCounter) {
            slot.setCounter(counter + 1L);

            notifyListener();
        }
        return mac;
    }
}
