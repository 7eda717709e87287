package hr.telleza.android.auth;

/**
 * Abstracts a mechanism, for example a class, to inform external parties that
 * an Authenticator event has occurred. It defines just a single method:
 * onAuthenticatorUpdated(Authenticator). An object of this type (though
 * typically implemented by some other class) is registered to the Authenticator
 * through Authenticator.setListener(AuthListener), and the registered listener
 * is then notified of any updates in Authenticator's state through a call to
 * onAuthenticatorUpdated(Authenticator).
 */
public interface AuthListener {
    /**
     * Called after a counter advance. OcraAuthenticator catches and ignores any exception thrown
     * here, so the new counter value still stands.
     */
    void onAuthenticatorUpdated(Authenticator authenticator);
}
