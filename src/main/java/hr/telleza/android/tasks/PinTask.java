package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.AppHost;
import hr.telleza.android.auth.Authenticator;

/**
 * Encrypts the token's keys under the PIN and saves the token, slots and counters.
 */
public class PinTask extends Task {

    private final String pin;

    public PinTask(AppHost context, String pin) {
        super(context);
        this.pin = pin;
    }

    @Override
    protected void run(Intent data) {
        Authenticator token = context.getCredentials();
        token.encryptSecret(pin);
        context.saveFixedToken();
        context.saveVolatileToken();
        token.decryptSecret(pin);
    }
}
