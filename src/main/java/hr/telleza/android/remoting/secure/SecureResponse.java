package hr.telleza.android.remoting.secure;

import hr.telleza.android.serial.DerDecoder;
import hr.telleza.android.util.ByteArray;

/**
 * Wrapper class for encapsulating server's Secure Remoting response.
 * 
 */
public final class SecureResponse {

    public SecureResponse() {
        super();
    }

    /**
     * Expects at least three elements: version, error array, payload. A null error leaves error
     * null, and wrong element types throw ClassCastException.
     */
    public SecureResponse(final byte[] data) {
        DerDecoder derDecoder = new DerDecoder();
        Object[] object = derDecoder.decode(data);

        this.version = (String) object[0];
        if (object[1] != null) {
            this.error = new SecureError((Object[]) object[1]);
        }
        if (object[2] != null) {
            this.payload = (ByteArray) object[2];
        }
    }

    /** Response version. */
    String version; 
    
    /** Secure Remoting protocol error support. */
    SecureError error;
    
    /** Encrypted body (response message). */
    ByteArray payload;

    /** @inheritDoc */
    @Override
    public final String toString() {
        return super.toString();
    }
}
