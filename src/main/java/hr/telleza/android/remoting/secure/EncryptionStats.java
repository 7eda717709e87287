package hr.telleza.android.remoting.secure;

/**
 * Wrapper class for various encryption-related measurements.
 * 
 */
public final class EncryptionStats {

    /** data size before encryption or decryption */
    public Long plainSize;
    
    /** data size after encryption or decryption */
    public Long encryptedSize;
    
    /** elapsed time in milliseconds */
    public Long elapsedMillis;

}
