package hr.telleza.android.remoting.secure;

import hr.telleza.android.util.ByteArray;

/**
 * Wrapper class for encapsulating client's Secure Remoting request.
 * 
 */
public final class SecureRequest {

    String version; 
    
    /**
     * 2 for a key exchange and 3 for an encrypted message, as set in SecureRemoting.
     */
    Integer type;
    
    SecureMessage message;

    /** Encrypted transaction body holder. */
    ByteArray payload;

    /** @inheritDoc */
    @Override
    public final String toString() {
        return super.toString();
    }
}
