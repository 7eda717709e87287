package hr.telleza.android.remoting.open;

import android.util.Log;
import hr.telleza.android.auth.Authenticator;

/**
 * Produces session tokens and MACs through an authenticator.
 */
public final class TokenCipher
{
    private Authenticator cipher = null;

    private String token = null;

    /**
     * Creates new object with given cipher.
     * @param cipher Implementation of the cipher.
     */
    public TokenCipher(Authenticator cipher)
    {
        this.cipher = cipher;
    }

    /**
     * Returns the cipher's response for the stored token.
     *
     * @return Token, or <code>null</code> if no token or cipher
     *         is set or generating it fails.
     */
    public final String decryptToken()
    {
        // Returns null instead of throwing when no token has been stored yet, when there is no
        // cipher, or when the authenticator fails. Failures are logged under the tag REMOTING.
        try
        {
            if (this.token != null && cipher != null)
            {
                return cipher.generateResponse(token);
            }
        }
        catch (Exception ex)
        {
            Log.e("REMOTING", ex.getMessage(), ex);
        }
        return null;
    }

    /** @param cipher The cipher to set. */
    public final void setCipher(Authenticator cipher)
    {
        this.cipher = cipher;
    }

    /** @param token The token to set. */
    public final void setToken(String token)
    {
        this.token = token;
    }

    /**
     * Returns key identifier.
     * @return Key identifier or <code>-1</code>.
     */
    public final int getKeyId()
    {
        // The question length of the authenticator, or -1 without one. TokenInterceptor uses it
        // both for digit generation and as the MAC index.
        return cipher != null ? cipher.getQuestionLength() : -1;
    }

    /**
     * Computes the MAC of given text.
     * @param text String to sign.
     * @return MAC of the text.
     */
    public final String computeMac(String text)
    {
        // A null text or cipher gives null. Exceptions are logged and swallowed, so a failed MAC
        // also yields null.
        try
        {
            if (text != null && cipher != null)
            {
                return cipher.computeMac(text);
            }
        }
        catch (Exception ex)
        {
            Log.e("REMOTING", ex.getMessage(), ex);
        }
        return null;
    }
}
