/*
 * Defines what an authenticator offers: saving its slots and counters through Externalizable
 * helpers, sealing key material with a secret, and producing challenge responses and MACs. The
 * static load always builds an OcraAuthenticator, which reads its slot data straight from the
 * given stream.
 */
package hr.telleza.android.auth;

import hr.telleza.android.auth.ocra.OcraAuthenticator;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * The Authenticator is an abstract class that provides an interface for the
 * management of authentication data.
 */
public abstract class Authenticator {

    public Authenticator() {
    }

    public abstract Externalizable getSlotExternalizer();

    public abstract Externalizable getCounterExternalizer();

    public abstract void encryptSecret(String secret);

    public abstract void decryptSecret(String secret);

    public abstract int getQuestionLength();

    public abstract void setListener(AuthListener listener);

    public abstract String generateResponse(String challenge);

    public abstract String computeMac(String data);

    public static Authenticator load(ObjectInputStream oin) throws IOException,
            ClassNotFoundException {
        return new OcraAuthenticator(oin);
    }
}
