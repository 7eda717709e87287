package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Asks the server for the token, loads it, decrypts its keys with the second half of the
 * activation key and hands it to the host.
 */
public class ActivationTask extends Task {

    private final String activationCode;

    /**
     * @param pin not used here: PinTask encrypts the keys under it
     */
    public ActivationTask(String activationCode, String pin) {
        super(null);
        this.activationCode = activationCode;
    }

    @Override
    protected void run(Intent data) throws Exception {
        RequestTask request = new RequestTask(context, false, "initializeToken", null);
        request.run(data);
        setId(request.getId());
        setMessage(request.getMessage());
        if (ResponseCodes.isSuccessCode(getId())) {
            byte[] token = Base64Util.base64Decode((String) request.response.getPayload()[0]);
            Authenticator auth = Authenticator.load(new ObjectInputStream(new ByteArrayInputStream(token)));
            auth.decryptSecret(activationCode);
            context.setCredentials(auth);
        }
    }
}
