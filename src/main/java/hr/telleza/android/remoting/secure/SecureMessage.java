package hr.telleza.android.remoting.secure;

import hr.telleza.android.util.ByteArray;

/**
 * Wrapper class for encapsulating client's Secure Remoting request session-specific body for request.
 * 
 */
public final class SecureMessage {

    /** Current session ID value. */
    String sessionId;
    /**
     * Set only for the key exchange. It is not encoded directly; RsaEncryptor turns it into
     * encryptedKey.
     */
    SessionKeyRequest keyRequest;
    
    /** shared secret key (RSA-encrypted). */
    ByteArray encryptedKey;
    
    /** Session-specific timing metadata. */
    SecureMetadata metadata;
    /**
     * Set only for the key exchange; message requests leave it null.
     */
    String keyId;

    /** @inheritDoc */
    @Override
    public final String toString() {
        return super.toString();
    }

}
