package hr.telleza.android.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for token keys and secure sessions: Triple DES on 8-byte blocks without
 * padding, so the output is as long as the input and callers pad to a multiple of 8. A wrong key
 * gives wrong bytes rather than an error; the server finds out a wrong PIN.
 */
public final class SecretCodec {

    private static final String ALGORITHM = "DESede";

    /**
     * Derives a 24-byte key from a secret text (PIN or activation code).
     */
    public static byte[] toSecretBytes(String secret) {
        byte[] key = new byte[24];
        System.arraycopy(digest(secret.getBytes(java.nio.charset.StandardCharsets.UTF_8)), 0, key, 0, 24);
        return key;
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Returns fresh random keys; the first is used as a session key.
     */
    public static byte[][] generateKeys() {
        byte[] key = new byte[24];
        new SecureRandom().nextBytes(key);
        return new byte[][] { key };
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
