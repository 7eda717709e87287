package hr.telleza.android.remoting.secure;

import hr.telleza.android.util.ByteArray;

/**
 * Wrapper structure for storing previous/current encryption session-key matching information.
 * 
 */
public final class SecureSessionInfo {

    /** shared session key identifier */
    String sessionId; 
    
    /** shared secret key */
    ByteArray sessionKey;
    
    /** @inheritDoc */
    @Override
    public final String toString() {
        // Uses Object.toString, so the session key never appears in the string form.
        return super.toString();
    }
}
