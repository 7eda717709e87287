package hr.telleza.android.remoting.secure;

import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.ByteArray;

/**
 * Helper class providing some RSA encryption services.
 * 
 */
public final class RsaEncryptor {

    /**
     * Encrypts the message's session key request with the RSA public key and stores the result in the message.
     * 
     * @param message message to encrypt
     * @param key RSA public key to use with encryption
     * @return <code>EncryptionStats</code> data object or <code>null</code> if nothing was encrypted
     */
    public static EncryptionStats encryptSessionKey(final SecureMessage message, final RSAPublicKey key) {
        EncryptionStats es = null;
        // Returns null and leaves the message unchanged when there is no key request, or when
        // encoding or encryption fails, including with a null key.
        if (message.keyRequest != null) {
            try {
                DerEncoder encoder = new DerEncoder();
                SessionKeyRequest skr = message.keyRequest;
                Object[] wrapper = new Object[] {
                    skr.appId,
                    skr.sessionKey };
                byte[] payload = encoder.encode(wrapper);

                long ti = System.currentTimeMillis();
                // PKCS#1 v1.5 padding limits the input to the modulus size minus 11 bytes. For
                // example, a 2048-bit key accepts at most 245 bytes.
                Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                c.init(Cipher.ENCRYPT_MODE, key);
                byte[] encrypted = c.doFinal(payload);
                es = new EncryptionStats();
                es.plainSize = new Long(payload.length);
                es.encryptedSize = new Long(encrypted.length);
                // The timing covers cipher setup and encryption, not DER encoding.
                es.elapsedMillis = new Long(System.currentTimeMillis() - ti);
                message.encryptedKey = new ByteArray(encrypted);
            } catch (Exception ex) {
            }
        }
        return es;
    }
}
