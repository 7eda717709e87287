/*
 * Sends OpenRequests naming a server method through the application's remoting and checks their
 * result codes. Before each test the token app id is committed to the preferences.
 * takeTokenDecryptedWith calls check1, then loads a serialized Authenticator from the first
 * payload of initializeToken, decrypts it with the given secret and installs it as the
 * credentials. With the activation key's second half the later calls return 0; with a wrong
 * secret, check2 returns code 8 and a message.
 */
package hr.telleza.android.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import hr.telleza.android.AppDriver;
import hr.telleza.android.StandInTest;
import hr.telleza.android.auth.Authenticator;
import hr.telleza.android.jimba.unionbank.al.JiMBaSTD;
import hr.telleza.android.remoting.open.OpenRequest;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The remoting JiMBaSTD assembles (SecureRemoting and its interceptors) against the stand-in bank server. */
public class RemotingAgainstStandInTest extends StandInTest {

    /** The application id of the first user of stubs/server/bank.data. */
    private static final String APP_ID = "TA-1001";

    private JiMBaSTD app;

    @Before
    public void before() {
        app = (JiMBaSTD) RuntimeEnvironment.getApplication();
        // commit writes at once, so the id is stored before the first request is made.
        app.getPreferences().edit().putString("Custom.TokenAppId", APP_ID).commit();
    }

    private OpenResponse call(String method) {
        OpenRequest request = new OpenRequest();
        request.setMethod(method);
        return app.getRemoting().execute(request);
    }

    /** check1, then the token initializeToken hands out, its keys decrypted with the secret. */
    private void takeTokenDecryptedWith(String secret) throws Exception {
        assertEquals(0, call("check1").getResultCode());
        OpenResponse token = call("initializeToken");
        // The first payload element is a Base64 string; decoded, it gives the Java serialized
        // bytes that Authenticator.load reads through an ObjectInputStream.
        Authenticator auth = Authenticator.load(new ObjectInputStream(
                new ByteArrayInputStream(Base64Util.base64Decode((String) token.getPayload()[0]))));
        // The secret is applied before the token becomes the credentials, so the later calls use
        // the decrypted keys.
        auth.decryptSecret(secret);
        app.setCredentials(auth);
    }

    @Test
    public void tokenFromTheActivationKeyAnswersTheServer() throws Exception {
        // The secret is the activation key from index 8 on, the same part the activation screen's
        // second field takes.
        takeTokenDecryptedWith(AppDriver.ACTIVATION_KEY.substring(8));

        assertEquals(0, call("check2").getResultCode());
        assertEquals(0, call("activateToken").getResultCode());
    }

    @Test
    public void tokenWithWrongKeysIsRefused() throws Exception {
        takeTokenDecryptedWith("00000000");

        OpenResponse response = call("check2");
        // A wrong secret does not fail during decryption; the server answers check2 with result
        // code 8 and a message.
        assertEquals(8, response.getResultCode());
        assertNotNull(response.getMessage());
    }
}
