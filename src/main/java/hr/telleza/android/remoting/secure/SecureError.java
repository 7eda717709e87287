package hr.telleza.android.remoting.secure;

/**
 * Wrapper class for encapsulating Secure Remoting protocol error object.
 * 
 */
public final class SecureError {

    public SecureError() {
        super();
    }

    /**
     * Constructor method for creating a <code>SecureError</code> object from its decoded form.
     * 
     * @param errorObject decoded error object Array
     */
    SecureError(final Object[] errorObject) {
        super();
        // Needs at least two elements, an Integer code and a String message; other types throw. A
        // third element, if present, becomes detail.
        this.code = (Integer) errorObject[0];
        this.message = (String) errorObject[1];
        if (errorObject.length >= 3) {
            this.detail = (String) errorObject[2];
        }
    }

    /** Remoting protocol error code. */
    Integer code;
    
    /** Remoting protocol error message (carries the session ID after a successful key exchange). */
    String message;

    /** extra information */
    private String detail;

    /** @inheritDoc */
    @Override
    public final String toString() {
        return super.toString();
    }
}
