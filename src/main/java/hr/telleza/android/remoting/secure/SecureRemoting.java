package hr.telleza.android.remoting.secure;

import android.util.Log;

import hr.telleza.android.crypto.SecretCodec;
import hr.telleza.android.remoting.HttpTransport;
import hr.telleza.android.serial.DerEncoder;
import hr.telleza.android.util.ByteArray;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * HTTP transport that wraps messages in the Secure Remoting protocol: it first establishes a session key
 * protected with the server's RSA public key, then encrypts requests and decrypts responses with it.
 * 
 */
public final class SecureRemoting extends HttpTransport {

    private String clientVersion = null;
    
    /** Secure Remoting protocol version. */
    private final String version = "1.0.2";
    
    private String appId;
    private String keyId;
    /**
     * A null sessionId makes request run a key exchange first. Any server error code clears it,
     * which forces a new exchange on the next call.
     */
    private SecureSessionInfo session;
    /**
     * Timing of the last decryption. It is sent as previousElapsed in the next request's metadata
     * and then cleared.
     */
    private EncryptionStats stats;
    private RSAPublicKey publicKey;
    
    /**
     * Constructor method for a single <code>SecureRemoting</code> client endpoint.
     * 
     * @param url server URL location
     * @param alias key alias
     * @param applicationId Application ID
     * @param modulus RSA <i>modulus</i> value (in HEX form)
     * @param exponent RSA public exponent (in HEX form)
     */
    private SecureRemoting(final String url, final String alias, final String applicationId, final String modulus,
            final String exponent) {
        super(url);
        this.appId = applicationId;
        this.keyId = alias;
        this.session = new SecureSessionInfo();
        // Modulus and exponent are parsed as hexadecimal, so a non-hex string throws from the
        // constructor. If key generation fails, publicKey stays null and every later key exchange
        // fails.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
        try {
            this.publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception ex) {
        }
        // Sent as the version field of every request.
        this.clientVersion = this.version;
    }

    /**
     * Constructor method for a single <code>SecureRemoting</code> client endpoint.
     * 
     * @param url server URL location
     * @param alias key alias
     * @param applicationId Application ID
     * @param modulus RSA <i>modulus</i> value (in HEX form)
     * @param exponent RSA public exponent (in HEX form)
     * @param reserved unused
     */
    public SecureRemoting(final String url, final String alias, final String applicationId, final String modulus,
            final String exponent, final byte reserved) {
        // reserved is ignored.
        this(url, alias, applicationId, modulus, exponent);
    }
    
    /**
     * Encodes and sends the request, then parses the response. For a session key exchange the received
     * session ID is stored; otherwise the decrypted response payload is returned.
     */
    private byte[] exchange(final SecureRequest request, final boolean resetStats) {
        // The request is encoded as a four-element DER sequence: version, type, message, payload.
        // The message is itself a sequence of sessionId, encryptedKey, metadata and keyId, and
        // absent parts are encoded as null.
        DerEncoder encoder = new DerEncoder();
        Object[] requestObject = new Object[4];
        requestObject[0] = request.version;
        requestObject[1] = request.type;
        requestObject[2] = request.message == null ? null : new Object[] {
                request.message.sessionId,
                request.message.encryptedKey,
                request.message.metadata == null ? null : request.message.metadata.toArray(),
                request.message.keyId };
        requestObject[3] = request.payload;
        
        // Calls the base HTTP request, which sends a Base64 POST body, rather than this class's
        // override.
        byte[] content = super.request((new ByteArray(encoder.encode(requestObject))).getBytes());
        // On transport failure, the HttpTransport statusCode is kept.
        if (content == null) {
            return null;
        }
        try {
            SecureResponse response = new SecureResponse(content);
            // A nonzero protocol code replaces statusCode and discards the session, so the next
            // request renegotiates. A missing error object throws here and becomes 1004.
            if (response.error.code.intValue() != 0) {
                this.statusCode = response.error.code.intValue();
                this.session.sessionId = null;
                this.session.sessionKey = null;
                return null;
            } else if (resetStats) {
                // After a key exchange, the session ID arrives in the error message field. The
                // method still returns null, and the caller checks sessionId instead.
                this.session.sessionId = response.error.message;
            } else {
                // A missing version, version 1.0.0, or a payload that is not exactly a ByteArray
                // is reported as 1004.
                if (response.version == null || response.version.trim().equals("1.0.0")
                        || response.payload == null || !response.payload.getClass().equals(ByteArray.class)) {
                    this.statusCode = 1004;
                    return null;
                }
                EncryptionStats es = new EncryptionStats();
                long ti = System.currentTimeMillis();
                // Sizes are taken before and after decryption.
                es.plainSize = new Long(response.payload.getLength());
                response.payload = new ByteArray(SecretCodec.decrypt(this.session.sessionKey.getBytes(),
                        response.payload.getBytes()));
                es.encryptedSize = new Long(response.payload.getLength());
                es.elapsedMillis = new Long(System.currentTimeMillis() - ti);
                this.stats = es;
                return response.payload.getBytes();
            }
        } catch (Exception ex) {
            // Any decoding, cast or decryption failure maps to 1004.
            this.statusCode = 1004;
        }
        return null;
    }

    /**
     * Encrypts the message with the session key, sends it and returns the decrypted response.
     * 
     * @param message message body to send
     * @return decrypted content or <code>null</code> if any error occurred
     */
    private byte[] encryptRequest(final byte[] message) {
        try {
            SecureRequest request = new SecureRequest();
            request.version = this.clientVersion;
            // Type 3 is an encrypted message; request() uses type 2 for the key exchange.
            request.type = new Integer(3); // MESSAGE
            SecureMessage secureMessage = new SecureMessage();
            secureMessage.sessionId = this.session.sessionId;
            request.message = secureMessage;
            ByteArray payload = new ByteArray(message);
            // Pad the payload with zero bytes to a multiple of 8
            if (payload.getLength() % 8 != 0) {
                payload = new ByteArray(ByteArray.concat(payload.getBytes(), new byte[8 - (payload.getLength() % 8)]));
            }
            request.payload = payload;

            EncryptionStats encryptionStats = null;
            // Always true here, because the payload was just built as a ByteArray.
            if (request.payload != null && request.payload.getClass().equals(ByteArray.class)) {
                encryptionStats = new EncryptionStats();
                long ti = System.currentTimeMillis();
                encryptionStats.plainSize = new Long(request.payload.getLength());
                request.payload = new ByteArray(SecretCodec.encrypt(this.session.sessionKey.getBytes(),
                        request.payload.getBytes()));
                encryptionStats.encryptedSize = new Long(request.payload.getLength());
                encryptionStats.elapsedMillis = new Long(System.currentTimeMillis() - ti);
            }

            SecureMetadata md = new SecureMetadata();
            if (this.stats != null) {
                md.setPreviousElapsed(this.stats.elapsedMillis);
            }
            md.setElapsed(encryptionStats.elapsedMillis);
            secureMessage.metadata = md;

            // Cleared before sending. exchange sets it again only after a successful decryption.
            this.stats = null;
            return this.exchange(request, false);
        } catch (Exception e) {
            // Returns null and leaves statusCode as the last completed step set it.
            Log.e("REMOTING-SECURE", e.getMessage(), e);
        }
        return null;
    }
    
    /** @inheritDoc */
    @Override
    public final synchronized byte[] request(final byte[] message) {
        // Runs on the first call and after any server error: a key exchange precedes the message.
        if (this.session.sessionId == null) {
            try {
                // A fresh session key is generated for every exchange.
                byte[] sessionKey = SecretCodec.generateKeys()[0];
                this.session.sessionKey = new ByteArray(sessionKey);

                SessionKeyRequest skr = new SessionKeyRequest();
                skr.appId = this.appId;
                skr.sessionKey = this.session.sessionKey;

                SecureMessage secureMessage = new SecureMessage();
                secureMessage.keyId = this.keyId;
                secureMessage.keyRequest = skr;
                // Returns null if there is no public key or encryption fails. The setElapsed call
                // below then throws, the exception is swallowed, and sessionId stays null.
                EncryptionStats encryptionStats = RsaEncryptor.encryptSessionKey(secureMessage, this.publicKey);

                SecureMetadata md = new SecureMetadata();
                if (this.stats != null) {
                    md.setPreviousElapsed(this.stats.elapsedMillis);
                }
                md.setElapsed(encryptionStats.elapsedMillis);
                secureMessage.metadata = md;

                this.stats = null;
                SecureRequest request = new SecureRequest();
                request.version = this.clientVersion;
                request.type = new Integer(2); // ENCRYPTION INIT
                request.message = secureMessage;
                // The return value is ignored; success is judged by whether sessionId was set.
                this.exchange(request, true);
            } catch (Exception e) {
            }

            // If sessionID is null -> failed
            if (this.session.sessionId == null) {
                return null;
            }
        }
        return this.encryptRequest(message);
    }
}
