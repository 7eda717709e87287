/*
 * Saves and restores the slot list and suite of an OcraAuthenticator in a fixed binary layout: a
 * version int, the suite, a slot count, one record per slot, then a trailing block of prefix
 * lengths. readExternal and writeExternal must keep the same field order, or every later field is
 * read out of place.
 */
package hr.telleza.android.auth.ocra;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

final class SlotsExternalizer
        implements Externalizable {
    private OcraAuthenticator authenticator;

    SlotsExternalizer(OcraAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void readExternal(ObjectInput input)
            throws IOException {
        // format version
        input.readInt();
        this.authenticator.suite = input.readUTF();
        int count = input.readInt();
        // Slots are appended to the authenticator's vector, so reading into one that already has
        // slots adds to them.
        for (int i = 0; i < count; i++) {
            OcraSlot slot = new OcraSlot();
            slot.setType(input.readInt());
            slot.setUsesPin(input.readBoolean());
            slot.setLabel(OcraAuthenticator.readNullableString(input));
            slot.setAttempts(input.readInt());
            slot.setDigits(input.readInt());
            slot.setCounter(input.readLong());
            slot.setSuite(OcraAuthenticator.readNullableString(input));
            // The key is length-prefixed; readFully throws EOFException if the stream ends before
            // keyLength bytes.
            int keyLength = input.readInt();
            byte[] key = new byte[keyLength];
            input.readFully(key);
            slot.setKey(key);
            slot.setSessionLength(input.readInt());
            this.authenticator.slots.addElement(slot);
        }
        // prefix lengths are optional in older data
        for (int i = 0; i < count; i++)
            if (input.available() > 0)
                ((OcraSlot) this.authenticator.slots.elementAt(i)).setPrefixLength(input.readInt());
    }

    @Override
    public final void writeExternal(ObjectOutput output)
            throws IOException {
        // Version 1 is written, but readExternal skips it without checking.
        output.writeInt(1);
        output.writeUTF(this.authenticator.suite);
        int count = this.authenticator.slots.size();
        output.writeInt(count);
        for (int i = 0; i < count; i++) {
            OcraSlot slot = (OcraSlot) this.authenticator.slots.elementAt(i);
            output.writeInt(slot.getType());
            output.writeBoolean(slot.usesPin());
            OcraAuthenticator.writeNullableString(output, slot.getLabel());
            output.writeInt(slot.getAttempts());
            output.writeInt(slot.getDigits());
            output.writeLong(slot.getCounter());
            OcraAuthenticator.writeNullableString(output, slot.getSuite());
            byte[] key = slot.getKey();
            output.writeInt(key.length);
            output.write(key);
            output.writeInt(slot.getSessionLength());
        }
        // Prefix lengths follow all slot records, so data written without them still parses; on
        // read each is taken only while input.available() reports bytes left, leaving later slots
        // at prefix length 0.
        for (int i = 0; i < count; i++)
            output.writeInt(((OcraSlot) this.authenticator.slots.elementAt(i)).getPrefixLength());
    }
}
