package hr.telleza.android.remoting.secure;

import hr.telleza.android.util.ByteArray;

/**
 * Wrapper class for encapsulating client's Secure Remoting session key requests.
 * 
 */
public final class SessionKeyRequest {

    /** Application Identifier string. */
    String appId;
    
    /** shared secret key */
    ByteArray sessionKey;

    /** @inheritDoc */
    @Override
    public final String toString() {
        // Uses Object.toString, so the session key never appears in the string form.
        return super.toString();
    }
}
