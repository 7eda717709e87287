package hr.telleza.android.remoting;

/**
 * Static wrapper class for various status codes returned by the server.
 * 
 */
public final class ResponseCodes {

    /**
     * Tells if provided status code is a "successful" status code.
     * 
     * @param code the status code
     * @return <code>true</code> if <code>code</code> is a successful status code
     */
    public static final boolean isSuccessCode(int code) {
        // Exactly these two codes count as success. Every other value, including negative ones,
        // does not.
        return (code == 0 || code == 113);
    }
    
    /**
     * Tells if provided status code is an "unsuccessful" status code which can be retried.
     * 
     * @param code the status code
     * @return <code>true</code> if <code>code</code> is a retryable status code
     */
    public static final boolean isRetryableCode(int code) {
        // Only these four codes are retryable, and none of them overlaps isSuccessCode.
        return (code == 32 || code == 5 || code == 39 || code == 7); 
    }
}
