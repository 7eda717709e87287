/*
 * Logs in on an install that was activated first, then checks the PIN paths. A correct PIN reaches
 * the main menu. A wrong PIN keeps the login screen, shows a message and empties the PIN field;
 * after three wrong PINs in a row the token is locked and the activation screen comes up. The last
 * test writes the login info to a Parcel without its hash info, and reads it back through its
 * CREATOR.
 */
package hr.telleza.android.login;

import static hr.telleza.android.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcel;
import android.widget.EditText;

import hr.telleza.android.StandInTest;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends StandInTest {

    @Before
    public void before() throws Exception {
        activate();
    }

    @Test
    public void pinOfTheActivatedInstallOpensTheMainMenu() {
        assertTrue(login(PIN) instanceof MainMenu);
    }

    @Test
    public void wrongPinIsRefusedAndClearedAndRepeatedOnesEndTheToken() {
        Activity screen = login("1111");
        assertTrue(screen instanceof LoginActivity);
        assertNotNull(lastMessage);
        // The PIN field is emptied after a refusal, so the next try starts blank.
        assertEquals("", ((EditText) screen.findViewById(R.id.login_pin)).getText().toString());

        type(screen, R.id.login_pin, "1112");
        // Two more wrong PINs follow the first, three in all, and each is typed into the screen
        // the last click returned.
        screen = click(screen, R.id.button_next);
        type(screen, R.id.login_pin, "1113");
        screen = click(screen, R.id.button_next);

        // The lock code: LoginActivity hands the token to the task queue and starts again.
        assertEquals(screen.getString(R.string.remoting_error_tokenLocked), lastMessage);
        assertTrue(screen instanceof ActivateActivity);
    }

    /** The main menu's login info comes back from its parcel, also without hash info. */
    @Test
    public void loginInfoWithoutHashInfoIsRestoredFromItsParcel() {
        LoginTask.LoginInfo info = LoginTask.getLoginInfo();
        // A null hashInfo exercises the parcel path for a missing field; the other fields must
        // still come through.
        info.hashInfo = null;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);

        LoginTask.LoginInfo restored = (LoginTask.LoginInfo) LoginTask.LoginInfo.CREATOR.createFromParcel(parcel);

        // Only array lengths and the status are compared, not the array elements.
        assertEquals(info.accounts.length, restored.accounts.length);
        assertEquals(info.contacts.length, restored.contacts.length);
        assertEquals(info.currencies.length, restored.currencies.length);
        assertEquals(info.status, restored.status);
    }
}
