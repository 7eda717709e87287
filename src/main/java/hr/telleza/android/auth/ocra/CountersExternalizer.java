/*
 * Saves and restores only the per-slot counters of an OcraAuthenticator, matched to slots by
 * position, so counters can be stored apart from the rest of the slot data.
 */
package hr.telleza.android.auth.ocra;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

final class CountersExternalizer
        implements Externalizable {
    private OcraAuthenticator authenticator;

    CountersExternalizer(OcraAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void readExternal(ObjectInput input)
            throws IOException {
        // format version
        input.readInt();
        // The slots must already be loaded, with at least count entries; counters are applied in
        // order, and elementAt throws if the stream holds more counters than there are slots.
        int count = input.readInt();
        for (int i = 0; i < count; i++)
            ((OcraSlot) this.authenticator.slots.elementAt(i)).setCounter(input.readLong());
    }

    @Override
    public final void writeExternal(ObjectOutput output)
            throws IOException {
        // Format version, which readExternal reads back and ignores.
        output.writeInt(1);
        int count = this.authenticator.slots.size();
        output.writeInt(count);
        for (int i = 0; i < count; i++)
            output.writeLong(((OcraSlot) this.authenticator.slots.elementAt(i)).getCounter());
    }
}
